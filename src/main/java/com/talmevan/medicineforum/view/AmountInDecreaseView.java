/*
 * A horizontal stepper that keeps an integer in a text field between min and max, changed by the
 * minus and plus buttons or by typing. A click reads the value through getNumber, steps it by one
 * and writes it back through setNumber, which clamps it and moves the cursor to the end.
 * afterTextChanged runs on every edit. It rewrites values above max at once and enables each
 * button only while a step in its direction stays in range. Values below min are raised only when
 * the field loses focus.
 */
package com.talmevan.medicineforum.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talmevan.medicineforum.R;

/**
 * 数量加减控件：减号、可输入的数字、加号。数字限制在 [min, max] 之间（发帖悬赏的金币数）。
 */
public class AmountInDecreaseView extends LinearLayout implements View.OnClickListener, TextWatcher {

	/**
	 * 减号按钮
	 */
	private Button 		decreaseBtn;
	/**
	 * 数字输入框
	 */
	private EditText 	numberET;
	/**
	 * 加号按钮
	 */
	private Button 		increaseBtn;
	/**
	 * 最小值
	 */
	private int 		min = 0;
	/**
	 * 最大值
	 */
	private int 		max = Integer.MAX_VALUE;

	/**
	 * The inflated layout must contain views with the ids decrease, number and increase, or the
	 * casts and listener calls below fail.
	 */
	public AmountInDecreaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.amount_indecrease_view, this, true);
		decreaseBtn = (Button) findViewById(R.id.decrease);
		numberET = (EditText) findViewById(R.id.number);
		increaseBtn = (Button) findViewById(R.id.increase);
		decreaseBtn.setOnClickListener(this);
		increaseBtn.setOnClickListener(this);
		numberET.addTextChangedListener(this);
		// 输入时允许暂时小于最小值（例如正在输入 150 的第一位），离开输入框时再补到最小值
		numberET.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// An empty field stays empty on blur. Otherwise the typed value is clamped, e.g. 5
				// typed with a range of [10, 100] becomes 10.
				if (!hasFocus && !TextUtils.isEmpty(numberET.getText())) {
					setNumber(getNumber());
				}
			}
		});
		// Runs after the text listener is attached, so the resulting afterTextChanged sets the
		// initial button state: with min 0, decrease starts disabled.
		setNumber(min);
	}

	/**
	 * 设置取值范围，当前值重置为最小值
	 * @param min 最小值
	 * @param max 最大值
	 */
	public void setNumberRange(int min, int max) {
		this.min = min;
		this.max = max;
		// Writing the value also refreshes both buttons through afterTextChanged.
		setNumber(min);
	}

	/**
	 * 当前数字，输入框为空时返回 0，否则返回限制在 [min, max] 内的值
	 */
	public int getNumber() {
		String text = numberET.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			// Returns 0 even when min is above 0. With min 5, plus on an empty field gives 0 + 1 =
			// 1, which clamps to 5.
			return 0;
		}
		// parseInt throws NumberFormatException for text that is not a decimal int.
		return clamp(Integer.parseInt(text));
	}

	/**
	 * With the range [10, 100], 150 gives 100, 3 gives 10 and 42 is kept.
	 */
	private int clamp(int number) {
		if (number > max) {
			return max;
		}
		if (number < min) {
			return min;
		}
		return number;
	}

	private void setNumber(int number) {
		numberET.setText(String.valueOf(clamp(number)));
		// Puts the cursor after the last digit so further typing appends.
		numberET.setSelection(numberET.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.decrease:
				setNumber(getNumber() - 1);
				break;
			case R.id.increase:
				setNumber(getNumber() + 1);
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		// Empty text counts as 0 here, so both button states follow from 0.
		int number = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
		// 超过最大值立即改为最大值；改写会再次回调本方法，此时已不再超出
		if (number > max) {
			setNumber(max);
			return;
		}
		// 到达边界时对应的按钮不可点
		decreaseBtn.setEnabled(number > min);
		increaseBtn.setEnabled(number < max);
	}
}
