/*
 * Sends free-text feedback together with the current user's id to the "addadvise" endpoint, and
 * leaves the screen after a successful reply.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.utils.Utils;

public class FeedbackActivity extends BaseActivity {

    private EditText feedBackContent;
    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.feedback_layout);
        super.onCreate(savedInstanceState);
        initTitle("意见反馈");
    }

    @Override
    protected void findViewId() {
        feedBackContent = (EditText) findViewById(R.id.feedback_information_multi_row_et_id);
        // The send button's listener is set here, which is why findEvent is empty.
        findViewById(R.id.feedback_send_btn_id).setOnClickListener(this);
    }

    @Override
    protected void findEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_send_btn_id:
                if (isCheck()) {
                    send();
                }
                break;
            default:
                // Clicks on any other view go to the base handler.
                super.onClick(v);
                break;
        }
    }

    /**
     * Stores the text in content, which addParams sends as "msg". Empty text is refused with a
     * toast.
     */
    private boolean isCheck() {
        boolean canSend = true;
        content = feedBackContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            toast("请输入反馈内容");
            canSend = false;
        }
        return canSend;
    }

    private void send() {
        show();
        Interaction interaction = new HttpInteraction() {
            @Override
            public void response(BaseEntity entity) {
                // Only a zero code clears the box and goes back; the progress dialog is closed in
                // every case.
                if (entity.code == 0) {
                    toast("提交成功，感谢您的反馈", Toast.LENGTH_LONG);
                    feedBackContent.setText("");
                    onBackPressed();
                }
                dismiss();
            }
        };
        RequestInfo requestInfo = new RequestInfo("addadvise", interaction) {
            @Override
            protected void addParams() {
                requestParams.addQueryStringParameter("msg", content);
                requestParams.addQueryStringParameter("uid", getCurrentLoginUserInfo().userId);
            }
        };
        // When offline the request is never executed, so the dialog is closed here and a
        // connection toast is shown.
        if (Utils.isNetworkAvailable(currentActivity)) {
            requestInfo.execute();
        } else {
            dismiss();
            toast(getString(R.string.net_conncetion_fail));
        }
    }
}
