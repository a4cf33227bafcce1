/*
 * Holds process-wide state for the app: a static lookup from emoticon resource name to drawable
 * id, filled once when the class loads, plus the shared exit manager, the database helper and an
 * in-memory session map. onCreate creates the DBHelper with this application before any activity
 * runs. The session map lives only as long as the process, so anything put there, such as the
 * login info or the forum list, is gone after a restart.
 */
package com.talmevan.medicineforum;

import android.app.Application;

import com.talmevan.medicineforum.db.DBHelper;
import com.talmevan.medicineforum.system.ExitAppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序全局信息
 */
public class SunnyApplication extends Application {

	/**
	 * 表情资源：key为表情的资源名(如"zemoji_e1")，value为对应的drawable id
	 */
	public static Map<String, Integer> mEmoticonsId = new HashMap<String, Integer>();

	static {
		// Drawable ids for the 58 emoticons, listed in order from e1 to e58; a new emoticon must
		// be appended at the end so that its generated key lines up.
		int[] emoticons = { R.drawable.zemoji_e1, R.drawable.zemoji_e2, R.drawable.zemoji_e3,
				R.drawable.zemoji_e4, R.drawable.zemoji_e5, R.drawable.zemoji_e6, R.drawable.zemoji_e7,
				R.drawable.zemoji_e8, R.drawable.zemoji_e9, R.drawable.zemoji_e10, R.drawable.zemoji_e11,
				R.drawable.zemoji_e12, R.drawable.zemoji_e13, R.drawable.zemoji_e14, R.drawable.zemoji_e15,
				R.drawable.zemoji_e16, R.drawable.zemoji_e17, R.drawable.zemoji_e18, R.drawable.zemoji_e19,
				R.drawable.zemoji_e20, R.drawable.zemoji_e21, R.drawable.zemoji_e22, R.drawable.zemoji_e23,
				R.drawable.zemoji_e24, R.drawable.zemoji_e25, R.drawable.zemoji_e26, R.drawable.zemoji_e27,
				R.drawable.zemoji_e28, R.drawable.zemoji_e29, R.drawable.zemoji_e30, R.drawable.zemoji_e31,
				R.drawable.zemoji_e32, R.drawable.zemoji_e33, R.drawable.zemoji_e34, R.drawable.zemoji_e35,
				R.drawable.zemoji_e36, R.drawable.zemoji_e37, R.drawable.zemoji_e38, R.drawable.zemoji_e39,
				R.drawable.zemoji_e40, R.drawable.zemoji_e41, R.drawable.zemoji_e42, R.drawable.zemoji_e43,
				R.drawable.zemoji_e44, R.drawable.zemoji_e45, R.drawable.zemoji_e46, R.drawable.zemoji_e47,
				R.drawable.zemoji_e48, R.drawable.zemoji_e49, R.drawable.zemoji_e50, R.drawable.zemoji_e51,
				R.drawable.zemoji_e52, R.drawable.zemoji_e53, R.drawable.zemoji_e54, R.drawable.zemoji_e55,
				R.drawable.zemoji_e56, R.drawable.zemoji_e57, R.drawable.zemoji_e58 };
		// The array runs in number order, so entry i is "zemoji_e" + (i + 1).
		for (int i = 0; i < emoticons.length; i++) {
			// Example: index 0 gives the key "zemoji_e1" and index 57 gives "zemoji_e58"; because
			// the array is in order, each key is put exactly once.
			mEmoticonsId.put("zemoji_e" + (i + 1), emoticons[i]);
		}
	}

	/**
	 * 退出程序管理，与ExitAppUtils.getInstance()是同一个实例
	 */
	public ExitAppUtils exitAppUtils = ExitAppUtils.getInstance();
	/**
	 * 数据操作实例，与BaseActivity中的dbHelper是同一个单例
	 */
	public DBHelper dbHelper;
	/**
	 * 会话数据(登录信息、版块等)，只保存在内存中
	 */
	private Map<String, Object> session = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Created here first, so the DBHelper singleton keeps the application context rather than
		// the first activity's.
		dbHelper = DBHelper.getDbHelperInstance(this);
	}

	/**
	 * 获取会话数据；每次返回同一个Map，修改对所有调用者可见
	 */
	public Map<String, Object> getSession() {
		return session;
	}
}
