/*
 * Binds Emoji items to item views: convert looks up each item's resource name in the application's
 * emoticon table and shows the resulting drawable id in the item's image view.
 */
package com.talmevan.medicineforum.custom.emoji;

import android.content.Context;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.SunnyApplication;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.adapter.ViewHolder;

import java.util.List;

/**
 * 表情界面适配器
 * 
 */
public class EmoteAdapter extends CommonAdapter<Emoji> {

	public EmoteAdapter(Context context, List<Emoji> adapterData, int itemLayoutId) {
		super(context, adapterData, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, Emoji item) {
		@SuppressWarnings("deprecation")
		int id = SunnyApplication.mEmoticonsId.get(item.resName);
		helper.setImageResource(R.id.emote_item_iv_image, id);
	}

}
