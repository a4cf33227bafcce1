/*
 * Builds and shows CustomDialog prompts with one, two or three buttons, plus a picker dialog and a
 * register-success dialog. The public showDialog overloads fill in the default title and a button
 * count, then pass to the private showDialog, which picks the buttons by btnNum. Each method that
 * builds a dialog stores it in the shared dialog field, and dismissDialog closes that one, so only
 * the most recent dialog can be dismissed through this object. The optional dialogCallBack runs
 * only after the two-button cancel.
 */
package com.talmevan.medicineforum.view;

import android.content.Context;
import android.content.DialogInterface;

import com.lidroid.xutils.util.LogUtils;
import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.custom.CustomDialog;
import com.talmevan.medicineforum.custom.CustomDialog.Builder;

/**
 * 弹出对话框的统一提示管理工具
 * 
 * @ClassName: DialogUtils
 * @Description: <p>包含:
 *               <li>1.错误提示
 *               <li>2.正确提示
 *               <li>3.消息提示
 *               <li>包含一个按钮，两个按钮，三个按钮
 *               <p>
 * 
 */
public class DialogUtils
{
	/**
	 * Replaced by each show call, so older dialogs are no longer reachable from here.
	 */
	public CustomDialog		dialog;
	private Context				context;

	/** 单个按钮提醒 */
	public static final int	SINGLE_BTN	= 1;
	/** 两个按钮提醒 */
	public static final int	SECOND_BTN	= 2;
	/** 三个按钮提醒 */
	public static final int	THIRD_BTN	= 3;

	public DialogUtils(Context context)
	{
		this.context = context;
	}

	/**
	 * 滚轮选择器
	 *
	 */
	public void showDialogPicker(String message, DialogInterface.OnClickListener clickListener)
	{
		Builder builder = new Builder(context);
		builder.setTitle(message);
		builder.setPositiveButton(R.string.confirm, clickListener);
		// The cancel button closes the picker through the shared field.
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dismissDialog();
			}
		});

		dialog = builder.createPicker();
		dialog.show();
	}

	/**
	 * 自定义展示对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param message
	 *            对话框提示信息
	 * @param clickName
	 *            按钮的名称
	 * @param thirdName
	 *            第三个按钮的名称
	 * @param btnNum
	 *            对话框按钮的数量
	 * @param confirmClick
	 *            确定按钮事件
	 * @param thirdClick
	 *            第三个按钮的事件
	 */
	private void showDialog(String title, String message, int clickName, int thirdName, int btnNum, DialogInterface.OnClickListener confirmClick, DialogInterface.OnClickListener thirdClick)
	{

		try
		{
			Builder builder = new Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);

			// Any btnNum other than 1, 2 or 3 matches no case, and the dialog is built with no
			// buttons.
			switch (btnNum)
			{
			case SINGLE_BTN:
				// A clickName of 0 means no custom label was given, so the default confirm string
				// is used.
				int positiveButtonName = clickName != 0 ? clickName : R.string.confirm;
				builder.setPositiveButton(positiveButtonName, confirmClick);
				break;
			case SECOND_BTN:

				positiveButtonName = clickName != 0 ? clickName : R.string.confirm;
				builder.setPositiveButton(positiveButtonName, confirmClick);

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dismissDialog();

						// The caller's callback runs after the dialog has closed. It is skipped
						// while the field is null.
						if (dialogCallBack != null)
							dialogCallBack.dialogCallback();
					}
				});
				break;
			case THIRD_BTN:

				positiveButtonName = clickName == 0 ? R.string.confirm : clickName;
				builder.setPositiveButton(positiveButtonName, confirmClick);

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dismissDialog();
					}
				});

				// A thirdName of 0 falls back to the dismiss string for the neutral button.
				int neutralButtonName = thirdName == 0 ? R.string.dismiss : thirdName;
				builder.setNeutralButton(neutralButtonName, thirdClick);
				break;
			}

			dialog = builder.create();

			if (context != null && !dialog.isShowing())
				dialog.show();

		} catch (Exception e)
		{
			e.printStackTrace();
			LogUtils.e("dialog show error");
		}
	}

	public void dismissDialog()
	{
		try
		{
			// The guard makes repeated calls, or calls before any show, do nothing.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e)
		{
			e.printStackTrace();
			LogUtils.e("dialog dismiss error");
		}
	}

	public void showDialog(String message)
	{
		// Uses the default title and one button that just closes the dialog.
		showDialog("温馨提示", message, 0, 0, DialogUtils.SINGLE_BTN, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dismissDialog();
			}
		}, null);
	}

	public void showDialog(String message, DialogInterface.OnClickListener clickListener)
	{
		// The caller's listener replaces the default one that dismisses.
		showDialog("温馨提示", message, 0, 0, DialogUtils.SINGLE_BTN, clickListener, null);
	}

	public void showDialog(String message, int clickName, DialogInterface.OnClickListener clickListener)
	{
		// Two buttons: clickName labels the positive one, and cancel also fires dialogCallBack.
		showDialog("温馨提示", message, clickName, 0, DialogUtils.SECOND_BTN, clickListener, null);
	}

	public void showDialogRegister(DialogInterface.OnClickListener... listeners)
	{
		Builder builder = new Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("恭喜，注册成功");
		// Needs at least two listeners: listeners[0] goes to the negative button and listeners[1]
		// to the positive one.
		builder.setNegativeButton(context.getString(R.string.register_success_dialog_str1), listeners[0]);
		builder.setPositiveButton(context.getString(R.string.register_success_dialog_str2), listeners[1]);

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * A call with exactly one listener picks the fixed two-argument overload, since Java prefers
	 * fixed arity over varargs, so this one runs with two or more.
	 */
	public void showDialog(String message, DialogInterface.OnClickListener... listeners)
	{
		Builder builder = new Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		// The confirm label sits on the negative button with listeners[0], and the cancel label on
		// the positive button with listeners[1].
		builder.setNegativeButton(context.getString(R.string.confirm), listeners[0]);
		builder.setPositiveButton(context.getString(R.string.cancel), listeners[1]);

		dialog = builder.create();
		dialog.show();
	}

	public void showDialog(String message, int clickName, int thirdName, DialogInterface.OnClickListener confirmClick, DialogInterface.OnClickListener thirdClick)
	{
		showDialog("温馨提示", message, clickName, thirdName, DialogUtils.THIRD_BTN, confirmClick, thirdClick);
	}

	/**
	 * 对话框的回调
	 * 
	 * @ClassName: DialogCallBack
	 */
	public interface DialogCallBack
	{
		public void dialogCallback();
	}

	/**
	 * Null unless the caller sets it. It is read only by the two-button cancel handler.
	 */
	public DialogCallBack	dialogCallBack;
}
