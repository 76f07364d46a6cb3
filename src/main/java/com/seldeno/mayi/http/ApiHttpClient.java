package com.seldeno.mayi.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.seldeno.mayi.utils.Logger;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The one HTTP client of the app: each path is sent to the API server, BaseUrlConfig.baseSAASUrl.
 */
public class ApiHttpClient {

    private static AsyncHttpClient client = new AsyncHttpClient() {
        // Requests run at once, so each gets its own context over the shared one: a request must
        // not pick up the connection that another request has stored in the context and released.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    public static AsyncHttpClient getClient() {
        return client;
    }

    private static String getAbsoluteApiUrl(String partUrl) {
        return BaseUrlConfig.baseSAASUrl + partUrl;
    }

    public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        Logger.d("POST " + partUrl + " " + params);
        client.post(getAbsoluteApiUrl(partUrl), params, handler);
    }

    public static void get(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        Logger.d("GET " + partUrl + " " + params);
        client.get(getAbsoluteApiUrl(partUrl), params, handler);
    }

    /**
     * Cancels the requests started for the given context.
     */
    public static void cancel(Context context) {
        client.cancelRequests(context, true);
    }
}
