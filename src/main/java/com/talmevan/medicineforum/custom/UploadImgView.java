/*
 * Shows the images chosen for upload in a horizontal RecyclerView and opens ImageBrowserActivity
 * when one is tapped. init inflates the layout, sets up the list and creates the adapter over the
 * public data2Adapter list. Callers add items to that list and refresh the public adapter. The
 * context must be a BaseActivity, which launches the browser.
 */
package com.talmevan.medicineforum.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.BaseActivity;
import com.talmevan.medicineforum.activity.ImageBrowserActivity;
import com.talmevan.medicineforum.adapter.Adapter4UploadRecyclerView;
import com.talmevan.medicineforum.entity.EUploadImgList;

public class UploadImgView extends LinearLayout {

	public EUploadImgList data2Adapter;
	private BaseActivity baseActivity;
	public Adapter4UploadRecyclerView adapter4UploadRecyclerView;
	public RecyclerView recycler;

	public UploadImgView(Context context) {
		// init may run before baseActivity is assigned, because baseActivity is only read when an
		// item is clicked.
		super(context);
		init();
		baseActivity = (BaseActivity) context;

	}

	public UploadImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseActivity = (BaseActivity) context;
		init();
	}

	public void setDelImageListener(Adapter4UploadRecyclerView.OnDelImg delImageListener) {
		adapter4UploadRecyclerView.setOnDelImg(delImageListener);
	}

	private void init() {
		inflate(getContext(), R.layout.upload_img_view, this);
		recycler = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);  
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());  
        //设置布局管理器  
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  
        mLayoutManager.scrollToPosition(0); 
        recycler.setLayoutManager(mLayoutManager); 
		data2Adapter = new EUploadImgList();
		adapter4UploadRecyclerView = new Adapter4UploadRecyclerView(getContext(), data2Adapter, new Adapter4UploadRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(getContext(), ImageBrowserActivity.class);
				Bundle bundle = new Bundle();
				// The whole upload list is passed along with the tapped position and fromFile set
				// to 0, so the browser receives every image and knows which one was tapped.
				bundle.putSerializable("uploading_img", data2Adapter);
				bundle.putInt("position", position);
				bundle.putInt("fromFile", 0);
				intent.putExtras(bundle);
				baseActivity.startActivity(intent);
				baseActivity.overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		recycler.setAdapter(adapter4UploadRecyclerView);
	}
}
