package com.talmevan.medicineforum.net;

import com.lidroid.xutils.http.RequestParams;

/**
 * 请求参数：xUtils的RequestParams（查询参数按UTF-8做URL编码），并带上接口名，
 * so the interaction that sends it can build the URL {@code Const.getServerUrl() + apiName}.
 */
public class URLEnCodeRequestParams extends RequestParams {

    /**
     * 接口名，例如 login、getNotice
     */
    private final String apiName;

    /**
     * The name is fixed for the life of these params; one instance serves exactly one api.
     */
    public URLEnCodeRequestParams(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }
}
