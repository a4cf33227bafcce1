/*
 * Wraps one inflated row. The holder is stored as the row's tag, so a recycled row gives back the
 * same holder, and a SparseArray caches findViewById results by id. The setters all go through
 * getView and return this so they can be chained, e.g. helper.setText(a, s).setVisibility(b,
 * true). The image loader and the title-icon helper are created on first use and then kept for the
 * life of the row.
 */
package com.talmevan.medicineforum.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.view.TextImageShuffling;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

/**
 * 列表行视图的持有者：缓存行内查找过的控件，提供常用的赋值方法
 * 一个实例对应一个行视图，随行视图复用
 */
public class ViewHolder {

	/**
	 * 已查找过的控件
	 */
	private final SparseArray<View> 	mViews;
	/**
	 * 行视图
	 */
	private final View 					mConvertView;
	private final Context 				mContext;
	/**
	 * 网络图片加载，首次使用时创建
	 */
	private XUtilsImageLoader 			imageLoader;
	/**
	 * 标题图文混排，首次使用时创建
	 */
	private TextImageShuffling 			textImageShuffling;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mContext = context;
		this.mViews = new SparseArray<View>();
		// Inflated against parent but not attached, so the parent's layout params apply while the
		// list adds the view itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag ties the row to this holder, and get reads it back when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * 取得行视图的持有者，convertView可复用时沿用它的持有者
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A list hands back only rows its own adapter made, and a CommonAdapter has one row layout.
		if (convertView != null) {
			return (ViewHolder) convertView.getTag();
		}
		return new ViewHolder(context, parent, layoutId);
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 按id取得行内控件
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		// On a miss the view is looked up once in the row and stored. A null result is stored too,
		// and because SparseArray.get returns null for it, the lookup runs again on the next call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: the type the caller expects must match the view's real class, or a
		// ClassCastException is thrown at the call site.
		return (V) view;
	}

	/**
	 * 设置文字
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/**
	 * 显示或隐藏控件，隐藏时不占位置
	 */
	public ViewHolder setVisibility(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * 设置本地图片
	 */
	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 加载网络头像
	 */
	public ViewHolder setImageByUrl(int viewId, String url) {
		if (imageLoader == null) {
			imageLoader = new XUtilsImageLoader(mContext);
		}
		// Loads with the 90x90 type and the flag set to true, the same arguments MessageItem uses
		// for avatars.
		imageLoader.loadImage(url, getView(viewId), 0, 0, XUtilsImageLoader.PIC_TYPE_90x90, true);
		return this;
	}

	/**
	 * 设置单击事件
	 */
	public ViewHolder setOnClick(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}

	/**
	 * 帖子标题前显示图标（置顶、精华、集赞、悬赏、金币），标题首行为图标留出位置
	 * 行布局中需有标题main_fragment_post_title和三个图标main_fragment_badge_img_id/_id2/_id3
	 * @param iconFlag 图标标志
	 * @param title 标题
	 */
	public ViewHolder setTextImgShuffling(int[] iconFlag, String title) {
		if (textImageShuffling == null) {
			textImageShuffling = new TextImageShuffling(mContext);
		}
		// The ids are fixed, so this works only on row layouts that contain all four of these
		// views.
		TextView titleView = getView(R.id.main_fragment_post_title);
		ImageView badgeImg = getView(R.id.main_fragment_badge_img_id);
		ImageView badgeImg1 = getView(R.id.main_fragment_badge_img_id2);
		ImageView badgeImg2 = getView(R.id.main_fragment_badge_img_id3);
		textImageShuffling.setTextImgShuffling(iconFlag, title, titleView, badgeImg, badgeImg1, badgeImg2);
		return this;
	}
}
