package com.talmevan.medicineforum.net;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.talmevan.medicineforum.Const;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.parse.ChooseParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过HTTP完成一次接口交互。
 * The URL is {@code Const.getServerUrl()} + the API name the params carry. The reply body
 * {@code {"statusCode":int,"message":String,"data":{...}}} is parsed with
 * {@code new ChooseParse(apiName)}: statusCode 0 goes to {@link #response} (through
 * {@link #success}) with the code and message copied onto the entity; any other statusCode goes
 * to {@link #fail} with the server's message and code. A request that gets no usable reply fails
 * with {@link Const.ErrorCode#NET_ERROR}, an upload with {@link Const.ErrorCode#UPLOAD_IMG_ERROR}.
 * Everything is called on the main thread.
 * <p>
 * Subclasses are mostly anonymous classes inside activities and fragments that call the
 * enclosing class's show/dismiss/toast... unqualified, so this class declares no method of those
 * names and keeps its own fields private.
 */
public abstract class HttpInteraction implements Interaction {

    private static final String INTERACTION_TAG = "HttpInteraction";

    /**
     * Counts the calls of cancel(); a reply to a request sent before the latest cancel() is
     * dropped. Touched on the main thread only.
     */
    private int cancelCount;

    /**
     * POST，参数在查询串中
     */
    @Override
    public void request(URLEnCodeRequestParams params) {
        sendOverHttp(HttpMethod.POST, params, false);
    }

    /**
     * GET，参数在查询串中
     */
    @Override
    public void requestByGet(URLEnCodeRequestParams params) {
        sendOverHttp(HttpMethod.GET, params, false);
    }

    /**
     * POST，文件在multipart请求体中，其余参数在查询串中
     */
    @Override
    public void upload(URLEnCodeRequestParams params) {
        sendOverHttp(HttpMethod.POST, params, true);
    }

    /**
     * 请求成功（statusCode为0），把实体交给response
     */
    @Override
    public void success(BaseEntity baseEntity) {
        // A subclass that overrides success without calling super never reaches response.
        response(baseEntity);
    }

    /**
     * 取消：已发出的请求的结果不再回调
     */
    @Override
    public void cancel() {
        // One counter covers the whole instance, so cancel drops the replies of every request
        // still in flight, not just the last.
        cancelCount++;
    }

    /**
     * 只记录日志；提示由调用方自己处理
     */
    @Override
    public void fail(SunnyException exception) {
        Log.w(INTERACTION_TAG, "request failed, code " + exception.code + ": " + exception.message);
    }

    private void sendOverHttp(HttpMethod method, URLEnCodeRequestParams params, final boolean isUpload) {
        final String apiName = params.getApiName();
        // The counter is snapshotted at send time. If cancel runs once afterwards, the count is 1
        // against a snapshot of 0 and the reply is dropped.
        final int sentAfterCancel = cancelCount;
        // A new HttpUtils is created for each request.
        new HttpUtils().send(method, Const.getServerUrl() + apiName, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (sentAfterCancel == cancelCount) {
                    deliverReply(apiName, responseInfo.result, isUpload);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (sentAfterCancel != cancelCount) {
                    return;
                }
                Log.w(INTERACTION_TAG, apiName + ": " + msg, error);
                if (isUpload) {
                    fail(new SunnyException("图片上传失败，请检查网络", Const.ErrorCode.UPLOAD_IMG_ERROR));
                } else if (error.getExceptionCode() != 0) {
                    fail(new SunnyException("服务器繁忙，请稍后再试", Const.ErrorCode.NET_ERROR));
                } else {
                    fail(new SunnyException("网络连接失败，请检查网络", Const.ErrorCode.NET_ERROR));
                }
            }
        });
    }

    /**
     * 解析返回的数据并回调
     */
    private void deliverReply(String apiName, String body, boolean isUpload) {
        ChooseParse parser = new ChooseParse(apiName);
        BaseEntity entity;
        try {
            entity = parser.createBeanByJson(new JSONObject(body));
        } catch (JSONException | RuntimeException e) {
            Log.w(INTERACTION_TAG, apiName + ": unreadable reply: " + body, e);
            if (isUpload) {
                fail(new SunnyException("图片上传失败，数据异常", Const.ErrorCode.UPLOAD_IMG_ERROR));
            } else {
                fail(new SunnyException("数据异常，请稍后再试", Const.ErrorCode.NET_ERROR));
            }
            return;
        }
        if (parser.code == 0) {
            // A successful reply may parse to a null entity, and success still receives that null,
            // so response must accept it.
            if (entity != null) {
                entity.code = parser.code;
                entity.message = parser.message;
            }
            success(entity);
        } else {
            // A missing or empty server message falls back to a generic text, while the server's
            // code is kept.
            String message = parser.message != null && parser.message.length() > 0 ? parser.message : "请求失败";
            fail(new SunnyException(message, parser.code));
        }
    }
}
