/*
 * Reports an outcome as an untyped object, either success or error.
 */
package com.example.zhijing.app.listener;

public interface CallBackListener {
	public void onSuccess(Object o);

	public void onError(Object o);
}
