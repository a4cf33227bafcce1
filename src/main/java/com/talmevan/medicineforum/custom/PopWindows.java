/*
 * Shows a drop-down list of EPop entries in a PopupWindow anchored below a given view. The
 * constructor builds the list, the adapter and the window once. Callers then fill the public
 * data4Adapter list, refresh the adapter, set an item listener and call createPopWindows to size
 * and show the window. The context must be a BaseActivity, because its screen width sets the
 * window width.
 */
package com.talmevan.medicineforum.custom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.BaseActivity;
import com.talmevan.medicineforum.adapter.Adapter4PopWindow;
import com.talmevan.medicineforum.entity.EPop;
import com.talmevan.medicineforum.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PopWindows {

	private PopupWindow popupWindow;
	private View dependView;
	private BaseActivity context;
	public List<EPop> data4Adapter = new ArrayList<>();
	public Adapter4PopWindow adapter;
	private ListView list;
	private AdapterView.OnItemClickListener onClickListener;
	private int flag;

	public PopWindows(Context ctx, View dependView) {
		// Throws ClassCastException if the context is not a BaseActivity.
		this.context = (BaseActivity) ctx;
		this.dependView = dependView;
		init();
	}

	public PopWindows(Context ctx, View dependView, int flag) {
		this.context = (BaseActivity) ctx;
		this.dependView = dependView;
		this.flag = flag;
		init();
	}

	public void setOnClickListener(AdapterView.OnItemClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	private void init() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindows, null);
		list = (ListView) contentView.findViewById(R.id.service_fee_popwindows_listView_id);
		adapter = new Adapter4PopWindow(context, data4Adapter, R.layout.popupwindows_item);
		list.setAdapter(adapter);
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(contentView);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void createPopWindows() {
		// The item listener is applied only here, so setOnClickListener must be called before
		// createPopWindows to take effect.
		list.setOnItemClickListener(onClickListener);
		popupWindow.setWidth(context.screenWidth / 2);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the window can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(dependView, 0, Utils.px2dip(context, 10));
		popupWindow.setFocusable(true);
		popupWindow.update();
	}
}
