/*
 * Decides at startup whether the installed app needs a forced update, an optional one, or none. It
 * compares the local version code with the two thresholds in EUpdate. The context must be a
 * BaseActivity, because the update dialogs are shown through it. If eUpdate is null nothing runs,
 * and the splash callback is not called.
 */
package com.talmevan.medicineforum.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.talmevan.medicineforum.activity.BaseActivity;
import com.talmevan.medicineforum.entity.EUpdate;
import com.talmevan.medicineforum.service.VersionDownLoadService;
import com.talmevan.medicineforum.utils.Utils;

public class UpdateHelper{
	
	private EUpdate eUpdate;
	private Context context;
	private SplashCallBack splashCallBack;
	
	public interface SplashCallBack{
		void execute();
	}
	
	public void setSplashCallBack(SplashCallBack splashCallBack) {
		this.splashCallBack = splashCallBack;
	}

	public UpdateHelper(Context context, EUpdate eUpdate) {
		this.context = context;
		this.eUpdate = eUpdate;
	}
	
	public void startCheck() {
		
		if (eUpdate != null) {
			int localVersion = Utils.getVersionCode(context);
			// The forced threshold is checked first, so with local 5, forced 6 and optional 8 the
			// user sees the forced dialog.
			if (localVersion < eUpdate.constraintUpgradeVersion) {
				constraintUpgrade();
			}else if (localVersion < eUpdate.upgradeVersion) {
				upgrade();
			}else if (splashCallBack != null) {
				splashCallBack.execute();
			}
		}
	}
	
	/**
	 * 不强制升级，可跳过
	 */
	private void upgrade(){
		
		final BaseActivity baseActivity = (BaseActivity) context;
		baseActivity.showDialog(eUpdate.desc, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				start();
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				baseActivity.dismiss();
				if (splashCallBack != null) {
					splashCallBack.execute();
				}
			}
		}
		);
	}
	
	/**
	 * 强制升级
	 */
	private void constraintUpgrade(){
		
		BaseActivity baseActivity = (BaseActivity) context;
		// Only a confirm listener is given, so this dialog offers no way to skip the download.
		baseActivity.showDialog(eUpdate.desc, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				start();
			} 
		});
	}
	
	/**
	 * Starts the download service with the update data, closes the dialog and then lets the splash
	 * flow go on, so the app keeps running while the download takes place.
	 */
	private void start() {
		
		Intent intent = new Intent();
		intent.setClass(context, VersionDownLoadService.class);
		intent.putExtra("update_version", eUpdate);
		context.startService(intent);
		
		BaseActivity baseActivity = (BaseActivity) context;
		baseActivity.dismissDialog();
		
		if (splashCallBack != null) {
			splashCallBack.execute();
		}
	}
}
