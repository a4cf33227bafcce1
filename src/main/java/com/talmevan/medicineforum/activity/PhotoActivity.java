/*
 * Turns an action sheet choice into a picture for a subclass. The camera path first creates a
 * media store entry and tells the camera to write into it; the gallery path falls back to a
 * document picker. On a good result the picture is either sent to the crop screen or copied to an
 * app cache file and handed back by calling onActivityResult with 2451, so subclasses receive it
 * like any other result. cameraUri must last from starting the camera until its result, so it is
 * saved with the instance state and cleared once the result is handled.
 */
package com.talmevan.medicineforum.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talmevan.medicineforum.custom.ActionSheet;
import com.talmevan.medicineforum.custom.crop.Crop;
import com.talmevan.medicineforum.entity.EUploadImgList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照/本地图片选择基类
 * <p>底部操作栏提供"拍照上传"（0）和"本地上传"（1）。
 * <li>isEdit 为 true（头像）：取得图片后进入裁剪，裁剪结果以请求码 6709 回到子类，由 Crop.getOutput 取得图片；
 * <li>isEdit 为 false（帖子图片等）：图片复制为本地文件后，以请求码 2451 回到子类，
 * 附带 Serializable 参数 "image_key"（EUploadImgList，imgUrl 为本地路径）。
 */
public class PhotoActivity extends BaseActivityExistCommonInterface {

	/**
	 * 拍照请求码
	 */
	protected static final int REQUEST_CAMERA = 2449;
	/**
	 * 本地相册请求码
	 */
	protected static final int REQUEST_GALLERY = 2450;
	/**
	 * 选好图片后交给子类的请求码，图片放在 "image_key" 中
	 */
	protected static final int REQUEST_IMAGE_RESULT = 2451;

	/**
	 * 是否为编辑头像：true 时图片先裁剪再返回（6709）
	 */
	protected boolean isEdit;

	/**
	 * 相机写入的图片地址；界面被系统回收后从 savedInstanceState 恢复
	 */
	private Uri cameraUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("camera_uri")) {
			// This is restored before any result arrives, because on recreation onActivityResult
			// runs after onCreate.
			cameraUri = savedInstanceState.getParcelable("camera_uri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may push this activity out of memory; the pending target is kept so the
		// result can still be found.
		if (cameraUri != null) {
			outState.putParcelable("camera_uri", cameraUri);
		}
	}

	/**
	 * 显示底部操作栏：拍照上传、本地上传
	 */
	@Override
	protected void showActionSheet() {
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照上传", "本地上传")
				.setCancelableOnTouchOutside(true)
				.setListener(this)
				.show();
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// index follows the order of setOtherButtonTitles: 0 is the camera button and 1 the local
		// button.
		switch (index) {
		case 0:
			openCamera();
			break;
		case 1:
			openGallery();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开相机；照片写入媒体库中新建的条目（content Uri，不向相机暴露本应用的文件路径）
	 */
	private void openCamera() {
		try {
			ContentValues values = new ContentValues();
			// The millisecond timestamp keeps names distinct between captures.
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// insert returns null when the provider could not create the row, and the camera is
			// then not started.
			if (cameraUri == null) {
				toast("无法创建照片文件");
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			toast("没有可用的相机");
		} catch (Exception e) {
			toast("无法打开相机");
		}
	}

	/**
	 * 打开本地相册
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			startActivityForResult(intent, REQUEST_GALLERY);
		} catch (ActivityNotFoundException e) {
			// Without a gallery app any document picker that serves images will do.
			Intent content = new Intent(Intent.ACTION_GET_CONTENT);
			content.setType("image/*");
			try {
				startActivityForResult(Intent.createChooser(content, "选择图片"), REQUEST_GALLERY);
			} catch (ActivityNotFoundException ex) {
				toast("没有可用的相册");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other codes, including 2451 and 6709, belong to subclasses, and this class does nothing
		// with them.
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
			return;
		}
		Uri source = null;
		if (resultCode == RESULT_OK) {
			// The camera writes into cameraUri and its result data may be null, so that Uri is
			// used; the gallery returns the picked Uri in data.
			source = requestCode == REQUEST_CAMERA ? cameraUri : (data != null ? data.getData() : null);
		} else if (requestCode == REQUEST_CAMERA && cameraUri != null) {
			// Cancelled capture: the empty media entry made for it is removed again.
			try {
				getContentResolver().delete(cameraUri, null, null);
			} catch (Exception e) {
				// nothing to remove
			}
		}
		// Cleared after every camera result, good or not, so a stale Uri is never reused or
		// deleted later.
		if (requestCode == REQUEST_CAMERA) {
			cameraUri = null;
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		// Reached when cameraUri was lost or when the gallery data carried no Uri.
		if (source == null) {
			toast("获取图片失败");
			return;
		}

		if (isEdit) {
			// The crop screen answers with request code 6709; the subclass reads Crop.getOutput.
			Uri output = Uri.fromFile(new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
			Crop.of(source, output).asSquare().start(this);
		} else {
			// Copying first gives subclasses a plain file path, which a content Uri does not have.
			File file = copyToLocalFile(source);
			if (file == null) {
				toast("获取图片失败");
				return;
			}
			EUploadImgList.EUploadImg uploadImg = new EUploadImgList.EUploadImg();
			uploadImg.imgUrl = file.getAbsolutePath();
			uploadImg.fileName = file.getName();
			uploadImg.showFrom = EUploadImgList.SHOW_LOCAL_FILE_IMG;
			EUploadImgList uploadImgList = new EUploadImgList();
			uploadImgList.imgList.add(uploadImg);
			uploadImgList.chooseImgCount = 1;

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("image_key", uploadImgList);
			intent.putExtras(bundle);
			// Dispatched through the overridable method so the subclass handles 2451 like any
			// other result.
			onActivityResult(REQUEST_IMAGE_RESULT, RESULT_OK, intent);
		}
	}

	/**
	 * 把图片内容复制为本应用的本地文件，返回该文件；失败返回 null
	 */
	private File copyToLocalFile(Uri uri) {
		// getExternalCacheDir returns null when external storage is unavailable; the internal
		// cache is used then.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// openInputStream can return null; the output stream has not been opened yet, so no
			// file is created.
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			// Copies up to 8192 bytes per read; for example, a 20000-byte image read in full
			// chunks is written as 8192, 8192 and 3616 bytes.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (Exception e) {
			// A failed copy deletes the partial file, so no truncated image is handed on.
			file.delete();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				// closing failed; the copy itself is already complete or discarded
			}
		}
		// An empty source produces a zero-length file, which is deleted and reported as a failure.
		if (file.length() > 0) {
			return file;
		}
		file.delete();
		return null;
	}
}
