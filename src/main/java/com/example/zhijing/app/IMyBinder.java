/*
 * Declares one no-argument method that an implementing class must provide.
 */
package com.example.zhijing.app;

public interface IMyBinder {

	public void invokeMethodInMyService();
}
