/*
 * Callback for refreshing a view's display or reloading a page.
 */
package com.example.zhijing.app.in;

public interface ViewInvalidateListener {
	public void invaidate();//使view的显示收到响应 或者做页面刷新时使用
}
