/*
 * Settings screen that sends each tapped row to another activity, runs a logout after the user
 * confirms, and starts a manual update check. findViewId makes this activity the click listener
 * for every row and fills the version label. onClick then picks the action by view id and always
 * passes the click on to the base class afterwards.
 */
package com.talmevan.medicineforum.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.system.ExitAppUtils;
import com.talmevan.medicineforum.utils.Utils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SystemInformationActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.system_information_layout);
		super.onCreate(savedInstanceState);
		initTitle(getString(R.string.system_setup));
	}

	@Override
	protected void findViewId() {
		findViewById(R.id.system_information_feedback_parent_id).setOnClickListener(this);
		findViewById(R.id.system_information_notification).setOnClickListener(this);
		findViewById(R.id.system_information_logout_btn_id).setOnClickListener(this);
		findViewById(R.id.person_achievement_rank_list).setOnClickListener(this);
		findViewById(R.id.person_achievement_boot_page_list).setOnClickListener(this);
		findViewById(R.id.person_achievement_protocol_list).setOnClickListener(this);
		findViewById(R.id.system_information_update).setOnClickListener(this);
		findViewById(R.id.about_parent_id).setOnClickListener(this);

		TextView currentVersion = (TextView) findViewById(R.id.system_information_current_version);
		setVersionName(currentVersion);
	}

	/**
	 * Shows the version label only when a version name is found. With an empty or null name the
	 * view keeps whatever visibility the layout gives it.
	 */
	private void setVersionName(TextView currentVersion) {
		String currentName = Utils.getVersionName(currentActivity);
		if (!TextUtils.isEmpty(currentName)) {
			currentVersion.setVisibility(View.VISIBLE);
			currentVersion.setText("当前版本v "+Utils.getVersionName(currentActivity));
		}
	}
	
	@Override
	protected void findEvent() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_information_feedback_parent_id:
			openActivity(FeedbackActivity.class);
			break;
		case R.id.system_information_notification:
			openActivity(NotificationSetupActivity.class);
			break;
		case R.id.system_information_logout_btn_id:
			// Nothing happens until the dialog's confirm button is pressed. Then the login screen
			// is opened, the logout call runs, and the session is cleared last.
			showDialog(getString(R.string.logout_waring), R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openActivity(LoginActivity.class);
					ExitAppUtils.getInstance().logout();
					application.getSession().clear();
				}
			});
			break;
		case R.id.person_achievement_rank_list:
			openActivity(RankinListActivity.class);
			break;
		case R.id.person_achievement_boot_page_list:
			openActivity(HelpActivity.class);
			break;
		case R.id.person_achievement_protocol_list:
			// The extra is keyed by this class's simple name and holds the value "protocol", so
			// ProtocolActivity receives it under that key.
			Bundle protocolBundle = new Bundle();
			protocolBundle.putString(SystemInformationActivity.class.getSimpleName(), "protocol");
			openActivity(ProtocolActivity.class, protocolBundle);
			break;
		case R.id.system_information_update:
			// Shows a progress indicator and forces an update check. It then registers listeners
			// whose callback hides the indicator again; the second listener also shows a toast
			// when the status is 1.
			show();
			UmengUpdateAgent.forceUpdate(this);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					dismiss();
				}
			});
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {	
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 1: // 无可用更新
						toast("您当前使用的是最新版本");
						break;
					default:
						break;
					}
					dismiss();
				}
			});
			break;
		case R.id.about_parent_id:
			openActivity(AboutActivity.class);
			break;
		default:
			break;
		}
		// Reached for every click, including ids that the switch does not handle.
		super.onClick(v);
	}
	
}
