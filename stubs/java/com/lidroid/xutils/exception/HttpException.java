// Stand-in for xUtils' HttpException (com.lidroid.xutils.exception).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
