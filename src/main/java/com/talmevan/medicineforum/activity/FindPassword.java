/*
 * Sets a new password for the phone number passed in as "login_phone". check validates the two
 * password fields, and request sends the phone number with an MD5 hash of the new password to
 * "FindPassword". On success, a dialog shows the server's message, and tapping it returns to the
 * previous screen.
 */
package com.talmevan.medicineforum.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.utils.MD5Util;
import com.talmevan.medicineforum.utils.Utils;

/**
 * 忘记密码>>>找回密码
 */

public class FindPassword extends BaseActivity {
    private EditText newPwd;
    private EditText againPwd;
    private Button submitBtn;
    private String newPwdStr;
    private String againPwdStr;
    /**
     * Stays null if the "login_phone" extra is missing, and is sent as it is.
     */
    private String phoneNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.find_password_layout);
        super.onCreate(savedInstanceState);
        getValue();
    }

    public void getValue(){
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null&&bundle.containsKey("login_phone")){
            phoneNum = bundle.getString("login_phone");
        }
    }
    @Override
    protected void findViewId() {
        newPwd = (EditText) findViewById(R.id.find_pwd_new_id);
        againPwd = (EditText) findViewById(R.id.find_pwd_again_new_id);
        submitBtn = (Button) findViewById(R.id.find_pwd_submit_id);
    }

    @Override
    protected void findEvent() {
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd_submit_id:
                if (check()) {
                    request();
                }
                break;
        }
        // The base click handler runs for every click, the submit button included.
        super.onClick(v);
    }

    private void request() {
        Interaction interaction = new HttpInteraction() {
            @Override
            public void response(BaseEntity entity) {
                if(entity.code==0){
                    // A zero code shows the server message in a dialog, and tapping it leaves the
                    // screen; other codes only toast the message.
                    showDialog(entity.message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
                }else{
                    toast(entity.message);
                }
            }

            @Override
            public void fail(SunnyException exception) {
                // After the base failure handling, the dialog is dismissed and the error message
                // is shown.
                super.fail(exception);
                dismiss();
                showDialog(exception.message);
            }
        };
        RequestInfo requestInfo = new RequestInfo("FindPassword", interaction){
            @Override
            protected void addParams() {
                requestParams.addQueryStringParameter("phonenum", phoneNum);
                // Only the MD5 hash of the new password is sent. The confirmation field is
                // compared locally and never sent.
                requestParams.addQueryStringParameter("pwd", MD5Util.MD5(newPwdStr));
            }
        };
        requestInfo.execute();
    }

    private boolean check() {
        boolean canNext = false;
        // The keyboard is hidden before validating, whatever the outcome.
        Utils.hideKeyBoard(FindPassword.this);
        newPwdStr = newPwd.getText().toString();
        againPwdStr = againPwd.getText().toString();
        // Checks run in order and stop at the first problem: empty new password, empty
        // confirmation, then mismatch. For example, "abc" and "abd" give the mismatch toast.
        if (TextUtils.isEmpty(newPwdStr)) {
            toast("密码不能为空");
        } else if (TextUtils.isEmpty(againPwdStr)) {
            toast("请输入确认密码");
        } else if (newPwdStr.equals(againPwdStr)) {
            canNext = true;
        } else {
            toast("两次密码不相同，请检查后重新输入");
        }
        return canNext;
    }
}
