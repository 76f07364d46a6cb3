/*
 * Turns the async HTTP handler's byte-array callbacks into typed results. Failures are reduced to
 * one fixed message, and a successful body is parsed from JSON into the type the concrete subclass
 * binds to T.
 */
package com.seldeno.mayi.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.seldeno.mayi.utils.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 请求结果回调
 * 根据T对Json数据进行组装
 *
 * @param <T>
 */
public abstract class JsonResponseCallback<T> extends AsyncHttpResponseHandler{

	/**
	 * 响应错误
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error){
		// Status code, headers, body and cause are all dropped; subclasses receive only this text.
		onFailure("请求失败");
	}
	/**
	 * 请求失败
	 * @param error
	 */
	public abstract void onFailure(String error);
	/**
	 * 按子类声明的泛型参数T解析响应体
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body){
		if(body==null||body.length==0){
			// A null or empty body skips parsing, so the subclass gets a null object.
			onSuccess(statusCode,null);
		}else{
			Class<?> clz = getClass(); 
			Type type = clz.getGenericSuperclass();
			// This works only when the direct subclass names a concrete type, as in new
			// JsonResponseCallback<User>(){...}. Otherwise the cast throws a ClassCastException.
			Type tType = ((ParameterizedType) type).getActualTypeArguments()[0];
			// The bytes are decoded with the platform's default charset.
			String result = new String(body);
			if(Logger.isDebug()){
				Logger.d("成功："+result);
			}
			T obj = (T) JSON.parseObject(result, tType);
			Log.i("sss", "body==="+obj.toString());
			onSuccess(statusCode,obj);
		}
	}
	public abstract void onSuccess(int statusCode, T obj);
}
