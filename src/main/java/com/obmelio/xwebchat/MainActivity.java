/*
 * Runs the Cordova web app and installs a WebViewClient that sends some local file requests to a
 * remote server instead. shouldInterceptRequest picks file-scheme URLs whose text contains .nsf,
 * /tcclibs/, /api/ or /dwp/. procPath, through ChangeProxyHost, rebuilds such a URL on
 * g_sMobileServer and tags it with checkedURI=1. changeReponse then fetches the new URL over
 * URLConnection and hands the stream to the WebView. The checkedURI tag is how later calls spot
 * URLs that were already rewritten, so they are not intercepted again.
 */
package com.obmelio.xwebchat;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class MainActivity extends CordovaActivity
{
    // 로컬에 저장된 protocol 조작
    public static final String g_sLocalResourceProtocol = "";
    // 로컬 경로 인 경우 ProxyServer 설정 정보
    public static String g_sMobileServer = "https://mobile-server.example:8443";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super.init() creates appView, so appView.getEngine() below works only after init has
        // run.
        super.onCreate(savedInstanceState);

        // initialize Cordova
        super.init();

        // create webview interface
        SystemWebViewEngine systemWebViewEngine = (SystemWebViewEngine) appView.getEngine();

        // sets a custom WebViewClient
        SystemWebViewClient myWebViewClient = new SystemWebViewClient(systemWebViewEngine) {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.i("shouldInterceptRequest:", url);

                // Rewritten URLs carry checkedURI, so they skip this block and go to the default
                // handling unchanged.
                if (url.indexOf("checkedURI") < 0) {
                    Uri requestUri = Uri.parse(url);
                    if (requestUri.getScheme().equals("file") && (url.indexOf(".nsf") > -1 || url.indexOf("/tcclibs/") > -1 || url.indexOf("/api/") > -1 || url.indexOf("/dwp/") > -1)) {

                        // 로컬에 있는 파일을 접근 하지 않고 ProxyServer로 접근 한다.
                        url = procPath(url);

                        // 도미노 file 접근 중 nsf 에 대한 file 접근은 예외 처리 한다.
                        if (url.indexOf(".nsf") > -1 ) {
                            if (url.toLowerCase().indexOf("?openelement") > -1 || url.toLowerCase().indexOf("?readform") > -1 || url.toLowerCase().indexOf("?openpage") > -1 ||
                                    url.toLowerCase().indexOf("?openview") > -1 || url.toLowerCase().indexOf("?readviewentries") > -1 || url.toLowerCase().indexOf("/$file/") > -1)
                                return changeReponse(url);
                        }
                        else
                            return changeReponse(url);
                    }
                }
                // An .nsf request that matched none of the commands reaches this line with its
                // rewritten URL.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        };

        // set custom WebViewClient
        WebView webView = (WebView) systemWebViewEngine.getView();
        // This replaces Cordova's own client, and the super calls in the subclass keep Cordova's
        // default behaviour.
        webView.setWebViewClient(myWebViewClient);

        // setMixedContentMode exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        super.loadUrl(launchUrl);

        // 글자 확대/축소 버튼 표시
        webView.getSettings().setBuiltInZoomControls(true);

        // 글자 확대/축소 버튼 숨김
        webView.getSettings().setDisplayZoomControls(false);

        // 확대/축소 지원
        webView.getSettings().setSupportZoom(true);

        // 글자 크기(TextZoom)를 기본 값(100)으로 고정시킴.
        webView.getSettings().setTextZoom(100);
    }

    // URL에 직접 연결하여 그 응답을 return하는 함수
    private WebResourceResponse changeReponse(String sPath) {
        // Stays null on any failure, and a null return lets the WebView load the request itself.
        WebResourceResponse response = null;

        Log.i("Result:", sPath);
        try {
            URL newurl = new URL(sPath);
            URLConnection c = newurl.openConnection();
            // Content-Type 의 charset 은 mime 과 나누어 넘긴다.
            String[] sType = c.getContentType() == null ? new String[] { null } : c.getContentType().split("(?i);\\s*charset=");
            // getInputStream() performs the request, and the WebView reads the body from this
            // stream.
            response = new WebResourceResponse( sType[0], sType.length > 1 ? sType[1] : null,  c.getInputStream() );
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (IOException e1) {
            e1.printStackTrace();
        }
        return response;
    }

    // 로컬 경로를 ProxyServer 경로로 변환한다.
    private String procPath(String sURL) {
        return	ChangeProxyHost(sURL);
    }

    // http/https가 아닌 경우 ProxyServer 주소로 변경하고, checkedURI 표시를 붙인다.
    private String ChangeProxyHost(String sURL) {

        Uri requestUri = Uri.parse(sURL);
        String sSchema = requestUri.getScheme();
        String sPath = requestUri.getEncodedPath();
        String sParam = requestUri.getEncodedQuery();

        String sURL_temp = sURL;
        // Only non-http(s) URLs are moved to the server; http(s) URLs keep their host but still
        // get the tag.
        if (!sSchema.equalsIgnoreCase("https") && !sSchema.equalsIgnoreCase("http")) {
            if (sPath.indexOf("tcclibs") > -1)
                sPath = sPath.replace("file://", "");
            sPath = sPath.replace("/android_asset/www", "").replace("/android_asset", "");
            sURL_temp = g_sMobileServer + sPath;
            if (sParam != null)
                sURL_temp += "?" + sParam;

            Log.i("xmop", "ChangeProxyHost : " + sURL + " -> "+ sURL_temp);
        }

        // The tag is added as the first parameter or as an extra one: /a gives /a?checkedURI=1,
        // and /a?b=2 gives /a?b=2&checkedURI=1.
        if (sURL_temp.indexOf("?") == -1)
            sURL_temp += "?checkedURI=1";
        else
            sURL_temp = sURL_temp + "&checkedURI=1";
        return sURL_temp;
    }
}
