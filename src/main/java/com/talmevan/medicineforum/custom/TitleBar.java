/*
 * Inflates a title bar layout into this LinearLayout and exposes its back area, title text, right
 * text button and right image button. The listener and text setters check current visibility
 * first, so the right controls must already be shown before they are wired. hide and show toggle
 * the whole bar and keep isShow in step with it. The static cache map is shared by every instance.
 */
package com.talmevan.medicineforum.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.medicineforum.R;

import java.util.HashMap;
import java.util.Map;

public class TitleBar extends LinearLayout {

	private TextView title;
	private Button rightButton;
	private LinearLayout arrowBack;
	private FrameLayout rightParent;
	private ImageButton rightIB;
	public boolean isShow = true;
	public static Map<String, Drawable> cache = new HashMap<>();

	public TitleBar(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.title_bar_layout_style, this, true);
		initView();
	}

	private void initView() {
		arrowBack = (LinearLayout) findViewById(R.id.title_bar_arrow_back_icon);
		rightButton = (Button) findViewById(R.id.title_bar_right_button);
		title = (TextView) findViewById(R.id.title_bar_text);
		rightParent = (FrameLayout) findViewById(R.id.title_bar_right_ll_parent_id);
		rightIB = (ImageButton) findViewById(R.id.title_bar_right_img);
	}

	public ImageButton getRightImageButton() {
		return rightIB;
	}

	public void setRightBtnGone() {
		rightParent.setVisibility(View.GONE);
	}

	public void setRightBtnVisible() {
		rightParent.setVisibility(View.VISIBLE);
	}

	public FrameLayout getRightParent() {
		return rightParent;
	}

	public void setRightButText(String text) {
		// If the right button is not visible, the text is silently dropped; setBtnName sets the
		// text regardless of visibility.
		if (rightButton.getVisibility() == View.VISIBLE)
			rightButton.setText(text);
	}

	public void setBackButtonListener(OnClickListener clickListener) {
		if (arrowBack.getVisibility() == View.VISIBLE)
			arrowBack.setOnClickListener(clickListener);
	}

	/**
	 * Prefers the text button. Only when it is hidden and the right frame is visible does the
	 * listener go on both the frame and its image button, so a tap on either reaches it. If
	 * neither is visible, nothing is attached.
	 */
	public void setRightListener(OnClickListener clickListener) {
		if (rightButton.getVisibility() == View.VISIBLE)
			rightButton.setOnClickListener(clickListener);
		else if (rightParent.getVisibility() == View.VISIBLE) {
			rightParent.setOnClickListener(clickListener);
			rightIB.setOnClickListener(clickListener);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
		isShow = false;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		isShow = true;
	}

	public void setTitle(String titleContent) {
		title.setText(titleContent);
	}

	public void setBtnName(String name) {
		rightButton.setText(name);
	}

	public Button getRightButton() {
		return rightButton;
	}
}
