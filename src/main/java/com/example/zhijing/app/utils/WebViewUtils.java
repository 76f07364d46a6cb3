package com.example.zhijing.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
        final Activity owner = activity;
        final Uri start = Uri.parse(content.trim());
        final String home = ("http".equals(start.getScheme()) || "https".equals(start.getScheme())) ? start.getHost() : null;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                boolean web = "http".equals(target.getScheme()) || "https".equals(target.getScheme());
                if (home != null && web && home.equalsIgnoreCase(target.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        owner.startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }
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
