/*
 * Callback contract: register another callback, and receive a string result.
 */
package com.example.zhijing.app.fragment.inf;

public interface FragmentCallBack {

    void setCallBack(FragmentCallBack listener);

    void getResult(String string);
}
