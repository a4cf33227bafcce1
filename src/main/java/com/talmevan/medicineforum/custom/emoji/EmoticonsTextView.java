/*
 * TextView that rewrites every non-empty text it receives into a spannable copy. In that copy each
 * emoticon code is covered by an ImageSpan of its drawable, sized to the current text size.
 * setText routes all text through replaceEmoticons, which EmoticonsEditText also calls for single
 * codes.
 */
package com.talmevan.medicineforum.custom.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talmevan.medicineforum.SunnyApplication;

/**
 * 显示表情的 TextView：文字中的表情代码（SunnyApplication.mEmoticonsId 的 key）显示为对应图片，
 * 传入文字原有的样式（颜色、字号等）保持不变。
 */
public class EmoticonsTextView extends TextView {

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (TextUtils.isEmpty(text)) {
			super.setText(text, type);
		} else {
			// The type is forced to SPANNABLE because the result carries ImageSpans.
			super.setText(replaceEmoticons(getContext(), text, (int) getTextSize()), BufferType.SPANNABLE);
		}
	}

	/**
	 * 把文字中的表情代码换成图片（ImageSpan），其余内容和样式不变。
	 * 同一位置能匹配多个代码时取最长的（如 "zemoji_e12" 而不是 "zemoji_e1"）。
	 * @param size 图片边长（像素），通常为字号
	 */
	static CharSequence replaceEmoticons(Context context, CharSequence text, int size) {
		// Copying into a SpannableStringBuilder keeps the spans already on the text.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		String plain = text.toString();
		int index = 0;
		while (index < plain.length()) {
			String matched = null;
			for (String code : SunnyApplication.mEmoticonsId.keySet()) {
				// Every code is tried at each position and the longest wins: at "zemoji_e12" both
				// e1 and e12 match, e12 is taken, and index skips all 10 characters.
				if (plain.startsWith(code, index) && (matched == null || code.length() > matched.length())) {
					matched = code;
				}
			}
			if (matched == null) {
				index++;
				continue;
			}
			// The map values are drawable resource ids.
			Drawable drawable = context.getResources().getDrawable(SunnyApplication.mEmoticonsId.get(matched));
			drawable.setBounds(0, 0, size, size);
			builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), index, index + matched.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			index += matched.length();
		}
		return builder;
	}
}
