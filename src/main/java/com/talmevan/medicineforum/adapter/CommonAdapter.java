/*
 * Generic single-layout adapter. getView gets a ViewHolder for a recycled or new row, and convert,
 * the one method subclasses must write, fills it from the item at that position. The list is held
 * by reference, so the row count always follows the caller's current list.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行使用同一个布局，子类只需在convert中填充一行的数据
 * 列表按引用保存，调用者修改列表后调用notifyDataSetChanged即可刷新
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	/**
	 * 上下文，构造时最先赋值（子类构造中即可使用）
	 */
	protected Context 		mContext;
	/**
	 * 数据源，与调用者持有的是同一个列表
	 */
	protected List<T> 		mData;
	/**
	 * 行布局id
	 */
	protected final int 	mItemLayoutId;

	public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
		this.mContext = context;
		this.mData = data;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list means zero rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	/**
	 * 行id即数据下标，点击事件可用id直接取数据（列表头部行会使position偏移）
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When the list passes a recycled convertView, its existing holder comes back. convert
		// must therefore set every view state it ever changes, or a row keeps values from the item
		// it showed before.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/**
	 * 填充一行数据
	 * @param helper 行视图
	 * @param item 行数据，可能为空
	 */
	public abstract void convert(ViewHolder helper, T item);
}
