/*
 * Phone verification screen: the user enters a number, requests a code, and submits the code they
 * received. The code the server returns is kept in verifyCode and compared locally on submit. A
 * match either sends a bind request, when nextPath names PersonalInformationSetupActivity, or
 * opens the activity whose class name nextPath holds. A CountDown(60, …) task posts messages to
 * the activity's handler, and obtainMsg keeps the send button disabled until the end message
 * arrives.
 */
package com.talmevan.medicineforum.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EVerify;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.net.function.GetVerify;
import com.talmevan.medicineforum.utils.Utils;
import com.talmevan.medicineforum.view.ButtonLogicControl;

public class VerifyActivity extends ThreadBaseActivity {
	/**
	 * Intent extra keys read by getValue: an optional title override, and the destination to open
	 * after a successful check.
	 */
	public static String VERIFY_TITLE = "verify_title";
	public static String NEXT_PATH = "next_path";
	private ButtonLogicControl logicControl;
	private Button sendVerify, submit;
	private EditText phoneNum, inputVerify;
	/**
	 * phone holds the number captured at the last button tap, not the live field text. verifyCode
	 * is the code last returned by the server. uid stays null when no user is logged in.
	 */
	private String title, phone = "", nextPath, verifyCode, uid;
	/**
	 * False while a countdown runs. It stops the phone field watcher from re-enabling the send
	 * button early.
	 */
	private boolean isFinish = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.verify_layout);
		super.onCreate(savedInstanceState);
		getValue();
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.verify_activity_titleBar);
		}
		logicControl = new ButtonLogicControl();
		initTitle(title);
		if (getCurrentLoginUserInfo() != null) {
			uid = getCurrentLoginUserInfo().userId;
		}
	}

	private void getValue() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			if (bundle.containsKey(VERIFY_TITLE)) {
				title = bundle.getString(VERIFY_TITLE);
				bundle.remove(VERIFY_TITLE);
			}
			// nextPath may be the simple name of PersonalInformationSetupActivity or a fully
			// qualified class name, because verification compares it to the former and passes
			// anything else to Class.forName.
			if (bundle.containsKey(NEXT_PATH)) {
				nextPath = bundle.getString(NEXT_PATH);
				bundle.remove(NEXT_PATH);
			}
		}
	}

	private boolean isFilled() {
		return !TextUtils.isEmpty(phoneNum.getText().toString()) && !TextUtils.isEmpty(inputVerify.getText().toString());
	}

	private boolean isPhoneFilled() {
		return !TextUtils.isEmpty(phoneNum.getText().toString());
	}

	@Override
	protected void findViewId() {
		sendVerify = (Button) findViewById(R.id.verify_send_btn_id);
		phoneNum = (EditText) findViewById(R.id.verify_phone_et_id);
		submit = (Button) findViewById(R.id.verify_finish_submit_btn_id);
		inputVerify = (EditText) findViewById(R.id.verify_ed_id);
	}

	@Override
	protected void findEvent() {
		sendVerify.setOnClickListener(this);
		submit.setOnClickListener(this);
		phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Submit needs both fields filled. The send button also needs the countdown to be
				// finished: typing during a countdown leaves it disabled because isFinish is
				// false.
				logicControl.disabledOrEnabled(submit, isFilled());
				logicControl.disabledOrEnabled(sendVerify, isPhoneFilled() && isFinish);
			}
		});

		inputVerify.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				logicControl.disabledOrEnabled(submit, isFilled());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_send_btn_id:
			phone = phoneNum.getText().toString();
			sendVerify();
			break;
		case R.id.verify_finish_submit_btn_id:
			phone = phoneNum.getText().toString();
			verification();
			break;
		default:
			break;
		}
		super.onClick(v);
		Utils.hideKeyBoard(this);
	}

	private void verification() {
		if (checkUserInput()) {
			// Requires that a code was fetched and is exactly four characters long. If submit is
			// tapped before any code was requested, this check fails and shows the format toast.
			if (!TextUtils.isEmpty(verifyCode) && verifyCode.length() == 4) {
				String inputCode = inputVerify.getText().toString();
				if (verifyCode.equals(inputCode)) {
					Bundle bundle = new Bundle();
					bundle.putString("login_phone", phone);
					if (!TextUtils.isEmpty(nextPath)) {
						if (nextPath.equals(PersonalInformationSetupActivity.class.getSimpleName())) {
							sendBindRequest();
						} else {
							try {
								// If the class is not found, the error is only printed and the
								// screen stays open.
								Class clazz = Class.forName(nextPath);
								openActivity(clazz, bundle);
								finish();
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					toast("验证码校验失败，请检查后重新输入");
				}
			} else {
				toast("验证码格式有误");
			}
		} else {
			toast("手机号码格式有误");
		}
	}

	/**
	 * 手机绑定
	 */
	private void sendBindRequest() {
		Interaction interaction = new HttpInteraction() {
			@Override
			public void response(BaseEntity entity) {
				dismiss();
				if (entity.code == 0) {
					showDialog(entity.message, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirm, the logged-in user's cached bindMobile is set to the
							// trimmed field text, and the screen closes through back navigation.
							getCurrentLoginUserInfo().bindMobile = phoneNum.getText().toString().trim();
							onBackPressed();
						}
					});
				} else {
					toast(entity.message);
				}
			}

			@Override
			public void fail(SunnyException exception) {
				super.fail(exception);
				dismiss();
				showDialog(exception.message);
			}};
		RequestInfo requestInfo = new RequestInfo("BindMobile", interaction) {
			@Override
			protected void addParams() {
				requestParams.addQueryStringParameter("uid", uid);
				requestParams.addQueryStringParameter("phonenum", phone);
			}
		};
		requestInfo.execute();
	}

	private boolean checkUserInput() {
		return Utils.checkUserMobile(phone);
	}

	private void sendVerify() {
		if (Utils.checkUserMobile(phone)) {
			show();
			HttpInteraction interaction = new HttpInteraction() {
				@Override
				public void response(BaseEntity entity) {
					if (entity instanceof EVerify) {
						EVerify verify = (EVerify) entity;
						verifyCode = verify.verifyCode;
						// Submits the countdown, which drives obtainMsg through the handler, and
						// disables the send button at once.
						threadManager.submitRunnable(VerifyActivity.class.getSimpleName(), new ButtonLogicControl.CountDown(60, currentActivity.handler));
						logicControl.disabledOrEnabled(sendVerify, false);
						dismiss();
						toast(entity.message);
					} else {
						toast(getString(R.string.unKnow_exception));
					}
				}

				@Override
				public void fail(SunnyException exception) {
					super.fail(exception);
					toast(exception.message);
					dismiss();
				}
			};
			// Registration uses the default endpoint; binding and password recovery switch to
			// getIdentifyCode.
			String interfaceName = "getIdentifyCodeAtRegiester";
			if (nextPath.equals(PersonalInformationSetupActivity.class.getSimpleName()) || nextPath.equals(FindPassword.class.getName())) {
				interfaceName = "getIdentifyCode";
			}

			GetVerify verify = new GetVerify(phoneNum.getText().toString(), interfaceName, interaction);
			verify.execute();
		} else {
			toast("手机号码格式有误");
		}
	}

	@Override
	public void obtainMsg(Message msg) {
		// Each tick shows arg1 as the remaining seconds (for example, arg1 = 42 shows 42 followed
		// by the retry suffix) and marks the countdown as running. The end message re-enables the
		// button, sets isFinish and restores the original label.
		int seconds = msg.arg1;
		sendVerify.setText(seconds + "秒后重新获取");
		isFinish = false;
		switch (msg.what) {
		case 39174: // 倒计时结束
			logicControl.disabledOrEnabled(sendVerify, true);
			isFinish = true;
			sendVerify.setText(getString(R.string.get_verify_code));
			break;
		default:
			break;
		}
	}
}
