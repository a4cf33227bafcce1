/*
 * Declares one network exchange: request, requestByGet and upload send URL-encoded parameters,
 * while response, success, cancel and fail report its outcome.
 */
package com.talmevan.medicineforum.net;

import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.exception.SunnyException;

public interface Interaction {
    public void request(URLEnCodeRequestParams params);

    public void requestByGet(URLEnCodeRequestParams params);

    public void upload(URLEnCodeRequestParams params);

    public void response(BaseEntity baseEntity);

    public void success(BaseEntity baseEntity);

    public void cancel();

    /**
     * 交互过程中发生的异常
     *
     * @param exception :Exception
     */
    public void fail(SunnyException exception);
}
