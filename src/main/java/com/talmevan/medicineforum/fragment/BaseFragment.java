package com.talmevan.medicineforum.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.BaseActivity;
import com.talmevan.medicineforum.net.InterfaceCollection;
import com.talmevan.medicineforum.system.HandlerCallBackListener;
import com.talmevan.medicineforum.system.HandlerManager;
import com.talmevan.medicineforum.view.ResetView;

/**
 * 所有Fragment基类
 * 生命周期：构造时创建handler和接口实例，onAttach中取得宿主Activity，onCreateView中加载布局，
 * onViewCreated中（视图已加入容器之后）依次调用findView()和start()。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, HandlerCallBackListener {

	/**
	 * 宿主Activity，onAttach之后不为空
	 */
	protected BaseActivity 					currentActivity;
	/**
	 * onCreateViewByLayoutId()所指定布局加载出的根视图
	 */
	protected View 							currentView;
	/**
	 * 接口实例，每次请求前用setInteraction指定回调
	 */
	protected InterfaceCollection 			interfaceCollection;
	/**
	 * 状态管理实例，消息在主线程交给obtainMsg
	 */
	protected HandlerManager.SunnyHandler 	handler;
	/**
	 * 重新加载视图（本Fragment布局中的reset_load）
	 */
	private ResetView 						resetView;
	/**
	 * 空布局（本Fragment布局中的none_content_parent）
	 */
	private View 							noneContent;
	/**
	 * 最近一次收到的消息what，重新加载时再次发送
	 */
	private int 							loadWhat;

	public BaseFragment() {
		// Created at construction: the pager adapter may ask for the handler before this
		// fragment is attached.
		handler = HandlerManager.getInstance().getHandler(this);
		interfaceCollection = new InterfaceCollection();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a BaseActivity, or this cast throws ClassCastException.
		currentActivity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here; the fragment manager adds the returned view to container.
		currentView = inflater.inflate(onCreateViewByLayoutId(), container, false);
		// Both views are optional in a fragment layout; without them the show and hide methods
		// below do nothing.
		resetView = new ResetView(currentView);
		noneContent = currentView.findViewById(R.id.none_content_parent);
		return currentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The view is already in its container here, so findView may also look up ids through
		// currentActivity; both run before onActivityCreated.
		findView();
		start();
	}

	/**
	 * 返回状态管理实例
	 */
	public HandlerManager.SunnyHandler getHandler() {
		return handler;
	}

	/**
	 * 所有响应事件，msg.what为页面位置
	 */
	@Override
	public void obtainMsg(Message msg) {
		// Subclasses that override obtainMsg must call super, or the retry button resends a stale
		// what.
		loadWhat = msg.what;
	}

	/**
	 * 重新加载按钮监听事件：隐藏重新加载视图，并再次发送最近的加载消息
	 */
	@Override
	public void onClick(View v) {
		// Subclasses that override onClick must pass reset_load_btn clicks to super to keep the
		// retry.
		if (v.getId() == R.id.reset_load_btn) {
			hideReset();
			// Resending the last what through the same handler makes obtainMsg run that load
			// again.
			handler.sendEmptyMessage(loadWhat);
		}
	}

	/**
	 * 显示加载层
	 */
	public void show() {
		// Before onAttach currentActivity is null, and this does nothing.
		if (currentActivity != null) {
			currentActivity.show();
		}
	}

	/**
	 * 关闭加载层
	 */
	public void dismiss() {
		if (currentActivity != null) {
			currentActivity.dismiss();
		}
	}

	/**
	 * 请求失败后显示重新加载视图，点击由onClick处理
	 */
	public void showReset() {
		// With this as the listener, the retry click reaches onClick above.
		showReset(this);
	}

	/**
	 * 显示重新加载视图，使用指定的监听事件
	 */
	public void showReset(View.OnClickListener onClickListener) {
		if (resetView != null) {
			resetView.showReset(onClickListener);
		}
	}

	/**
	 * 隐藏重新加载视图
	 */
	public void hideReset() {
		if (resetView != null) {
			resetView.hideReset();
		}
	}

	/**
	 * 显示空布局
	 */
	public void showNoneContent() {
		if (noneContent != null) {
			noneContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏空布局
	 */
	public void hideNoneContent() {
		if (noneContent != null) {
			noneContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 布局id
	 */
	protected abstract int onCreateViewByLayoutId();

	/**
	 * 查找控件
	 */
	protected abstract void findView();

	/**
	 * 控件查找完成后，完成数据展示工作
	 */
	protected abstract void start();
}
