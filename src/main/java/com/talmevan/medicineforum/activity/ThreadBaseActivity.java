/*
 * Base for activities that run background work. On creation it builds a ButtonLogicControl for
 * toggling buttons and calls initES on the ThreadManager with the running activity's simple class
 * name and 1. VerifyActivity later submits its countdown task under its own simple name.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.talmevan.medicineforum.system.ThreadManager;
import com.talmevan.medicineforum.view.ButtonLogicControl;

public abstract class ThreadBaseActivity extends BaseActivity {

	protected ButtonLogicControl buttonLogicControl;
	protected ThreadManager threadManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonLogicControl = new ButtonLogicControl();
		threadManager = ThreadManager.getThreadManager();
		threadManager.initES(currentActivity.getClass().getSimpleName(), 1);
	}
	
	// 仅检查第一个输入框
	protected boolean hasText(EditText... editTexts) {
		// Returns false when called with no arguments, and also when the first field is empty.
		boolean result = false;
		if (editTexts.length > 0) {
			String text = editTexts[0].getText().toString();
			if(!TextUtils.isEmpty(text)){
				result = true;
			}
		}
		return result;
	}
	
	private void btnIsDisabled(Button btn, boolean disabled) {
		buttonLogicControl.disabledOrEnabled(btn, disabled);
	}
}
