package com.example.zhijing.app.updata;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Progress dialog of the new version's download: a title, the progress text that UpdateManager
 * writes into tv_download_progress, and a cancel button. A forced update (isUpdate 1) can't be
 * closed with the back key.
 */
public class Downloaded extends Dialog {
    public TextView tv_download_progress;
    private Button btn_cancel;

    public Downloaded(Context context, int isUpdate) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xffffffff);

        TextView title = new TextView(context);
        title.setText("正在下载新版本");
        title.setTextColor(0xff333333);
        title.setTextSize(18);
        root.addView(title);

        tv_download_progress = new TextView(context);
        tv_download_progress.setText("当前进度：");
        tv_download_progress.setTextColor(0xff666666);
        tv_download_progress.setPadding(0, pad, 0, pad);
        root.addView(tv_download_progress);

        btn_cancel = new Button(context);
        btn_cancel.setText("取消");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        root.addView(btn_cancel, lp);

        setContentView(root);
        setCancelable(isUpdate != 1);
    }

    /** The cancel button calls listener with this dialog and which 0. */
    public void setButton(final DialogInterface.OnClickListener listener) {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(Downloaded.this, 0);
            }
        });
    }
}
