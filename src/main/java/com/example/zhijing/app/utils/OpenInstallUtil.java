/*
 * Reads dynamic parameters from two places: the query string of a link that opened the app with an
 * ACTION_VIEW intent, and JSON text on the clipboard. The two intent readers use the same check
 * and differ only in the parameter name they read. Each returns null for any other action, a
 * missing data Uri or an absent parameter.
 */
package com.example.zhijing.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seldeno.mayi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取动态参数的辅助类
 */
public class OpenInstallUtil {
    //获取Intent传递的动态参数
    public static String getIntentCode(Context context, Intent intent) {
        String code = null;
        // The intent must be non-null, but its action may be null, because equals is called on the
        // constant.
        String action = intent.getAction();
        //判断是否是通过链接传递过来的动态参数
        if (Intent.ACTION_VIEW.equals(action)) {
        	Uri uri = intent.getData();
            if (uri != null) {
                code = uri.getQueryParameter("code");
            }
        }
        return code;
    }
    
    public static String getIntentCourseId(Context context, Intent intent) {
        String courseId = null;
        String action = intent.getAction();
        //判断是否是通过链接传递过来的动态参数
        if (Intent.ACTION_VIEW.equals(action)) {
        	Uri uri = intent.getData();
            if (uri != null) {
            	courseId = uri.getQueryParameter("courseId");
            }
        }
        return courseId;
    }
    
    /**
     * 获取剪切板中的邀请码
     */
    public static String getClipboardCode(Context context){
    	ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    	String yaoqingma = null;
    	// Checking hasPrimaryClip first avoids reading a clip that is not there.
    	if (manager.hasPrimaryClip()) {
    		ClipData data = manager.getPrimaryClip();
    		for (int i = 0; i < data.getItemCount(); i ++) {
	    		ClipData.Item item = data.getItemAt(i);
	    		CharSequence text = item.getText();
	    		// 非文本内容（如图片、Uri）没有文字
	    		if (text == null) {
	    			continue;
	    		}
	    		String content = text.toString();
	    		// Only text that starts with {"yaoqingma is parsed; for example,
	    		// {"yaoqingma":"AB12"} yields AB12. A later matching item overwrites an earlier
	    		// result.
	    		if(StringUtils.notBlank(content) && content.startsWith("{\"yaoqingma")){
	    			try {
	    				JSONObject json = new JSONObject(content);
	    				yaoqingma = json.getString("yaoqingma");
    				} catch (JSONException e1) {
    					// Malformed JSON or a missing key is printed, and the loop goes on with
    					// any earlier value kept.
    					e1.printStackTrace();
    				}
	    		}
    		}
    	}
    	// Null when no clip item matched.
    	return yaoqingma;
    }
}
