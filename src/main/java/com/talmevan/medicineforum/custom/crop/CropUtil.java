package com.talmevan.medicineforum.custom.crop;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪相关的文件工具
 */
public class CropUtil {

	/**
	 * 取得 Uri 对应的本地文件。
	 * file:// 直接对应文件；content:// 先查媒体库中的文件路径，查不到或文件不可读时把内容复制到临时文件。
	 * @return 存在的文件；无法读取时返回 null
	 */
	public static File getFromMediaUri(ContentResolver resolver, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String path = queryPath(resolver, uri);
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file.canRead()) {
					return file;
				}
			}
			return copyToTempFile(resolver, uri);
		}
		return null;
	}

	/**
	 * 媒体库中记录的文件路径，没有时返回 null
	 */
	private static String queryPath(ContentResolver resolver, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				return index == -1 ? null : cursor.getString(index);
			}
		} catch (RuntimeException e) {
			// 提供方没有 _data 列或拒绝查询时改为复制内容
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 把内容复制到临时目录（应用的缓存目录）中的新文件
	 */
	private static File copyToTempFile(ContentResolver resolver, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = resolver.openInputStream(uri);
			if (in == null) {
				return null;
			}
			File file = File.createTempFile("crop_", ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			closeSilently(in);
			closeSilently(out);
		}
	}

	static void closeSilently(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// 关闭失败不影响结果
			}
		}
	}
}
