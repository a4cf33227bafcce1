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

	private GridView 			gridView;
	private List<Emoji> 		emojis = new ArrayList<Emoji>();
	/**
	 * 表情插入的输入框
	 */
	private EmoticonsEditText 	editText;

	public EmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.common_emotionbar, this, true);
		gridView = (GridView) findViewById(R.id.emotionbar_gv_display);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 绑定输入框，并按表情代码的顺序（zemoji_e1, zemoji_e2 ...）列出表情
	 */
	public void setEditText(EmoticonsEditText editText) {
		this.editText = editText;
		if (gridView.getAdapter() == null) {
			List<String> codes = new ArrayList<String>(SunnyApplication.mEmoticonsId.keySet());
			// 短的代码在前，同长度按字母序，使 e2 排在 e10 之前
			Collections.sort(codes, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
				}
			});
			for (String code : codes) {
				Emoji emoji = new Emoji();
				emoji.resName = code;
				emoji.resId = SunnyApplication.mEmoticonsId.get(code);
				emojis.add(emoji);
			}
			gridView.setAdapter(new EmoteAdapter(getContext(), emojis, R.layout.listitem_emote));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (editText != null) {
			editText.insertEmoticon(emojis.get(position).resName);
		}
	}
}
