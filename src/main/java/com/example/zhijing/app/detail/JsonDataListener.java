/*
 * Callback contract that hands one received JSON string to its implementer.
 */
package com.example.zhijing.app.detail;

public interface JsonDataListener {
	public void onReceiveData(String jsonString);
}
