/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * the HTTP failure handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

/**
 * A failed HTTP exchange: no connection, a broken transfer, or a reply whose status is not 2xx.
 */
public class HttpException extends Exception {

    /** HTTP status of the reply, or 0 when no reply arrived. */
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
