/*
 * Base for the app's screens: onCreate opens the three preference files, builds the dialog,
 * loading, snack bar and reset helpers, reads the screen size and registers the activity with the
 * application's exit list. Only after that does it call the subclass's findViewId and findEvent.
 * Subclasses inherit helpers for the title bar, navigation with slide animations, login lookup,
 * preference storage, dialogs, the loading layer and toasts. onDestroy removes the activity from
 * the exit list and clears currentActivity, so helpers that go through currentActivity are meant
 * for use between onCreate and onDestroy. Umeng analytics is notified on create, resume and pause,
 * and before the process is killed on exit.
 */
package com.talmevan.medicineforum.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.SunnyApplication;
import com.talmevan.medicineforum.custom.ActionSheet;
import com.talmevan.medicineforum.custom.BottomBar;
import com.talmevan.medicineforum.custom.CustomLoading;
import com.talmevan.medicineforum.custom.SnackBar;
import com.talmevan.medicineforum.custom.TitleBar;
import com.talmevan.medicineforum.db.DBHelper;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.system.ExitAppUtils;
import com.talmevan.medicineforum.system.HandlerCallBackListener;
import com.talmevan.medicineforum.system.HandlerManager;
import com.talmevan.medicineforum.view.DialogUtils;
import com.talmevan.medicineforum.view.ResetView;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements HandlerCallBackListener, View.OnClickListener, ActionSheet.ActionSheetListener {

	/**
	 * application信息类实例
	 */
	protected SunnyApplication 				application;
	/**
	 * 当前活动实例
	 */
	protected BaseActivity 					currentActivity;
	/**
	 * 对话框实例
	 */
	protected DialogUtils 					dialogUtils;
	/**
	 * 数据操作实例
	 */
	protected DBHelper 						dbHelper;
	/**
	 * 屏幕参数
	 */
	protected DisplayMetrics 				displayMetrics;
	/**
	 * 状态管理实例
	 */
	protected HandlerManager.SunnyHandler 	handler;
	/**
	 * 加载层
	 */
	protected CustomLoading 				loading;
	/**
	 * 基本参数
	 */
	protected SharedPreferences				appInfo;
	/**
	 * 登录信息和自动登录参数
	 */
	protected SharedPreferences 			loginInfo;
	/**
	 * 设置信息
	 */
	protected SharedPreferences 			setupInfo;
	/**
	 * 自定义提示框
	 */
	protected SnackBar 						snackBar;
	/**
	 * 标题栏实例
	 */
	protected TitleBar 						titleBar;
	/**
	 * 底部栏
	 */
	protected BottomBar						bottomBar;
	/**
	 * 空页面
	 */
	protected LinearLayout 					noneContent;
	/**
	 * 屏幕宽度
	 */
	public int 								screenWidth;
	/**
	 * 屏幕高度
	 */
	public int 								screenHeight;
	/**
	 * 重新加载视图
	 */
	private ResetView 						resetView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
		// init runs before the two abstract hooks so subclasses can use every helper field inside
		// them. Its findViewById lookups only see a content view set before this point; otherwise
		// titleBar and noneContent stay null.
		init();
		findViewId();
		findEvent();
	}
	
	private void init() {
		// There are three separate preference files: appInfo holds int values, loginInfo holds
		// string values for auto login, and setupInfo holds boolean settings. The save and get
		// helpers below each pick one file by value type.
		appInfo = getSharedPreferences("appInfo", Context.MODE_PRIVATE);
		loginInfo = getSharedPreferences("login_info", Context.MODE_PRIVATE);
		setupInfo = getSharedPreferences("setup_info", Context.MODE_PRIVATE);
		
		//默认状态
		currentActivity = this;
		//信息
		dbHelper = DBHelper.getDbHelperInstance(currentActivity);
		
		dialogUtils = new DialogUtils(currentActivity);
		//默认状态
		handler = HandlerManager.getInstance().getHandler(this);
		//application
		application = (SunnyApplication) getApplication();
		//加载层
		loading = new CustomLoading(currentActivity);
		//标题栏
		titleBar = (TitleBar) findViewById(R.id.common_titleBar);
		// The null check covers layouts without common_titleBar; when the bar exists, its back
		// icon routes to onClick, which calls onBackPressed.
		if (titleBar != null)
		{
			titleBar.setBackButtonListener(this);
		}
		//屏幕信息
		displayMetrics = new DisplayMetrics();  
		
		// The default display's size in pixels is taken once here and not refreshed later; e.g. a
		// 1080x1920 screen gives screenWidth 1080 and screenHeight 1920.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;  
		screenHeight = displayMetrics.heightPixels; 
		//snackBar
		snackBar = new SnackBar(currentActivity);
		//reset
		resetView = new ResetView(currentActivity);
		//noneContent
		noneContent = (LinearLayout) findViewById(R.id.none_content_parent);
		
		// Paired with delActivity in onDestroy, so the application's exit list holds this activity
		// only while it is alive.
		application.exitAppUtils.addActivity(this);
	}
	
	/**
	 * 设置标题栏信息
	 * @param title
	 */
	public void setTitle(String title)
	{
		// Unlike the private initTitle, this tolerates a layout without a title bar by doing
		// nothing.
		if (titleBar != null)
		{
			titleBar.setTitle(title);
		}
	}
	
	/**
	 * 重载初始化标题栏
	 * @param title
	 */
	protected void initTitle(String title) {
		// Passes no right button, so the private overload hides both right-side views.
		initTitle(title, null, 0, null);
	}
	
	/**
	 * 初始化标题栏信息
	 * @param title
	 */
	protected void initTitle(String title, String btnText, View.OnClickListener onClickListener) {
		initTitle(title, btnText, 0, onClickListener);
	}
	
	/**
	 * 重载方法
	 * @param title
	 * @param resId
	 */
	protected void initTitle(String title, int resId, View.OnClickListener onClickListener) {
		initTitle(title, null, resId, onClickListener);
	}
	
	/**
	 * 显示重新加载视图，使用指定的监听事件
	 */
	public void showReset(View.OnClickListener onClickListener) {
		resetView.showReset(onClickListener);
	}
	
	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}
	
	/**
	 * 请求接口后，如果请求错误，需要显示重载功能
	 */
	protected void showReset()
	{
		resetView.showReset(this);
	}
	
	/**
	 * 隐藏重新加载视图
	 */
	protected void hideReset()
	{
		resetView.hideReset();
	}
	
	/**
	 * 显示空布局
	 */
	public void showNoneContent() {
		// Assumes the layout has none_content_parent; without it noneContent is null and this call
		// throws a NullPointerException, as does hideNoneContent.
		noneContent.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏空布局
	 */
	public void hideNoneContent() {
		noneContent.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化标题栏
	 * @param title 标题名称
	 * @param rightBtnText 右键按钮名称
	 * @param resId 右键图片按钮资源id
	 * @param onClickListener 右键监听事件
	 */
	@SuppressWarnings("deprecation")
	private void initTitle(String title, String rightBtnText, int resId, View.OnClickListener onClickListener) {
		// An empty or null title leaves the bar untouched, including the right buttons and the
		// back listener. There is no null check here, so a non-empty title needs a layout that
		// holds common_titleBar.
		if (!TextUtils.isEmpty(title))
		{
			titleBar.setTitle(title);
			titleBar.setBackButtonListener(this);
			
			// Picks the right side. The text button is used when both text and listener are given;
			// otherwise the image is used when resId is non-zero and a listener exists; otherwise
			// nothing shows. E.g. initTitle("Post", "Send", 0, l) shows the text button,
			// initTitle("Post", R.drawable.x, l) sets the image, and initTitle("Post") hides both.
			if (TextUtils.isEmpty(rightBtnText) || onClickListener == null)
			{
				if (resId != 0 && onClickListener != null)
				{
					ImageView imgBtn = titleBar.getRightImageButton();
					imgBtn.setBackgroundResource(resId);
					// The listener goes on the right parent container rather than the image
					// itself, so the whole right area takes the touch.
					titleBar.getRightParent().setOnClickListener(onClickListener);
				}
				else
				{
					titleBar.getRightButton().setVisibility(View.GONE);
					titleBar.getRightParent().setVisibility(View.GONE);
				}
			}
			else
			{
				Button rightBtn = titleBar.getRightButton();
				// Hides the image container so only the text button shows.
				titleBar.getRightParent().setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText(rightBtnText);
				rightBtn.setOnClickListener(onClickListener);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Only MainActivity asks for confirmation before leaving; every other screen finishes with
		// the closing slide.
		if (currentActivity instanceof MainActivity)
		{
			exit();
		}
		else
		{
			currentActivity.finish();
			// Called right after finish so this exit animation replaces the default transition.
			overridePendingTransition(R.anim.roll, R.anim.out_left_to_right);
		}
	}
	
	/**
	 * 当在主页Activity点击返回，提示用户退出程序
	 */
	private void exit() {
		// Shows a single-button dialog. Only pressing the confirm button reports the kill to
		// analytics and then calls ExitAppUtils.exit.
		showDialog(getString(R.string.exit_app), R.string.confirm, new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				MobclickAgent.onKillProcess(currentActivity);
				ExitAppUtils.getInstance().exit();
			}
		});
	}
	
	/**
	 * 打开一个activity
	 * @param pClass
	 */
	public void openActivity(Class<?> pClass)
	{
		openActivity(pClass, null);
		overridePendingTransition(R.anim.in_right_to_left, R.anim.roll);
	}
	
	/**
	 * 打开一个activity
	 * @param pClass
	 * @param pBundle
	 */
	public void openActivity(Class<?> pClass, Bundle pBundle)
	{
		// A null bundle starts the activity without extras; a non-null bundle's extras are copied
		// into the intent.
		Intent intent = new Intent(this, pClass);
		if (pBundle != null)
		{
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.in_right_to_left, R.anim.roll);
	}
	
	/**
	 * 打开一个打开activity，可以接收返回值
	 * @param pClass
	 * @param pBundle
	 */
	public void openActivityByResult(Class<?> pClass, int requestCode, Bundle pBundle)
	{
		Intent intent = new Intent(this, pClass);
		if (pBundle != null)
		{
			intent.putExtras(pBundle);
		}
		// The result comes back through onActivityResult with this requestCode.
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_right_to_left, R.anim.roll);
	}
	
	/**
	 * 打开一个打开activity，可以接收返回值
	 */
	public void openActivityByResult(Class<?> pClass, int requestCode)
	{
		openActivityByResult(pClass, requestCode, null);
	}
	
	/**
	 * 打开一个activity，打开系统自带
	 * @param pAction
	 */
	public void openActivity(String pAction)
	{
		openActivity(pAction, null);
	}
	
	/**
	 * 打开一个打开activity，打开系统自带
	 * @param pAction 操作
	 * @param pBundle 参数
	 */
	public void openActivity(String pAction, Bundle pBundle)
	{
		// Builds an implicit intent from the action string, with no slide animation unlike the
		// class-based overloads. startActivity throws ActivityNotFoundException when nothing
		// handles the action.
		Intent intent = new Intent(pAction);
		if (pBundle != null)
		{
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	
	/**
	 * 所有响应事件
	 */
	public void obtainMsg(Message msg) {
	}
	
	/**
	 * 标题栏返回按钮监听事件
	 */
	@Override
	public void onClick(View v) {
		// Only the title bar's back icon is handled here. Subclasses that override onClick for
		// their own views keep back navigation only if they pass that id on to super.
		switch (v.getId()) {
		case R.id.title_bar_arrow_back_icon:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 是否登录过
	 * 
	 * @return isLogin 登录标致
	 */
	protected boolean isLogin() {
		// True when either the session or the database yields a user.
		return getCurrentLoginUserInfo() != null;
	}

	/**
	 * 获取当前登录的用户信息
	 * @return eUserInfo 用户实体信息
	 */
	public EUserInfo getCurrentLoginUserInfo() {
		// Looks in the application session under login_info first, then falls back to dbHelper.
		// The database result is not written back to the session, so each miss queries again.
		// Returns null when neither source has a user.
		EUserInfo eUserInfo = null;
		if (application.getSession().containsKey("login_info")) {
			eUserInfo = (EUserInfo) application.getSession().get("login_info");
		} 
		
		if (eUserInfo == null){
			eUserInfo = dbHelper.obtainUserInfo();
		}
		
		return eUserInfo;
	}

	/**
	 * 设置金币数量
	 * @param gold 金币数量
	 */
	protected void setCurrentGold(int gold) {
		// Needs a logged-in user, because userInfo is dereferenced without a check. The new count
		// goes only into the session, which getCurrentLoginUserInfo reads first; the database copy
		// is not touched.
		EUserInfo userInfo = getCurrentLoginUserInfo();
		userInfo.goldCoin = gold;
		application.getSession().put("login_info", userInfo);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
	}
	
	/**
	 * 显示底部操作栏
	 */
	protected void showActionSheet() {
	}
	
	/**
	 * 保存配置文件
	 * 
	 * @param key
	 *            保存键
	 * @param value
	 *            保存值
	 * @return isSave 保存标致
	 */
	protected boolean saveSharedPreferences(String key, int value) {
		// Int values go to appInfo and are read back by getSharedPreferences(String), which
		// returns -1 for a missing key. commit writes synchronously and returns whether it
		// succeeded.
		SharedPreferences.Editor editor = appInfo.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	
	/**
	 * 保存配置文件
	 * 
	 * @param key
	 *            保存键
	 * @param value
	 *            保存值
	 * @return isSave 保存标致
	 */
	protected boolean saveSharedPreferences(String key, String value) {
		// String values go to loginInfo instead, where getAutoLoginParams reads them with "" as
		// the default and clearLoginParam wipes them.
		SharedPreferences.Editor editor = loginInfo.edit();
		editor.putString(key, value);
		return editor.commit();
	}
	
	/**
	 * 设置设置信息
	 * @param key
	 * @param value
	 */
	protected void saveSetupInfo(String key, boolean value) {
		setupInfo.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * 获取设置信息
	 * @param key
	 * @return
	 */
	protected boolean getSetupInfo(String key) {
		// A setting that was never saved reads as false.
		return setupInfo.getBoolean(key, false);
	}
	
	/**
	 * 获取登录信息中的键所对应的值
	 * 
	 * @param key
	 *            键
	 * @return params 获取的值
	 */
	protected String getAutoLoginParams(String key) {
		return loginInfo.getString(key, "");
	}
	
	/**
	 * 清除自动登录信息
	 */
	protected void clearLoginParam() {
		// Removes every key in login_info, including anything saved through the String overload of
		// saveSharedPreferences.
		loginInfo.edit().clear().commit();
	}
	
	protected int getSharedPreferences(String key) {
		return appInfo.getInt(key, -1);
	}

	/**
	 * 不带按钮的提示框显示
	 * 
	 * @param content
	 *            提示信息
	 */
	public void showDialog(String content) {
		dialogUtils.showDialog(content);
	}
	
	public void showDialog(String content, int btnName, DialogInterface.OnClickListener onClickListener) {
		dialogUtils.showDialog(content, btnName, onClickListener);
	}
	
	/**
	 * 显示一个对话框并处理单击事件
	 * @param content
	 * @param onClickListener
	 */
	public void showDialog(String content, DialogInterface.OnClickListener ... onClickListener) {
		dialogUtils.showDialog(content, onClickListener);
	}
	
	/**
	 * 显示一个对话框并处理单击事件
	 * @param content
	 * @param onClickListener
	 */
	public void showDialog(String content, DialogInterface.OnClickListener onClickListener) {
		dialogUtils.showDialog(content, onClickListener);
	}
	
	/**
	 * 显示一个对话框并处理单击事件
	 * @param text
	 * @param firstText
	 * @param secondText
	 * @param firstButtonListener
	 * @param secondButtonListener
	 */
	protected void showDialog(String text, int firstText, int secondText, 
			DialogInterface.OnClickListener firstButtonListener, DialogInterface.OnClickListener secondButtonListener)
	{
		dialogUtils.showDialog(text, firstText, secondText, firstButtonListener, secondButtonListener);
	}

	/**
	 * 隐藏提示框
	 */
	public void dismissDialog() {
		dialogUtils.dismissDialog();
	}

	/**
	 * 显示自定义加载层
	 */
	public void show() {
		// Showing is skipped while the layer is already visible, so the cancellable flag cannot
		// change on a visible layer. For example, after showNoneCancel a call to show leaves the
		// layer non-cancellable until dismiss.
		if (loading != null && !loading.isShowing()) {
			loading.setCancelable(true);
			loading.show();
		}
	}

	/**
	 * 显示不可取消的自定义加载层
	 */
	public void showNoneCancel() {
		if (loading != null && !loading.isShowing()) {
			// The same loading instance is shared; show() makes it cancellable again.
			loading.setCancelable(false);
			loading.show();
		}
	}

	/**
	 * 关闭加载层
	 */
	public void dismiss() {
		// With nothing visible this does nothing, so request callbacks can call it
		// unconditionally.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	/**
	 * 发送请求
	 */
	protected void sendRequest() {
		// By default this hook only raises the cancellable loading layer; subclasses that override
		// it must call super to keep that layer.
		show();
	}
	
	/**
	 * 吐丝提示
	 * @param content
	 */
	public void toast(String content)
	{
		try 
		{
			// Blank text and the literal string "null" are dropped. Any exception, such as
			// currentActivity being null after onDestroy, is logged rather than thrown.
			if (!TextUtils.isEmpty(content) && !content.equals("null"))
			{
				currentActivity.toast(content, Toast.LENGTH_SHORT);
			}
		}
		catch (Exception e)
		{
			LogUtils.e("toast error");
		}
		
	}
	
	public void toast(String content, int time)
	{
		// Only empty text is filtered here; the "null" check lives only in the one-argument
		// overload.
		if (!TextUtils.isEmpty(content))
		{
			Toast.makeText(currentActivity, content, time).show();
		}
	}
	
	/**
	 * 显示toast
	 * @param content
	 */
	protected void toastLong(String content)
	{
		// Despite the method's name, this goes through the SnackBar rather than a system Toast.
		snackBar.show(content, (short) 5000);
	}
	
	/**
	 * 显示底部栏
	 * @param clickListeners
	 */
	protected void showBottomBar(View.OnClickListener clickListeners) {
		// A new BottomBar is built on every call and replaces the one held in the field.
		bottomBar = new BottomBar(currentActivity, clickListeners);
		bottomBar.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still on screen is dismissed before the window goes away.
		if (dialogUtils.dialog != null && dialogUtils.dialog.isShowing())
		{
			dialogUtils.dialog.dismiss();
		}
		// So is the loading layer of a request still running.
		dismiss();
		
		// Pairs with addActivity in init. Clearing currentActivity afterwards makes later use of
		// it from pending callbacks throw; toast(String) catches that.
		application.exitAppUtils.delActivity(this);
		currentActivity = null;
	}

	/**
	 * 查找控件
	 */
	protected abstract void findViewId();

	/**
	 * 查找所有监听事件
	 */
	protected abstract void findEvent();
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so analytics sees each period this screen spends in the foreground.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
