package com.talmevan.medicineforum.custom.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 打开裁剪页面 {@link CropImageActivity} 并读取其结果。
 * <pre>
 * Crop.of(source, output).asSquare().start(activity);
 * // onActivityResult 中 requestCode 为 {@link #REQUEST_CROP}，resultCode 为 RESULT_OK 时：
 * Uri cropped = Crop.getOutput(data);
 * </pre>
 */
public class Crop {

	/**
	 * 裁剪页面返回时的请求码
	 */
	public static final int REQUEST_CROP = 6709;

	/**
	 * 裁剪比例的宽、高
	 */
	static final String EXTRA_ASPECT_X = "aspect_x";
	/**
	 * CropImageActivity reads both keys. If either is missing or not positive, the whole image is
	 * kept.
	 */
	static final String EXTRA_ASPECT_Y = "aspect_y";

	private Intent cropIntent;

	private Crop(Uri source, Uri destination) {
		cropIntent = new Intent();
		cropIntent.setData(source);
		// CropImageActivity writes to this Uri and returns it unchanged, so getOutput gives back
		// the same destination.
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	/**
	 * @param source 要裁剪的图片
	 * @param destination 裁剪结果（JPEG）写入的文件，file:// 地址
	 */
	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	/**
	 * 裁成正方形（取图片中间最大的正方形）；不调用时保留整张图片
	 */
	public Crop asSquare() {
		cropIntent.putExtra(EXTRA_ASPECT_X, 1);
		cropIntent.putExtra(EXTRA_ASPECT_Y, 1);
		return this;
	}

	/**
	 * 打开裁剪页面，结果以 {@link #REQUEST_CROP} 回到 activity 的 onActivityResult
	 */
	public void start(Activity activity) {
		// An explicit class target is set, so no other app can answer this Intent.
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	/**
	 * 裁剪结果的地址（即 of 中的 destination）
	 */
	public static Uri getOutput(Intent result) {
		// This is null when the result carries no EXTRA_OUTPUT, for example on RESULT_CANCELED.
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
