package com.talmevan.medicineforum.custom.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可输入表情的 EditText：设置的文字中的表情代码显示为图片，{@link EmoteInputView} 插入的表情也显示为图片；
 * getText() 仍是包含表情代码的原文。
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (TextUtils.isEmpty(text)) {
			super.setText(text, type);
		} else {
			super.setText(EmoticonsTextView.replaceEmoticons(getContext(), text, (int) getTextSize()), type);
		}
	}

	/**
	 * 在光标处插入一个表情
	 * @param code 表情代码
	 */
	void insertEmoticon(String code) {
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		getText().replace(Math.min(start, end), Math.max(start, end),
				EmoticonsTextView.replaceEmoticons(getContext(), code, (int) getTextSize()));
	}
}
