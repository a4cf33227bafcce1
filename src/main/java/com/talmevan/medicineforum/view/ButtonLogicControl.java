/*
 * Switches a button between an enabled and a disabled look, and runs a countdown on a background
 * thread that reports to a SunnyHandler. A thread runs CountDown, which calls countDown. countDown
 * sleeps one second before each message, so the handler gets the remaining seconds from second
 * down to 1, and then, one second later, an end message.
 */
package com.talmevan.medicineforum.view;

import android.os.Message;
import android.widget.Button;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.system.HandlerManager.SunnyHandler;

/**
 * 按钮逻辑工具
 * 
 * @ClassName: ButtonLogicControl
 * @Description: <p>包含:
 *               <li>1.倒计时
 * 
 *               <p>
 * 
 */
public class ButtonLogicControl
{

	/**
	 * 设置按钮的状态
	 * 
	 */
	public void disabledOrEnabled(Button button, boolean isEnabled)
	{
		button.setEnabled(isEnabled);
		
		// The background drawable follows the enabled state, so a disabled button also looks
		// disabled.
		if (isEnabled)
		{
			button.setBackgroundResource(R.drawable.common_button_selecter);
		}
		else
		{
			button.setBackgroundResource(R.drawable.common_disenable_btn_press_shape);
		}
	}

	/**
	 * 每秒发送一次剩余秒数，结束后再等一秒发送结束消息
	 */
	private static void countDown(final int second, final SunnyHandler handler)
	{
		// With second = 3 the loop sends 3, 2 and 1. With second = 0 it sends no tick, only the
		// end message after one second.
		for (int i = second; i != 0; i--)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				// An interrupt cancels the countdown: no further message is sent.
				e.printStackTrace();
				return;
			}

			Message msg = handler.obtainMessage();
			msg.arg1 = i;
			// Code 39173 marks a tick, and arg1 carries the seconds left.
			msg.what = 39173;
			handler.sendMessage(msg);
		}

		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return;
		}

		// Code 39174 marks the end of the countdown. It is not sent if the wait is interrupted.
		handler.sendEmptyMessage(39174);
	}

	/**
	 * 倒计时任务
	 * 
	 */
	public static class CountDown implements Runnable
	{
		private int				second;
		private SunnyHandler	handler;

		public CountDown(int second, SunnyHandler handler)
		{
			this.second = second;
			this.handler = handler;
		}

		public void run()
		{
			countDown(second, handler);
		}
	}
}
