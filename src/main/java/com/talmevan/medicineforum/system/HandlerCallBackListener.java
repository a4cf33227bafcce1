package com.talmevan.medicineforum.system;

import android.os.Message;

/**
 * 状态回调接口：HandlerManager.SunnyHandler在主线程收到的消息都交给它处理
 */
public interface HandlerCallBackListener {

	/**
	 * 处理一条消息，在主线程调用
	 * 
	 * @param msg
	 */
	void obtainMsg(Message msg);
}
