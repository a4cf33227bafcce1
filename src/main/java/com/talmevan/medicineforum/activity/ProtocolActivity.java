/*
 * Shows the user agreement text loaded from the server and, unless opened from system settings, an
 * accept button that is enabled after a countdown from 5. Tapping it returns RESULT_OK with a
 * protocol extra set to true and closes the screen.
 */
package com.talmevan.medicineforum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.EProtocol;
import com.talmevan.medicineforum.view.ButtonLogicControl;

public class ProtocolActivity extends BaseActivityExistCommonInterface {

    private Button submit;
    private TextView content;
    private boolean isFromSystemSetup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.protoco_layout);
        super.onCreate(savedInstanceState);
        initTitle("用户协议");
        getValue();
        // From settings the button is hidden and no countdown runs; otherwise a thread counts down
        // from 5 and sends its ticks to handler, which reach obtainMsg.
        if (!isFromSystemSetup) {
            new Thread(new ButtonLogicControl.CountDown(5, handler)).start();
        } else {
            submit.setVisibility(View.GONE);
        }
        sendRequest();
    }

    private void getValue() {
        if (getIntent() != null) {
            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                // Opening from settings is detected only by the presence of that screen's class
                // name as an extra key; its value is ignored.
                isFromSystemSetup = bd.containsKey(SystemInformationActivity.class.getSimpleName());
            }
        }
    }

    @Override
    protected void sendRequest() {
        show();
        getProtocol(39191);
    }

    @Override
    protected void findViewId() {
        submit = (Button) findViewById(R.id.protocol_bottom_btn);
        content = (TextView) findViewById(R.id.protocol_content_tv_id);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            // 倒计时中
            case 39173:
                // Each tick puts the seconds left from msg.arg1 in the label, e.g. with 3 left it
                // ends in (3)秒.
                submit.setText("同意用户协议 (" + msg.arg1 + ")秒");
                break;
            // 倒计时结束
            case 39174:
                submit.setText("同意用户协议");
                // At the end the count leaves the label and the button is enabled.
                ButtonLogicControl buttonLogicControl = new ButtonLogicControl();
                buttonLogicControl.disabledOrEnabled(submit, true);
                break;
            case 39191: {
                EProtocol entity = (EProtocol) msg.obj;
                // The text is shown first, then the loading indicator is hidden.
                content.setText(entity.content);
                dismiss();
                break;
            }

        }
    }

    @Override
    protected void findEvent() {
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that reaches this method reports acceptance, since the only listener set here
        // is on the submit button.
        super.onClick(v);
        Intent intent = new Intent();
        intent.putExtra("protocol", true);
        this.setResult(RESULT_OK, intent);
        onBackPressed();
    }
}
