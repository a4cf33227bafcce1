/*
 * Shows the about text. onCreate shows a progress dialog and calls getAbout with request code
 * 39226, and obtainMsg takes the EAbout delivered under that same code, puts its content into the
 * text view and hides the dialog.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.EAbout;

/**
 * 关于我们：显示服务器 get_about 返回的介绍文字
 */
public class AboutActivity extends BaseActivityExistCommonInterface {

    private TextView content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.about_layout);
        super.onCreate(savedInstanceState);
        initTitle("关于我们");
        sendRequest();
    }

    @Override
    protected void sendRequest() {
        show();
        // The code must match the case in obtainMsg; a reply under any other code would leave the
        // progress dialog showing.
        getAbout(39226);
    }

    @Override
    protected void findViewId() {
        content = (TextView) findViewById(R.id.about_content_id);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case 39226: {
                EAbout about = (EAbout) msg.obj;
                content.setText(about.content);
                dismiss();
                break;
            }
        }
    }
}
