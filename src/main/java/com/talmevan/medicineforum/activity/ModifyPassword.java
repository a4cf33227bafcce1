/*
 * Changes the logged-in user's password. A submit click calls request, which first runs isCheck to
 * copy the three fields into strings and validate them. Only if that passes does request build an
 * HTTP callback and a "ChangePassword" request whose addParams sends uid, the old password and the
 * new password, then execute it and call show. The callback calls dismiss on success and on
 * failure. Code 0 opens a dialog whose button leaves the screen, any other code toasts the server
 * message, and a failure shows the exception message in a dialog.
 */
package com.talmevan.medicineforum.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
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

public class ModifyPassword extends BaseActivity {

    private EditText originPwd, newPwd, againPwd;
    private Button submitBtn;
    private String originPwdStr, newPwdStr, againPwdStr;
    private String uid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.modify_passwrod_layout);
        super.onCreate(savedInstanceState);
        initTitle(getString(R.string.modify_password));
        // Requires a logged-in user: a null user info would throw here when userId is read.
        uid = getCurrentLoginUserInfo().userId;
    }

    @Override
    protected void findViewId() {
        originPwd = (EditText) findViewById(R.id.modify_pwd_now_id);
        newPwd = (EditText) findViewById(R.id.modify_pwd_new1_id);
        againPwd = (EditText) findViewById(R.id.modify_pwd_new2_id);
        submitBtn = (Button) findViewById(R.id.modify_pwd_sbumit_btn_id);
    }

    @Override
    protected void findEvent() {
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_pwd_sbumit_btn_id:
                request();
                break;
        }
        super.onClick(v);
    }

    private void request() {
        if (isCheck()) {
            Interaction interaction = new HttpInteraction() {
                @Override
                public void response(BaseEntity entity) {
                    ModifyPassword.this.dismiss();
                    if (entity.code == 0) {
                        // The server's message is shown in a dialog, and the screen closes only
                        // when the user clicks the dialog.
                        ModifyPassword.this.showDialog(entity.message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ModifyPassword.this.onBackPressed();
                            }
                        });
                    } else {
                        ModifyPassword.this.toast(entity.message);
                    }
                }

                @Override
                public void fail(SunnyException e) {
                    super.fail(e);
                    ModifyPassword.this.dismiss();
                    ModifyPassword.this.showDialog(e.message);
                }
            };
            RequestInfo requestInfo = new RequestInfo("ChangePassword", interaction) {

                @Override
                protected void addParams() {
                    // addParams reads the strings that isCheck stored on the activity, so it sends
                    // the values from the click that passed validation. The repeated new password
                    // is checked but not sent.
                    requestParams.addQueryStringParameter("uid", ModifyPassword.this.uid);
                    requestParams.addQueryStringParameter("oldpwd", ModifyPassword.this.originPwdStr);
                    requestParams.addQueryStringParameter("newpwd", ModifyPassword.this.newPwdStr);
                }
            };
            // show is called after execute, and the callback's dismiss pairs with it in every
            // outcome.
            requestInfo.execute();
            show();
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        super.obtainMsg(msg);
    }

    private boolean isCheck() {
        boolean isTrue = false;
        newPwdStr = newPwd.getText().toString();
        againPwdStr = againPwd.getText().toString();
        originPwdStr = originPwd.getText().toString();
        // Checks run in order and stop at the first failure, each with its own toast. For example,
        // a new password "abc12" typed the same twice passes the match check, then fails the
        // 6-character minimum.
        if (TextUtils.isEmpty(originPwdStr)) {
            toast("现有密码不能为空");
        } else if (TextUtils.isEmpty(newPwdStr)) {
            toast("新密码不能为空");
        } else if (TextUtils.isEmpty(originPwdStr)) {
            toast("原始密码不能为空");
        } else if (!newPwdStr.equals(againPwdStr)) {
            toast("两次密码不一致");
        } else if (newPwdStr.length() < 6) {
            toast("您的密码不能少于6位");
        } else {
            isTrue = true;
        }
        return isTrue;
    }
}
