/*
 * Base adapter over a list of entities that answers count, item and id queries, leaving row views
 * to subclasses.
 */
package com.talmevan.medicineforum.activity.chat;

import android.content.Context;
import android.widget.BaseAdapter;

import com.talmevan.medicineforum.SunnyApplication;
import com.talmevan.medicineforum.entity.BaseEntity;

import java.util.List;

/**
 * 实体列表适配器基类，子类实现getView
 * 列表按引用保存，调用者修改列表后调用notifyDataSetChanged即可刷新
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

	protected Context 						mContext;
	protected List<? extends BaseEntity> 	mDatas;

	public BaseObjectListAdapter(SunnyApplication application, Context context, List<? extends BaseEntity> datas) {
		// ChatAdapter passes the application along; none of the rows needs it.
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never asks getItem for one.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the position, not a key taken from the entity.
		return position;
	}
}
