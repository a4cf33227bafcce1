package com.talmevan.medicineforum.custom.crop;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 裁剪相关的文件工具
 */
public class CropUtil {

	/**
	 * 取得裁剪结果对应的本地文件。裁剪结果总是写在 file:// 地址（见 {@link Crop#of}），其他地址没有对应的文件。
	 * @return file:// 地址对应的文件；其他地址返回 null
	 */
	public static File getFromMediaUri(ContentResolver resolver, Uri uri) {
		return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? new File(uri.getPath()) : null;
	}

	static void closeSilently(Closeable closeable) {
		// A null argument is allowed, so this can run in finally before a stream was ever opened.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// 关闭失败不影响结果
			}
		}
	}
}
