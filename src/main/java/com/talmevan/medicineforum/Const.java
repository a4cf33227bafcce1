package com.talmevan.medicineforum;

import android.os.Environment;

/**
 * 常量
 */
public class Const {

	/**
	 * 接口地址：the API base that every request name is appended to. The system property
	 * forum.server points it at another server; it is read on each call.
	 */
	public static String getServerUrl() {
		// Because the property is read on every call, setting it changes the server for the next
		// request without restarting the app.
		return System.getProperty("forum.server", "http://203.0.113.10/ezzj/zCloud/");
	}

	/**
	 * 客户端错误码，与服务器返回的状态码区分开
	 */
	public static class ErrorCode {
		/** 网络或数据异常 */
		public static final int NET_ERROR = -100;
		/** 图片上传失败 */
		public static final int UPLOAD_IMG_ERROR = -101;
	}

	/**
	 * 文件路径
	 */
	public static class Path {
		/** 图片缓存目录，相对于外部存储 */
		public static final String CACHE_DIR = "medicineforum/cache";
		/** 安装包下载目录 */
		public static final String DOWNLOAD = Environment.getExternalStorageDirectory() + "/medicineforum_download";
	}
}
