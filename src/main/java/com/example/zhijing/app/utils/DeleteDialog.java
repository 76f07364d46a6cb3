/*
 * Builds a two-button confirmation dialog from a shared layout. The constructor inflates the
 * layout, hides the title and third button and keeps references to the message and two buttons.
 * Callers then set the message and both buttons before calling show.
 */
package com.example.zhijing.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.coobar.base.R;
import com.seldeno.mayi.utils.StringUtils;

/**
 * Confirmation dialog with a message and two buttons (button1 on the left cancels, button2
 * confirms), on the common alert layout without its title and third button.
 */
public class DeleteDialog extends Dialog {
    private TextView content_message;
    private Button button1;
    private Button button2;

    public DeleteDialog(Context context) {
        // The style and layout come from the base library's resources, so the view ids below must
        // exist in that layout.
        super(context, R.style.common_alert_dialog_theme);
        View view = LayoutInflater.from(context).inflate(R.layout.common_alert_dialog_custom, null);
        setContentView(view);
        view.findViewById(R.id.iknow_alert_dialog_title_template).setVisibility(View.GONE);
        view.findViewById(R.id.iknow_alert_dialog_button3).setVisibility(View.GONE);
        content_message = (TextView) view.findViewById(R.id.iknow_alert_dialog_content_message);
        button1 = (Button) view.findViewById(R.id.iknow_alert_dialog_button1);
        button2 = (Button) view.findViewById(R.id.iknow_alert_dialog_button2);
        // Back press and taps outside the dialog both close it, without calling either button's
        // listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setAlertDialogMessage(String message) {
        if (StringUtils.notBlank(message)) {
            content_message.setText(message);
        } else {
            // The view is hidden rather than left empty, and nothing here makes it visible again,
            // so a later non-blank message stays hidden.
            content_message.setVisibility(View.GONE);
        }
    }

    public void setButton1(String text, View.OnClickListener l) {
        // The click only runs l; the dialog does not close itself, so the listener must call
        // dismiss.
        button1.setText(text);
        button1.setOnClickListener(l);
    }

    public void setButton2(String text, View.OnClickListener l) {
        button2.setText(text);
        button2.setOnClickListener(l);
    }
}
