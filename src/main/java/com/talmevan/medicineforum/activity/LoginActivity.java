/*
 * Checks the phone number and password, then sends a login request. On success it stores the
 * credentials for auto-login, puts the returned user into the application session and the local
 * database, opens the main screen and tells the splash screen to close. A broadcast receiver
 * registered in onCreate and removed in onDestroy closes this screen when the register-success
 * action arrives. Register and forgot-password both go through VerifyActivity, which is told its
 * title and which screen to open next.
 */
package com.talmevan.medicineforum.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.function.Login;

/**
 * 登录：手机号码和密码登录，可进入注册和找回密码
 */
public class LoginActivity extends BaseActivity {

	/**
	 * 手机号码
	 */
	private EditText 			userName;
	/**
	 * 密码
	 */
	private EditText 			pwd;
	/**
	 * 登录按钮
	 */
	private Button 				login;
	/**
	 * 找回密码
	 */
	private TextView 			findPwd;
	/**
	 * 注册
	 */
	private LinearLayout 		reg;
	/**
	 * 注册成功后关闭登录页
	 */
	private BroadcastReceiver 	receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login_layout);
		super.onCreate(savedInstanceState);
		initTitle(getString(R.string.login_activity_titleBar));
		// Reaching this screen means logging in again (first start, logout or rejected saved
		// credentials), so the saved auto-login values are dropped until the next success.
		clearLoginParam();
		initReceiver();
	}

	private void initReceiver() {
		// The receiver only finishes this screen; it reads nothing from the intent.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talmevan.medicineforum.register.success");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void findViewId() {
		userName = (EditText) findViewById(R.id.login_userName_et_id);
		pwd = (EditText) findViewById(R.id.login_pwd_et_id);
		login = (Button) findViewById(R.id.login_start_btn_id);
		findPwd = (TextView) findViewById(R.id.login_find_pwd_id);
		reg = (LinearLayout) findViewById(R.id.login_reg_ll_id);
	}

	@Override
	protected void findEvent() {
		login.setOnClickListener(this);
		findPwd.setOnClickListener(this);
		reg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_start_btn_id:
			startLogin();
			break;
		case R.id.login_reg_ll_id:
			Bundle regBundle = new Bundle();
			regBundle.putString(VerifyActivity.VERIFY_TITLE, getString(R.string.title_user_reg));
			// VerifyActivity opens the next screen with Class.forName, so the full name is passed.
			regBundle.putString(VerifyActivity.NEXT_PATH, RegActivity.class.getName());
			openActivity(VerifyActivity.class, regBundle);
			break;
		case R.id.login_find_pwd_id:
			Bundle findBundle = new Bundle();
			findBundle.putString(VerifyActivity.VERIFY_TITLE, "找回密码");
			findBundle.putString(VerifyActivity.NEXT_PATH, FindPassword.class.getName());
			openActivity(VerifyActivity.class, findBundle);
			break;
		default:
			// Only ids not handled above reach the base handler here.
			super.onClick(v);
			break;
		}
	}

	private void startLogin() {
		// The phone number is trimmed but the password is kept exactly as typed, so spaces count
		// as part of it.
		final String userNameValue = userName.getText().toString().trim();
		final String pwdValue = pwd.getText().toString();
		if (TextUtils.isEmpty(userNameValue)) {
			toast("手机号码不能为空");
			return;
		}
		if (TextUtils.isEmpty(pwdValue)) {
			toast("密码不能为空");
			return;
		}
		show();
		// Login sends the MD5 of the password itself, so the plain password is passed.
		Login loginRequest = new Login(userNameValue, pwdValue, "login", new HttpInteraction() {
			@Override
			public void response(BaseEntity entity) {
				dismiss();
				// The credentials are stored only in the success callback, after the server has
				// accepted them.
				saveSharedPreferences("auto_login_userName", userNameValue);
				saveSharedPreferences("auto_login_pwd", pwdValue);
				application.getSession().put("login_info", entity);
				// The entity is cast to EUserInfo for the database, so the login response must
				// deliver that type.
				dbHelper.saveUserInfo((EUserInfo) entity);
				openActivity(MainActivity.class);
				// The splash screen stays open behind this screen until told to close.
				sendBroadcast(new Intent("com.talmevan.medicineforum.splash.exit"));
				finish();
			}

			@Override
			public void fail(SunnyException exception) {
				super.fail(exception);
				dismiss();
				toast(exception.message);
			}
		});
		loginRequest.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is null only if onCreate stopped before registering it; unregistering a
		// receiver that was never registered throws.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
}
