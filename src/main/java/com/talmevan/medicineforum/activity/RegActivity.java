/*
 * Registers a new user from a nickname, a password typed twice and an agreement checkbox, together
 * with a phone number handed in through the intent. The register button checks the input first and
 * sends a "register" request only if every check passes. On success it stores the credentials for
 * auto login, puts the returned entity into the session and the local database, then shows a
 * dialog. That dialog leads either to the help screen or to the main screen. Tapping the agreement
 * link opens the protocol screen, and its result sets the checkbox.
 */
package com.talmevan.medicineforum.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.net.function.Register;

public class RegActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{

	private EditText nickName;
	private EditText pwd;
	private EditText againPwd;
	private CheckBox negotiate;
	private TextView goNegotiate;
	private Button reg;
	/**
	 * The values from verifyUserInput are kept in fields so that sendRequest and its response
	 * callback can use them later; phoneNum is set only by getValue and stays null when the extra
	 * is absent.
	 */
	private String pwdValue;
	private String nickNameValue;
	private String againPwdStr;
	private String phoneNum;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.register_layout);
		super.onCreate(savedInstanceState);
		initTitle(getString(R.string.verify_activity_titleBar));
		getValue();
	}

	@Override
	protected void findViewId()
	{
		nickName = (EditText) findViewById(R.id.reg_nick_name_et_id);
		pwd = (EditText) findViewById(R.id.reg_pwd_et_id);
		againPwd = (EditText) findViewById(R.id.reg_again_pwd_et_id);
		negotiate = (CheckBox) findViewById(R.id.reg_ck_id);
		goNegotiate = (TextView) findViewById(R.id.reg_negotiate_tv_id);
		reg = (Button) findViewById(R.id.reg_start_btn_id);
	}

	@Override
	protected void findEvent()
	{
		goNegotiate.setText(Html.fromHtml("<font color=\"blue\">用户协议</font>"));
		reg.setOnClickListener(this);
		goNegotiate.setOnClickListener(this);
		negotiate.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.reg_negotiate_tv_id:
			Intent protocol = new Intent();
			protocol.setClass(RegActivity.this, ProtocolActivity.class);
			// This request code is matched again in onActivityResult to pick up the protocol
			// result.
			RegActivity.this.startActivityForResult(protocol, 2453);
			break;
		case R.id.reg_start_btn_id:
			startReg();
			break;
		}
	}

	private void startReg() 
	{
		if(verifyUserInput())
			sendRequest();
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Other request codes and cancelled results are ignored, so data is read only for this
		// screen's own OK result.
		if (resultCode == Activity.RESULT_OK && requestCode == 2453)
		{
			// A missing "protocol" extra defaults to false, which leaves the box unchecked.
			negotiate.setChecked(data.getBooleanExtra("protocol", false));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void sendRequest() 
	{		
		super.sendRequest();
		HttpInteraction interaction = new HttpInteraction(){
			@Override
			public void response(BaseEntity entity) 
			{
				dismiss();
				// These keys are the ones SplashActivity reads for auto login, so a fresh
				// registration logs in automatically on the next start.
				saveSharedPreferences("auto_login_userName",phoneNum);
				saveSharedPreferences("auto_login_pwd",pwdValue);
				 // The "login_info" session key and the saveUserInfo call match what
				 // SplashActivity does after a successful auto login.
				 application.getSession().put("login_info", entity);
				 dbHelper.saveUserInfo((EUserInfo)entity);
				 // The first listener opens the help screen; the second opens the main screen and
				 // then finishes this activity with a broadcast.
				 dialogUtils.showDialogRegister(new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						 openActivity(HelpActivity.class);
					}}, new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog,
								int which) 
						{
							openActivity(MainActivity.class);
							registerSuccess();
						}});
			}
			
			@Override
			public void fail(SunnyException exception) 
			{
				showDialog(exception.message);
				dismiss();
			}};
		// The arguments go in the order nickname, password, phone number, then the action name
		// "register".
		RequestInfo register = new Register(nickNameValue, pwdValue, phoneNum, "register",interaction);
		register.execute();
		
	}	
	
	private void registerSuccess()
	{
		finish();
		dismissDialog();
		Intent intent = new Intent();
		// Announces the successful registration to any receiver registered for this action.
		intent.setAction("com.talmevan.medicineforum.register.success");
		sendBroadcast(intent);
	}
	
	private  boolean verifyUserInput()
	{
		// Checks run in a fixed order (nickname, both passwords non-empty, passwords equal,
		// agreement checked), and only the first failing check shows its toast. For example,
		// nickname "a" with passwords "x" and "y" shows the mismatch toast and returns false.
		boolean isRight = false;
		pwdValue = pwd.getText().toString();
		nickNameValue = nickName.getText().toString();
		againPwdStr = againPwd.getText().toString();
		if(!TextUtils.isEmpty(nickNameValue))
		{
			if(!TextUtils.isEmpty(pwdValue)&&!TextUtils.isEmpty(againPwdStr))
			{        
				if(pwdValue.equals(againPwdStr))
				{
					if(negotiate.isChecked())
					{
						isRight = true;
					}else
					{
						toast("请确认阅读协议");
					}
				}else
				{
					toast("两次密码不一致，请核对后重新输入");
				}
			}else
			{
				toast("密码不能为空");
			}
		}else
		{
			toast("昵称不能为空");
		}
		return isRight;
	}
	
	public void getValue() 
	{
		Bundle bundle = getIntent().getExtras();
		// The containsKey guard keeps phoneNum unchanged when the extra was not passed.
		if (null != bundle && bundle.containsKey("login_phone"))
		{
			phoneNum = bundle.getString("login_phone");
		}
	}
}
