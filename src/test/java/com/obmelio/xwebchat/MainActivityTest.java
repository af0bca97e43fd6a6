/*
 * Tests MainActivity under Robolectric by driving its WebView client directly instead of loading
 * pages. start() builds the activity and digs out its WebView, and fetch() runs one URL through
 * the client's shouldInterceptRequest and flattens the reply to "type body". startWithServer()
 * points the static MainActivity.g_sMobileServer at a local echo server, so a proxied reply can be
 * told apart by its "server:" prefix. Since that field is static and shared, each test re-points
 * it before use.
 */
package com.obmelio.xwebchat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    // MainActivity 를 띄우고 Cordova 의 WebView 를 돌려준다.
    static WebView start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The WebView is taken as the first child of the content view; a different layout would
        // make this cast fail.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    // WebView 대신 설치된 client 에 URL 을 넘기고 응답(type 과 body)을 문자열로 돌려준다.
    static String fetch(WebView webView, String sURL) throws Exception {
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, sURL);
        if (response == null)
            return null;
        // Only the MIME type is kept, so the server's "text/plain; charset=utf-8" shows up as
        // "text/plain" in the assertions; the body is read whole as UTF-8, and null data becomes
        // an empty string.
        return response.getMimeType() + " " + (response.getData() == null ? "" : new String(response.getData().readAllBytes(), "UTF-8"));
    }

    // 받은 요청 URI 를 body 로 돌려주는 loopback 서버를 g_sMobileServer 로 삼는다.
    private WebView startWithServer() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back when building the
        // server URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The body echoes the path and query exactly as received, so tests can check how the
            // client rewrote the URL.
            byte[] body = ("server:" + ex.getRequestURI()).getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        });
        server.start();
        MainActivity.g_sMobileServer = "http://127.0.0.1:" + server.getAddress().getPort();
        return start();
    }

    @Test
    public void launch() {
        WebView webView = start();
        // Checks that the installed client is a class nested inside MainActivity.
        assertEquals(MainActivity.class, shadowOf(webView).getWebViewClient().getClass().getEnclosingClass());
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, settings.getMixedContentMode());
        assertTrue(settings.getBuiltInZoomControls());
        assertFalse(settings.getDisplayZoomControls());
        assertTrue(settings.supportZoom());
        assertEquals(100, settings.getTextZoom());
    }

    @Test
    public void proxy() throws Exception {
        WebView webView = startWithServer();
        // The encoded %26 must reach the server unchanged, and checkedURI=1 is appended with "&"
        // because the URL already has a query.
        assertEquals("text/plain server:/dwp/list.jsp?a=1%262&checkedURI=1", fetch(webView, "file:///android_asset/www/dwp/list.jsp?a=1%262"));
    }

    @Test
    public void domino() throws Exception {
        WebView webView = startWithServer();
        assertEquals("text/plain server:/db.nsf/v?ReadViewEntries&checkedURI=1", fetch(webView, "file:///android_asset/www/db.nsf/v?ReadViewEntries"));
        // String.valueOf turns a null reply into "null", so this check passes whether the client
        // declines or answers without the server.
        assertFalse(String.valueOf(fetch(webView, "file:///android_asset/www/db.nsf/v?OpenDocument")).contains("server:"));
    }

    @Test
    public void passThrough() throws Exception {
        WebView webView = startWithServer();
        assertFalse(String.valueOf(fetch(webView, MainActivity.g_sMobileServer + "/api/x")).contains("server:"));
        assertFalse(String.valueOf(fetch(webView, "file:///android_asset/www/api/x?checkedURI=1")).contains("server:"));
        // Nothing listens on loopback port 1, so the forwarded request fails and fetch returns
        // null.
        MainActivity.g_sMobileServer = "http://127.0.0.1:1";
        assertNull(fetch(webView, "file:///android_asset/www/api/x"));
    }
}
