package com.example.zhijing.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.zhijing.app.detail.ZJJSWithNative;

/**
 * Shows course text in a WebView: a web address is loaded, anything else is taken as HTML. The
 * page can call the app through "ZJJSNative"; the view's tag "WebViewUtils" marks that no result
 * is to be sent back to it.
 */
public class WebViewUtils {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void WebViewLoad(WebView webView, String content, Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setTag("WebViewUtils");
        webView.addJavascriptInterface(ZJJSWithNative.getInstance(activity, webView, content), "ZJJSNative");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        String text = content.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            webView.loadUrl(text);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
}
