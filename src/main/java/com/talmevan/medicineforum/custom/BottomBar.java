/*
 * Presents a dialog pinned to the bottom of the window with a submit button and a cancel button.
 * Only the constructor that takes a listener stores one. onCreate inflates the layout and wires
 * the buttons through initializeView and setEvent, then sets the window's animation and its bottom
 * gravity.
 */
package com.talmevan.medicineforum.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.medicineforum.R;

public class BottomBar extends Dialog {

	private ImageView barIV1, barIV2, barIV3;
	private TextView item1Name, item2Name, item3Name;
	private Button btnSubmit, btnCancel;
	private TextView title;
	private LinearLayout item1, item2, item3;
	private int[] res;
	private String[] btnNames;
	private View.OnClickListener[] onClickListeners;
	private View.OnClickListener listener;
	private Context context;

	public BottomBar(Context context) {
		super(context);
	}

	public BottomBar(Context context, int theme) {
		super(context, theme);
	}

	protected BottomBar(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Uses the submit dialog theme. The given listener goes on the submit button, which does not
	 * dismiss the dialog on its own, so the listener must do so if needed.
	 */
	public BottomBar(Context context, View.OnClickListener listener) {
		super(context, R.style.submit_dialog_theme);
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_bar);
		initializeView();
		Window win = getWindow();
		win.setWindowAnimations(R.style.bottom_bar_style);
		// Makes the dialog receive the window's key and touch callbacks.
		win.setCallback(this);
		win.setGravity(Gravity.BOTTOM);
	}

	private void initializeView() {
		btnSubmit = (Button) findViewById(R.id.bottom_bar_submit);
		btnCancel = (Button) findViewById(R.id.bottom_bar_cancel);
		setEvent();
	}

	private void setEvent() {
		// With any constructor other than the listener one, listener is null and the submit button
		// gets no handler.
		btnSubmit.setOnClickListener(listener);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
