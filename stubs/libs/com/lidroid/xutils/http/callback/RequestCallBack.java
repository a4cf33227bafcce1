/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * the callback of HttpUtils.send. Both methods run on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the end of one request sent with HttpUtils, on the main thread.
 *
 * @param <T> type of {@link ResponseInfo#result}; the body is always a String
 */
public abstract class RequestCallBack<T> {

    /** A reply with a 2xx status arrived; {@code responseInfo.result} holds its body. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /**
     * No reply, a broken transfer, or a reply with another status.
     *
     * @param error the failure
     * @param msg   its text
     */
    public abstract void onFailure(HttpException error, String msg);
}
