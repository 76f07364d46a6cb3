/*
 * Builds the activity's layout in code in initIntent: a header, a thin progress bar and a WebView
 * that fills the rest. The intent extras are also read there and kept in fields, so initIntent
 * must run before initListener and initData, which use those views and fields. Links whose host
 * matches the start address's host load in the page, and any other link goes to an outside app.
 * Back moves through the page's history before the activity closes, and finish decides whether to
 * reopen the main screen.
 */
package com.example.zhijing.app.detail;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.utils.ShareUtil;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.StringUtils;

/**
 * The in-app web page. Extras: "title" for the header, "contact" the address to load; "shareTitle",
 * "shareDes" and "sharePic" add a share button; "jump" 1 (set by ads, banners and pushes) opens
 * the main screen on leaving when nothing lies below this page, as after a push. The page can call the app through
 * "ZJJSNative".
 */
public class JumpWebView extends BaseActivity {
    private HeaderLayout header_layout;
    private ProgressBar progressBar;
    private WebView webView;
    private String title;
    private String contact;
    /**
     * The extra defaults to 0 when it is missing, and only the value 1 changes what finish does.
     */
    private int jump;
    private String sharePic;
    private String shareTitle;
    private String shareDes;

    @Override
    public void initIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        contact = intent.getStringExtra("contact");
        jump = intent.getIntExtra("jump", 0);
        sharePic = intent.getStringExtra("sharePic");
        shareTitle = intent.getStringExtra("shareTitle");
        shareDes = intent.getStringExtra("shareDes");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        header_layout = new HeaderLayout(this);
        root.addView(header_layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The bar's maximum of 100 matches the 0–100 progress that WebChromeClient reports. Its
        // height is 3 dp turned into pixels, so a density of 2.0 gives 6 px.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));
        webView = new WebView(this);
        // A height of 0 with weight 1 gives the web view all the height left below the header and
        // the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    public void initListener() {
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The share button is added only when shareTitle is not blank, while shareDes and sharePic
        // may still be null here.
        if (StringUtils.notBlank(shareTitle)) {
            header_layout.setRightText("分享");
            header_layout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
                @Override
                public void onClick() {
                    // The start address contact is passed twice, and the page currently shown is
                    // not read from webView.
                    new ShareUtil(JumpWebView.this).share(shareTitle, contact, shareDes, sharePic, contact,
                            "", "", "", webView);
                }
            });
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initData() {
        header_layout.setMidText(title);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The bridge is added after JavaScript is turned on and before loadUrl, so the first page
        // can already call it.
        webView.addJavascriptInterface(ZJJSWithNative.getInstance(this, webView, contact), "ZJJSNative");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isSameHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // Addresses without a host, such as tel: links, never match and end up
                        // here. If no app can take them, the tap does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this address
                    }
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again when the next load reports lower progress.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        // With a blank or missing address the page stays empty, but the header and listeners still
        // work.
        if (StringUtils.notBlank(contact)) {
            webView.loadUrl(contact);
        }
    }

    private boolean isSameHost(String url) {
        // A null contact is parsed as an empty string, which has no host, so every link then
        // counts as foreign.
        String host = Uri.parse(contact == null ? "" : contact).getHost();
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when the page has no history left does the normal back handling run and close the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Both the header's left button and the back key end up here. isTaskRoot is true when no
        // activity lies below this one, and without starting MainActivity the app would then
        // close.
        if (jump == 1 && isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
