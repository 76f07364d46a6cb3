package com.example.zhijing.app.utils;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

public class StringUtils {

    /**
     * Cuts the field's text to maxLength characters, keeps the cursor at the end and tells the
     * user; shorter text is left alone.
     */
    public static void lengthFilter(Context context, EditText editText, int maxLength) {
        Editable text = editText.getText();
        if (text.length() > maxLength) {
            editText.setText(text.subSequence(0, maxLength));
            editText.setSelection(maxLength);
            ToastUtils.showToast(context, "最多输入" + maxLength + "个字");
        }
    }
}
