/*
 * Shows the beginners' help page. On creation it sends a GET for "getNewhelp", reads the HTML
 * string under data.newhelp from the JSON reply and loads it into the WebView. The progress dialog
 * opened before the request is closed on both success and failure.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.medicineforum.Const;
import com.talmevan.medicineforum.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity {

    private WebView webView;
    /**
     * One client per screen, used only by sendRequest.
     */
    private HttpUtils httpUtils = new HttpUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.help_layout);
        super.onCreate(savedInstanceState);
        initTitle("新手帮助");
        sendRequest();
    }

    @Override
    protected void sendRequest(){
        show();
        httpUtils.send(HttpRequest.HttpMethod.GET, Const.getServerUrl() + "getNewhelp", new RequestCallBack<Object>(){
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                String html = (String) objectResponseInfo.result;
                // An empty body skips parsing and only closes the dialog. A reply without a data
                // object leaves the page blank.
                if(!TextUtils.isEmpty(html)){
                    try {
                        JSONObject jsonObject = new JSONObject(html);
                        JSONObject data = jsonObject.optJSONObject("data");
                        if(data!=null){
                            String htmlCode = data.optString("newhelp");
                            // With a null base URL, relative links in the HTML are not resolved
                            // against the server.
                            webView.loadDataWithBaseURL(null,htmlCode,"text/html","UTF-8",null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toast("数据异常");
                    }
                }
                dismiss();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                toast("数据异常");
                dismiss();
            }
        });
    }

    @Override
    protected void findViewId() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void findEvent() {

    }
}
