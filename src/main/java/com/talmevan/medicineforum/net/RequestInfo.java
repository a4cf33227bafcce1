package com.talmevan.medicineforum.net;

import android.util.Log;

/**
 * 一个接口请求：接口名 + 回调。
 * Subclasses put their values into {@link #requestParams} in {@link #addParams()}, which runs
 * when the request is sent (execute / updateImg), not when it is built, so fields a subclass
 * assigns after {@code super(...)} are already set.
 */
public abstract class RequestInfo {

    /**
     * 接口名，同时决定解析器（ChooseParse）
     */
    private final String requestApiName;
    /**
     * 回调，创建请求时确定；可能为null
     */
    private final Interaction requestInteraction;
    /**
     * 请求参数，每次发送前重新创建，再由addParams()填写
     */
    protected URLEnCodeRequestParams requestParams;

    /**
     * The api name is kept as the request's suffix and goes into every URLEnCodeRequestParams
     * built for it. A null interaction is accepted here; sending then only logs a warning.
     */
    public RequestInfo(String suffix, Interaction interaction) {
        this.requestApiName = suffix;
        this.requestInteraction = interaction;
    }

    /**
     * 添加请求参数
     */
    protected abstract void addParams();

    /**
     * 发送请求，参数放在查询串中
     */
    public void execute() {
        // prepareParams runs on every send, so a request executed twice gets fresh params and
        // carries none of the first call's values.
        if (prepareParams()) {
            requestInteraction.request(requestParams);
        }
    }

    /**
     * 上传文件，文件放在multipart请求体中，其余参数仍在查询串中
     */
    void updateImg() {
        if (prepareParams()) {
            requestInteraction.upload(requestParams);
        }
    }

    /**
     * 重新创建参数并由addParams()填写；没有回调时不发送，返回false
     */
    private boolean prepareParams() {
        if (requestInteraction == null) {
            Log.w("RequestInfo", requestApiName + ": no interaction, request not sent");
            return false;
        }
        // Built at send time, not in the constructor, so addParams sees fields the subclass set
        // after super(...).
        requestParams = new URLEnCodeRequestParams(requestApiName);
        addParams();
        return true;
    }
}
