package com.seldeno.mayi.http;

import com.loopj.android.http.TextHttpResponseHandler;
import com.seldeno.mayi.utils.Logger;

import org.apache.http.Header;

/**
 * Text response handler whose callbacks log the answer; subclasses override them and call super.
 */
public class MyTextHttpResponseHandler extends TextHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Logger.d("HTTP " + statusCode + ": " + responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.d("HTTP failure " + statusCode + ": " + responseString);
    }
}
