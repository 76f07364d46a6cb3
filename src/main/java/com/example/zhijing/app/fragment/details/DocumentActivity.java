/*
 * Displays a chapter document. initIntent reads the detailTitle extra and creates a WebViewUtils,
 * initData hands both to WebViewLoad to fill the web view, and the header's left image closes the
 * screen.
 */
package com.example.zhijing.app.fragment.details;

import android.webkit.WebView;

import com.example.zhijing.app.utils.WebViewUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.StringUtils;

@ContentView(R.layout.activity_document)
public class DocumentActivity extends BaseActivity {

    @ViewInject(R.id.document_webview)
    private WebView document_webview;//章节文档
    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;

    private String detailTitle;//课程详情
    private WebViewUtils webViewUtils;

    @Override
    public void initIntent() {
        detailTitle = getIntent().getStringExtra("detailTitle");
        webViewUtils = new WebViewUtils();
    }

    @Override
    public void initListener() {
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Relies on initIntent having run first, since both detailTitle and webViewUtils are set
        // there. A blank title leaves the web view empty.
        if (StringUtils.notBlank(detailTitle)) {
            webViewUtils.WebViewLoad(document_webview, detailTitle, this);
        }
    }
}
