/*
 * Subclass of PayParameter that declares no fields or methods of its own.
 */
package com.example.primecloudpaasAndroidPay.newpay;

import com.example.primecloudpaasAndroidPay.PayParameter;

public class RequestParamter  extends PayParameter{
}
