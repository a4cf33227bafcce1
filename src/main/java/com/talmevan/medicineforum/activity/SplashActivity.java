/*
 * Runs the startup sequence. It registers a receiver that closes this screen on an exit broadcast,
 * copies the bundled address database once, and asks the server for version information. When the
 * update helper calls back, or when the version request fails, start() either logs in with stored
 * credentials or opens the boot page. A successful auto login goes to the main screen, and a
 * failed one goes to the login screen.
 */
package com.talmevan.medicineforum.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.db.AddressDBHelper;
import com.talmevan.medicineforum.entity.BaseEntity;
import com.talmevan.medicineforum.entity.EUpdate;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.exception.SunnyException;
import com.talmevan.medicineforum.net.HttpInteraction;
import com.talmevan.medicineforum.net.function.Login;
import com.talmevan.medicineforum.net.function.VersionUpdate;
import com.talmevan.medicineforum.view.UpdateHelper;

public class SplashActivity extends BaseActivity
{
	/**
	 * Kept so that onDestroy can unregister the same receiver instance.
	 */
	private BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.splash);
		super.onCreate(savedInstanceState);
		begin();
	}

	private void begin()
	{
		initReceiver();
		saveDB();
		checkUpdate();
	}

	private void initReceiver()
	{
		receiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				finish();
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talmevan.medicineforum.splash.exit");
		registerReceiver(receiver, intentFilter);
	}

	private void autoLogin()
	{
		// Only the password decides whether auto login is attempted; the user name is read later
		// in login.
		String autoLoginPwd = getAutoLoginParams("auto_login_pwd");
		if (!TextUtils.isEmpty(autoLoginPwd))
		{
			login();
		} else
		{
			openActivity(LoginActivity.class);
		}
	}

	private void login()
	{

		String userName = getAutoLoginParams("auto_login_userName");
		String passWD = getAutoLoginParams("auto_login_pwd");
		Login loginRequest = new Login(userName, passWD, "login",
				new HttpInteraction()
				{

					@Override
					public void response(BaseEntity entity)
					{
						// Stores the login result under the same session key and in the database,
						// as registration does.
						application.getSession().put("login_info",
								entity);
						dbHelper.saveUserInfo((EUserInfo) entity);
						dismiss();
						openActivity(MainActivity.class);
						currentActivity.finish();
						overridePendingTransition(R.anim.bottom_in, R.anim.roll);
					}

					@Override
					public void fail(SunnyException exception)
					{
						// Navigation errors in the failure path are printed rather than
						// propagated.
						try
						{
							openActivity(LoginActivity.class);
							if (currentActivity != null)
							{
								currentActivity.finish();
							}
							overridePendingTransition(R.anim.bottom_in,
									R.anim.roll);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
		loginRequest.execute();
	}

	private void saveDB()
	{
		try
		{
			// The stored value 1 marks the database as copied, and any other value triggers a
			// copy. The flag is written only after the copy returns, so a copy that throws is
			// tried again on the next launch.
			int currentDBVersion = getSharedPreferences("appInfo");
			if (1 != currentDBVersion)
			{
				AddressDBHelper.writeDatabaseToSqlite(getApplicationContext(),
						getResources().openRawResource(R.raw.yw_address));
				saveSharedPreferences("appInfo", 1);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void findViewId()
	{
	}

	@Override
	protected void findEvent()
	{
	}

	private void start()
	{
		// A stored "is_first" of 1 goes to auto login; any other value shows the boot page, marked
		// as coming from the splash screen.
		if (1 == getSharedPreferences("is_first"))
		{
			autoLogin();
		} else
		{
			Bundle bundle = new Bundle();
			bundle.putInt(BootPageActivity.WHERE_ARE_YOU_FROM,
					BootPageActivity.FROM_SPLASH);
			openActivity(BootPageActivity.class, bundle);
			finish();
			overridePendingTransition(R.anim.bottom_in, R.anim.roll);
		}
	}

	private void checkUpdate()
	{
		HttpInteraction interaction = new HttpInteraction()
		{

			@Override
			public void response(BaseEntity entity)
			{
				EUpdate eUpdate = (EUpdate) entity;
				UpdateHelper updateHelper = new UpdateHelper(
						SplashActivity.this, eUpdate);
				// On the success path, start runs only when UpdateHelper invokes this callback.
				updateHelper.setSplashCallBack(new UpdateHelper.SplashCallBack()
				{

					@Override
					public void execute()
					{
						start();
					}
				});
				updateHelper.startCheck();
			}

			@Override
			public void fail(SunnyException exception)
			{
				super.fail(exception);
				// Sends an empty message; obtainMsg below ignores the message contents and calls
				// start, so startup goes on without an update check.
				handler.sendEmptyMessage(0);
			}
		};
		VersionUpdate versionUpdate = new VersionUpdate(interaction);
		versionUpdate.execute();
	}

	@Override
	public void obtainMsg(Message msg)
	{
		super.obtainMsg(msg);
		start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The null check covers a destroy that happens before begin registered the receiver.
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}
	}
}
