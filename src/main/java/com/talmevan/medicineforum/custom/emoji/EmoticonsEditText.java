/*
 * EditText that inserts emoticon codes at the cursor as image spans built by
 * EmoticonsTextView.replaceEmoticons, so the text still holds the code characters.
 */
package com.talmevan.medicineforum.custom.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可输入表情的 EditText：{@link EmoteInputView} 插入的表情显示为图片，getText() 仍是包含表情代码的原文。
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在光标处插入一个表情
	 * @param code 表情代码
	 */
	void insertEmoticon(String code) {
		// Without a cursor the selection is -1 and is clamped to 0; min and max handle a selection
		// made backwards.
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		getText().replace(Math.min(start, end), Math.max(start, end),
				EmoticonsTextView.replaceEmoticons(getContext(), code, (int) getTextSize()));
	}
}
