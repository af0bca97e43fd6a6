/*
 * Starts the app under Robolectric and prints the client's reply for each URL passed in the "urls"
 * system property, optionally pointing at the server named by "server".
 */
package com.obmelio.xwebchat;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 시작 예제: Robolectric 에서 앱을 띄우고 -Durls 의 URL 을 WebView 대신 client 에 넘긴다.
@RunWith(RobolectricTestRunner.class)
public class RunApp
{
    @Test
    public void run() throws Exception {
        MainActivity.g_sMobileServer = System.getProperty("server", MainActivity.g_sMobileServer);
        WebView webView = MainActivityTest.start();
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        // If "urls" is unset, split yields one empty string, so one fetch of "" still runs.
        for (String sURL : System.getProperty("urls", "").split(",")) {
            String sResult = MainActivityTest.fetch(webView, sURL);
            System.out.println(sURL + " -> " + (sResult == null ? "nothing came back" : sResult));
        }
    }
}
