package com.talmevan.medicineforum.system;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 状态管理：为每个界面或服务提供绑定在主线程上的Handler
 */
public class HandlerManager {

	private static HandlerManager handlerManager;

	private HandlerManager() {
	}

	public static synchronized HandlerManager getInstance() {
		if (handlerManager == null) {
			handlerManager = new HandlerManager();
		}
		return handlerManager;
	}

	/**
	 * 获取一个新的Handler，它收到的消息都交给listener
	 * 
	 * @param listener
	 * @return
	 */
	public SunnyHandler getHandler(HandlerCallBackListener listener) {
		// Each call returns a new handler. The manager keeps no reference to it, so handlers are
		// never shared between listeners.
		return new SunnyHandler(listener);
	}

	/**
	 * 绑定主线程的Handler；消息可以从任意线程发送，listener总是在主线程收到
	 */
	public static class SunnyHandler extends Handler {

		private HandlerCallBackListener listener;

		public SunnyHandler(HandlerCallBackListener listener) {
			// Bound to the main looper, so workers (countdown, downloads, image preparation) can send
			// and the listener may touch views.
			super(Looper.getMainLooper());
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			// With a null listener, messages are taken off the queue and dropped.
			if (listener != null) {
				listener.obtainMsg(msg);
			}
		}
	}
}
