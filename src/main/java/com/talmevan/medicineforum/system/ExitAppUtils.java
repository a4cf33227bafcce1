package com.talmevan.medicineforum.system;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 退出程序管理：记录所有打开的Activity，退出或注销时统一关闭
 */
public class ExitAppUtils {

	private static ExitAppUtils exitAppUtils;
	/**
	 * 已注册的Activity，BaseActivity在onCreate中加入，onDestroy中移除
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitAppUtils() {
	}

	public static synchronized ExitAppUtils getInstance() {
		if (exitAppUtils == null) {
			exitAppUtils = new ExitAppUtils();
		}
		return exitAppUtils;
	}

	/**
	 * 注册Activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Null and duplicates are ignored, so each activity is finished at most once.
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 移除Activity
	 * 
	 * @param activity
	 */
	public void delActivity(Activity activity) {
		// Removing an activity that is not registered, or null, changes nothing.
		activityList.remove(activity);
	}

	/**
	 * 退出程序：关闭所有已注册的Activity
	 */
	public void exit() {
		// Finishing every activity ends the app; the process itself is not killed here, so nothing
		// is cut off while it is still running.
		finishAll();
	}

	/**
	 * 注销：关闭所有已注册的Activity，进程保留；之后打开的Activity(如登录界面)不受影响
	 */
	public void logout() {
		finishAll();
	}

	private void finishAll() {
		// A copy is walked because an activity's onDestroy calls delActivity on this list.
		List<Activity> activities = new ArrayList<Activity>(activityList);
		// The list is cleared before finishing, so the delActivity calls made during finish find
		// nothing to remove.
		activityList.clear();
		for (Activity activity : activities) {
			// Activities that are already finishing are skipped.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
