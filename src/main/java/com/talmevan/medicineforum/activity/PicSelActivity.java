/*
 * Shows every image path the media store returns, newest modified first, in a grid where a tap
 * toggles selection, then hands the chosen paths back to the caller. The click handler, the
 * adapter and the result code share allPics and selectedPics. A tap adds or removes a path in
 * selectedPics, and notifyDataSetChanged then makes convert redraw each cell's mark and dimming
 * from that list. The counter text is rebuilt from selectedPics.size() after every change.
 */
package com.talmevan.medicineforum.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.adapter.ViewHolder;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量选择本地图片
 * <p>以网格列出设备中的图片，点击切换选中；点"完成"以 RESULT_OK 返回，
 * 选中图片的本地路径（按选择顺序）放在 ArrayList&lt;String&gt; 参数 "RESULT_PICS_ARRAY" 中；点"取消"返回 RESULT_CANCELED。
 */
public class PicSelActivity extends BaseActivity {

	/**
	 * 返回的图片路径集合的键
	 */
	public static final String RESULT_PICS_ARRAY = "RESULT_PICS_ARRAY";

	private GridView gridView;
	private TextView selCount;
	/**
	 * 设备中所有图片的路径，最新的在前
	 */
	private List<String> allPics = new ArrayList<>();
	/**
	 * 已选中的图片路径，保持选择顺序
	 */
	private ArrayList<String> selectedPics = new ArrayList<>();
	private PicAdapter adapter;
	private XUtilsImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. gridView and selCount, used a few lines below,
		// are bound from this layout in findViewId.
		setContentView(R.layout.com_mark_utils_picsel);
		super.onCreate(savedInstanceState);
		imageLoader = new XUtilsImageLoader(this);
		// The adapter keeps allPics by reference, so the list is filled before the adapter is
		// built. An empty query result still builds the grid and shows a count of zero.
		allPics.addAll(queryImages());
		adapter = new PicAdapter(this, allPics);
		gridView.setAdapter(adapter);
		updateCount();
		if (allPics.isEmpty()) {
			toast("没有找到图片");
		}
	}

	@Override
	protected void findViewId() {
		gridView = (GridView) findViewById(R.id.id_gridView);
		selCount = (TextView) findViewById(R.id.id_sel_count);
	}

	@Override
	protected void findEvent() {
		findViewById(R.id.id_ok).setOnClickListener(this);
		findViewById(R.id.id_cancel).setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection toggles by path. contains and remove compare with equals, so a path is
				// never in the list twice, and removing keeps the order of the rest: selecting A,
				// B, C and then tapping B leaves [A, C].
				String path = allPics.get(position);
				if (selectedPics.contains(path)) {
					selectedPics.remove(path);
				} else {
					selectedPics.add(path);
				}
				adapter.notifyDataSetChanged();
				updateCount();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_ok:
			if (selectedPics.isEmpty()) {
				toast("请选择图片");
				return;
			}
			Intent intent = new Intent();
			// A copy goes into the Intent, so later taps on this screen cannot change the list the
			// caller receives.
			intent.putStringArrayListExtra(RESULT_PICS_ARRAY, new ArrayList<>(selectedPics));
			setResult(RESULT_OK, intent);
			// setResult has already fixed the code and data before onBackPressed closes the
			// screen.
			onBackPressed();
			return;
		case R.id.id_cancel:
			setResult(RESULT_CANCELED);
			onBackPressed();
			return;
		default:
			break;
		}
		// Only ids not handled above reach the base class handler.
		super.onClick(v);
	}

	private void updateCount() {
		selCount.setText("已选择" + selectedPics.size() + "张");
	}

	/**
	 * 查询媒体库中的所有图片路径，按修改时间倒序
	 */
	private List<String> queryImages() {
		List<String> pics = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// No media provider (or no permission) gives a null cursor; the grid stays empty.
			if (cursor != null) {
				// Paths come from the DATA column. Null or empty values are skipped instead of
				// becoming grid cells.
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(column);
					if (!TextUtils.isEmpty(path)) {
						pics.add(path);
					}
				}
			}
		} catch (Exception e) {
			// Any exception during the query or the loop stops reading, but the paths read so far
			// are still returned. finally closes the cursor in both cases.
			toast("读取图片失败");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pics;
	}

	/**
	 * 图片网格适配器：缩略图，选中时加暗并显示选中标记
	 */
	private class PicAdapter extends CommonAdapter<String> {

		PicAdapter(Context context, List<String> adapterData) {
			super(context, adapterData, R.layout.com_mark_utils_picsel_grid_item);
		}

		@Override
		public void convert(ViewHolder helper, String path) {
			ImageView image = helper.getView(R.id.id_item_image);
			// convert runs again for recycled cells on every notifyDataSetChanged, so each visible
			// thumbnail is requested again through the shared loader at the 160x160 type.
			imageLoader.loadImage(path, image, 0, 0, XUtilsImageLoader.PIC_TYPE_160x160, false);
			boolean selected = selectedPics.contains(path);
			helper.setImageResource(R.id.id_item_select, selected ? R.drawable.pictures_selected : R.drawable.pictures_no);
			if (selected) {
				// A half-transparent black filter darkens a selected thumbnail. The else branch
				// clears it, because a recycled cell may still carry the filter from the path it
				// showed before.
				image.setColorFilter(Color.parseColor("#77000000"));
			} else {
				image.clearColorFilter();
			}
		}
	}
}
