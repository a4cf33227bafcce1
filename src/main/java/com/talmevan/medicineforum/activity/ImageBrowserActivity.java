package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.adapter.ImageBrowserAdapter;
import com.talmevan.medicineforum.entity.EUploadImgList;

/**
 * 图片浏览
 * <p>参数："uploading_img"（EUploadImgList，要浏览的图片）、"position"（int，先显示的图片下标）、
 * "fromFile"（出现即表示图片为本地文件，值不读）。顶部显示"当前/总数"，底部显示当前图片的描述。
 */
public class ImageBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private TextView pageTV, descTV;
	private View descParent;
	private EUploadImgList imgList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_imagebrowser);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// Every opener sends a non-empty list and the index of an image in it.
		Bundle bundle = getIntent().getExtras();
		imgList = (EUploadImgList) bundle.getSerializable("uploading_img");
		int position = bundle.getInt("position");
		// Like "from_head_icon", the key is a flag: only the upload strip of local files sends it.
		boolean fromFile = bundle.containsKey("fromFile");
		// The adapter receives the same list, so page positions and showPage's index refer to the
		// same items.
		pager.setAdapter(new ImageBrowserAdapter(this, imgList, fromFile));

		int size = imgList.imgList.size();
		// With more than one image the adapter pages endlessly and wraps with modulo, so the pager
		// starts some rounds in, at an item that maps onto the requested image, leaving room to
		// page backwards.
		int start = size > 1 ? size * 100 + position : position;
		// Example: with 3 images and position 2, start is 302, and 302 % 3 = 2 shows the requested
		// image.
		pager.setCurrentItem(start, false);
		showPage(start);
	}

	@Override
	protected void findViewId() {
		pager = (ViewPager) findViewById(R.id.imagebrowser_svp_pager);
		pageTV = (TextView) findViewById(R.id.imagebrowser_ptv_page);
		descTV = (TextView) findViewById(R.id.image_browser_desc);
		descParent = findViewById(R.id.image_browser_desc_parent);
	}

	@Override
	protected void findEvent() {
		pager.addOnPageChangeListener(this);
	}

	/**
	 * 显示页码和描述
	 * @param item 翻页控件的位置
	 */
	private void showPage(int item) {
		int size = imgList.imgList.size();
		// This maps a pager position back to the image. With a single image the pager starts at 0
		// and 0 % 1 = 0.
		int index = item % size;
		// The counter is 1-based; for example, index 2 of 3 images shows "3/3".
		pageTV.setText((index + 1) + "/" + size);
		String desc = imgList.imgList.get(index).descFormation;
		if (TextUtils.isEmpty(desc)) {
			// An image with no description hides the whole bottom bar, not just the text.
			descParent.setVisibility(View.GONE);
		} else {
			descParent.setVisibility(View.VISIBLE);
			descTV.setText(desc);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		showPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
		finish();
		// Zooms out again, mirroring the zoom_enter the openers use.
		overridePendingTransition(0, R.anim.zoom_exit);
	}
}
