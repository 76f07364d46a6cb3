/*
 * Turns an HTTP response into a typed result for subclasses. onSuccess parses the body as JSON
 * into the type argument T that the subclass fixes, then hands it to the abstract onSuccess(int,
 * T), or reports a message through onFailure(String). Transport failures, parse failures and two
 * error codes all end in onFailure. An empty body or a JSON null ends in onSuccess with a null
 * body.
 */
package com.example.zhijing.app.http;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.ErrorUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.seldeno.mayi.utils.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

public abstract class JsonResponseCallback<T> extends
		AsyncHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		// Status, headers and error are dropped, so subclasses only ever see this fixed message.
		onFailure("请求失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
		if (responseBody == null || responseBody.length == 0) {
			onSuccess(statusCode, null);
			return;
		}
		// The type argument is read from the generic superclass. This works when the handler is a
		// direct subclass with a concrete argument, as in new JsonResponseCallback<BizResult>()
		// {...}, which yields BizResult.
		Type type = this.getClass().getGenericSuperclass();
		type = ((ParameterizedType) type).getActualTypeArguments()[0];	
		// Decoded with the platform default charset.
		String jsonStr = new String(responseBody);
		if (Logger.isDebug()) {
			Logger.d("成功：" + jsonStr);
		}
		T body;
		try {
			body = JSON.parseObject(jsonStr, type);
		} catch (JSONException e) {
			onFailure("请求失败");
			return;
		}
		if (body == null) {
			onSuccess(statusCode, null);
			return;
		}
		Log.i("sss", "body==="+body.toString());
		AppContext app=AppContext.getInstance();
		WeakReference<Activity> weakReference =app. mCurrentActivity;
		if (weakReference!=null) {
			Activity  currentActivity = weakReference.get();
			if (currentActivity!=null) {
				if (!currentActivity.getClass().getSimpleName().equals("SplashActivity")&&
					!currentActivity.getClass().getSimpleName().equals("AdvertiseActivity")) {
				// Except on SplashActivity or AdvertiseActivity, codes 10009 and 10003 go to
				// ErrorUtils.errorDispose and are reported as a failure instead of a success; the
				// body is treated as a BizResult here.
				if (((BizResult)body).getErrorCode()==10009||((BizResult)body).getErrorCode()==10003) {
					ErrorUtils.errorDispose(((BizResult)body).getErrorCode());
					onFailure("异常");
					return;
				}
				}
			}
		}
		onSuccess(statusCode, body);

	}

	public abstract void onSuccess(int statusCode,T body);

	public abstract void onFailure(String errorMsg);

}
