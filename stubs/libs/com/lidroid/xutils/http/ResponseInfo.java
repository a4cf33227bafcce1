/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * the successful reply handed to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

/**
 * A successful reply. {@code result} is the body read as text.
 */
public class ResponseInfo<T> {

    /** The reply body as a String. */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
