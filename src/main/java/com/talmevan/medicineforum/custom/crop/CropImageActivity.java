/*
 * Loads the image given as intent data and cuts the largest centred region with the aspect ratio
 * stored by Crop, then shows it. onCreate runs decode and then cropCenter, keeping the result in
 * croppedBitmap. On done, saveOutput compresses that bitmap as JPEG to the file behind the
 * EXTRA_OUTPUT uri. The result intent uses the same EXTRA_OUTPUT key that Crop.getOutput reads,
 * and any failure to read or write ends with RESULT_CANCELED.
 */
package com.talmevan.medicineforum.custom.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talmevan.medicineforum.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪页面：读取传入的图片（Intent 的 data），按 {@link Crop} 设置的比例取图片中间最大的区域并显示；
 * 点“完成”把该区域以 JPEG 写到 MediaStore.EXTRA_OUTPUT 指定的文件（file:// 地址），返回 RESULT_OK 和该地址；
 * 点“取消”返回 RESULT_CANCELED。
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	/**
	 * 读入图片的最长边上限（像素），更大的图片按 2 的幂缩小读取
	 */
	private static final int MAX_SIDE = 1280;

	private Uri 		outputUri;
	/**
	 * 裁剪结果
	 */
	private Bitmap 		croppedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop__activity_crop);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		Intent intent = getIntent();
		outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap source = decode(intent.getData());
		if (source == null) {
			// A missing, unreadable or undecodable source ends the page at once, so the rest of
			// the activity only runs with a non-null croppedBitmap.
			Toast.makeText(this, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		croppedBitmap = cropCenter(source, intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0),
				intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(croppedBitmap);
	}

	/**
	 * 读入图片，过大时缩小；读不到时返回 null
	 */
	private Bitmap decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions; it consumes the stream, which is why the
			// stream is closed and reopened for the real decode.
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			CropUtil.closeSilently(in);
			// The bounds pass reports sizes of -1 when the data cannot be decoded.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sampleSize = 1;
			// Doubling continues until the longest side fits: for 4000x3000 this tries 4000, 2000
			// and 1000, so sampleSize is 4 and the decode is about 1000x750.
			while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = getContentResolver().openInputStream(uri);
			// This can still return null if decoding fails; onCreate treats that like a missing
			// image.
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException | SecurityException e) {
			return null;
		} finally {
			CropUtil.closeSilently(in);
		}
	}

	/**
	 * 取图片中间宽高比为 aspectX:aspectY 的最大区域；比例未设置时保留整张图片
	 */
	private static Bitmap cropCenter(Bitmap source, int aspectX, int aspectY) {
		// Aspect extras not set by Crop.asSquare default to 0 and keep the whole image.
		if (aspectX <= 0 || aspectY <= 0) {
			return source;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int cropWidth = width;
		// Full width is tried first, then full height: 1000x750 at 1:1 gives 1000 > 750, so the
		// region is 750x750 at x offset 125, y 0.
		int cropHeight = width * aspectY / aspectX;
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * aspectX / aspectY;
		}
		return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
				cropWidth, cropHeight);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_done:
				saveOutput();
				break;
			case R.id.btn_cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	/**
	 * 写出裁剪结果并返回；写入失败按取消处理
	 */
	private void saveOutput() {
		OutputStream out = null;
		try {
			out = new FileOutputStream(outputUri.getPath());
			// A false return from compress goes to the same failure branch as an I/O error.
			if (!croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("cannot write " + outputUri);
			}
			out.flush();
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, outputUri));
		} catch (IOException e) {
			Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		} finally {
			CropUtil.closeSilently(out);
		}
		// Runs on success and failure alike, after finally has closed the stream.
		finish();
	}
}
