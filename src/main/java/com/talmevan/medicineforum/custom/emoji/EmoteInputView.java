/*
 * Panel that inflates the emotion bar layout into itself and fills its grid with one Emoji per
 * code from SunnyApplication.mEmoticonsId, in a fixed order. A tap inserts that code into the
 * EmoticonsEditText given by setEditText. setEditText must be called before the first tap, since
 * onItemClick uses the field directly.
 */
package com.talmevan.medicineforum.custom.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.SunnyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 表情面板：网格列出 SunnyApplication.mEmoticonsId 中的表情，点击后插入到绑定的输入框。
 */
public class EmoteInputView extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * 表情插入的输入框
	 */
	private EmoticonsEditText 	editText;

	/**
	 * 按表情代码的顺序（zemoji_e1, zemoji_e2 ...）列出表情
	 */
	public EmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.common_emotionbar, this, true);
		// The keys are copied into a list so they can be sorted.
		List<String> codes = new ArrayList<String>(SunnyApplication.mEmoticonsId.keySet());
		// 短的代码在前，同长度按字母序，使 e2 排在 e10 之前
		Collections.sort(codes, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Length comes first, so "zemoji_e2" (9 chars) precedes "zemoji_e10" (10 chars);
				// codes of equal length fall back to String.compareTo.
				return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
			}
		});
		List<Emoji> emojis = new ArrayList<Emoji>();
		for (String code : codes) {
			Emoji emoji = new Emoji();
			emoji.resName = code;
			emojis.add(emoji);
		}
		GridView gridView = (GridView) findViewById(R.id.emotionbar_gv_display);
		gridView.setAdapter(new EmoteAdapter(context, emojis, R.layout.listitem_emote));
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 绑定输入框，点击的表情插入其中
	 */
	public void setEditText(EmoticonsEditText editText) {
		this.editText = editText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid item carries the code in resName; the edit text turns it into an image span.
		editText.insertEmoticon(((Emoji) parent.getItemAtPosition(position)).resName);
	}
}
