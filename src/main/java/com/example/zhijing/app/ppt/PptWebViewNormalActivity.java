/*
 * Opens a PDF named by the intent's pptname from the root of external storage in a PDFView, keeps
 * track of the page being shown, and reports the chapter's document as finished to ZhiApi.
 * Everything happens in initIntent in a fixed order: read the extras and the current user, size
 * the view from the display, start loading, set the view's normal and paint flags, then send the
 * finish report. The PDFView's resources are recycled both on the return button and in onDestroy.
 */
package com.example.zhijing.app.ppt;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.user.model.UserInfo;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.io.File;

@ContentView(R.layout.activity_ppt_web_view_normal)
public class PptWebViewNormalActivity extends BaseActivity implements OnPageChangeListener, View.OnClickListener {

    @ViewInject(R.id.pptview)
    PDFView pdfView;
    @ViewInject(R.id.probar)
    ProgressBar pg1;
    /**
     * Page passed to defaultPage when loading; onPageChanged keeps it current, so a reload with
     * jumpToFirstPage false reopens the last page seen.
     */
    Integer pageNumber = 1;
    @ViewInject(R.id.bt_return)
    ImageView bt_return;
    private String pptname;
    private String iframe,url;
    private Display d;
    private WindowManager.LayoutParams p;
    private UserInfo mUserInfo;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    private String chapterId,courseId;


    @Override
    public void initListener() {
        bt_return.setOnClickListener(this);
    }

    @Override
    public void initIntent() {

        pptname = getIntent().getStringExtra("pptname");
        url  = getIntent().getStringExtra("url");
        chapterId  = getIntent().getStringExtra("chapterId");
        courseId  = getIntent().getStringExtra("courseId");
        mUserInfo = AppContext.getInstance().getUserInfo();
        Log.i("sss", "pptname===" + pptname);
        if (!TextUtils.isEmpty(pptname)){
            tv_name.setText(pptname);
        }

        d = getWindowManager().getDefaultDisplay();
        // The view receives the display height first and the width second.
        pdfView.setSize(d.getHeight(), d.getWidth());
        display(pptname, true);
        pdfView.setIsNormal(false);
        pdfView.setIspaint(false);
        // The finish report is sent as soon as loading has started, whether or not the PDF file
        // was found.
        docementFinish();
    }

    @Override
    public void initData() {

    }

    private void display(String assetFileName, boolean jumpToFirstPage) {
        if (jumpToFirstPage) pageNumber = 1;
        // For example, a pptname of lesson1 gives lesson1.pdf at the external storage root; a null
        // name gives null.pdf.
        String path = Environment.getExternalStorageDirectory() + "/" + assetFileName + ".pdf";
        File file = new File(path);
        // When the file is missing nothing is loaded and the view stays empty.
        if (file.exists()){
            pdfView.fromFile(file)
                    .defaultPage(pageNumber)
                    .enableSwipe(true)
                    .onPageChange(this)
                    .swipeVertical(true)
                    .load();
        }
        // The progress bar is hidden whether or not a file was loaded.
        ViewUtils.setGone(pg1);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_return:
                // Recycled before finish; onDestroy recycles the view a second time.
                pdfView.recycle();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        pdfView.recycle();
        super.onDestroy();

    }
    public void docementFinish(){
        // The report is sent only when the signed-in user's id is not blank; both callbacks leave
        // the response unused.
        if (StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())){
            ZhiApi.courseDocumentFinish(chapterId,AppContext.getInstance().getUserInfo().getId(), courseId,
                    new JsonResponseCallback<BizResult>() {
                        @Override
                        public void onSuccess(int statusCode, BizResult body) {
                        }

                        @Override
                        public void onFailure(String msg) {
                        }
                    });
        }
    }

}
