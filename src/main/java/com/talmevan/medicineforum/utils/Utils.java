/*
 * Static helpers for the app: network and package queries, display names, level badges, number
 * checks, dp/px and date formatting, and SMS and keyboard actions. decodeFile takes the longest
 * path. It reads only the bounds, decodes with a power-of-two sample size, scales exactly to a
 * 1280px long side and writes a JPEG under the temp directory. On failure it falls back to the
 * original path. The badge lookups chain keepNum into getBadgeImgResIdByLevel and turn its
 * exceptions into 0.
 */
package com.talmevan.medicineforum.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.EChatMessageList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 上传图片的最长边(像素)
	 */
	private static final int MAX_IMAGE_SIDE = 1280;
	/**
	 * 上传图片的JPEG质量
	 */
	private static final int IMAGE_QUALITY = 80;
	/**
	 * 大陆手机号：11位，1开头，第二位3-9
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * 等级徽章，下标0为1级，共21级
	 */
	private static final int[] LEVEL_BADGES = { R.drawable.level_badge_1, R.drawable.level_badge_2,
			R.drawable.level_badge_3, R.drawable.level_badge_4, R.drawable.level_badge_5,
			R.drawable.level_badge_6, R.drawable.level_badge_7, R.drawable.level_badge_8,
			R.drawable.level_badge_9, R.drawable.level_badge_10, R.drawable.level_badge_11,
			R.drawable.level_badge_12, R.drawable.level_badge_13, R.drawable.level_badge_14,
			R.drawable.level_badge_15, R.drawable.level_badge_16, R.drawable.level_badge_17,
			R.drawable.level_badge_18, R.drawable.level_badge_19, R.drawable.level_badge_20,
			R.drawable.level_badge_21 };
	/**
	 * 没有数字的最高等级名称，对应21级
	 */
	private static final String TOP_LEVEL_NAME = "顾问专家";

	private Utils() {
	}

	/**
	 * 网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated as no network rather than a crash.
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * 压缩图片：按比例缩小到最长边不超过1280像素，另存为JPEG
	 * <p>
	 * 在工作线程调用。
	 * 
	 * @param path 原图路径
	 * @return 压缩后图片的路径；原图无法解码或保存失败时返回原路径
	 */
	public static String decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The bounds-only pass allocates no pixels; zero or negative sizes mean the file is not a
		// readable image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return path;
		}
		// Decodes at the largest power-of-two reduction that still keeps the long side at least
		// MAX_IMAGE_SIDE, then scales the rest of the way exactly.
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// For a 4000x3000 photo, 4000/2 is 2000, still at least 1280, so sampleSize becomes 2;
		// 4000/4 is 1000, so the loop stops and the photo decodes at about 2000x1500.
		while (longSide / (sampleSize * 2) >= MAX_IMAGE_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return path;
		}
		if (bitmap == null) {
			return path;
		}
		FileOutputStream out = null;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int side = Math.max(width, height);
			if (side > MAX_IMAGE_SIDE) {
				// Continuing the example, scale is 1280/2000 = 0.64, giving 1280x960.
				float scale = (float) MAX_IMAGE_SIDE / side;
				// Math.max keeps a very thin image from rounding to a zero width or height.
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
						Math.max(1, Math.round(height * scale)), true);
				// createScaledBitmap may hand back the same bitmap, which must not be recycled
				// while still in use.
				if (scaled != bitmap) {
					bitmap.recycle();
					bitmap = scaled;
				}
			}
			// Android points java.io.tmpdir at the application's cache directory. The path's hash
			// keeps two pictures with the same file name from different folders apart.
			File dir = new File(System.getProperty("java.io.tmpdir"), "upload");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String name = getFileName(path);
			int dot = name.lastIndexOf('.');
			if (dot > 0) {
				name = name.substring(0, dot);
			}
			// For /a/b/IMG_1.png the file is IMG_1_ plus the hex hash of the full path plus .jpg,
			// so running again on the same source overwrites the same file.
			File target = new File(dir, name + "_" + Integer.toHexString(path.hashCode()) + ".jpg");
			out = new FileOutputStream(target);
			// A false return means no usable image was written, so the original path is returned
			// instead.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out)) {
				return path;
			}
			return target.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		} catch (OutOfMemoryError e) {
			return path;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The final bitmap is recycled on every path past decoding, after the stream is
			// closed; only the returned file path is kept.
			bitmap.recycle();
		}
	}

	/**
	 * 取路径中的文件名
	 * 
	 * @param path
	 * @return 最后一个'/'之后的部分
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		// With no slash, lastIndexOf gives -1 and the whole string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 打开短信编辑界面，内容为body，收件人由用户选择
	 * 
	 * @param context
	 * @param body
	 */
	public static void sendSMS(Context context, String body) {
		// An empty smsto: address opens the composer with no recipient filled in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", body);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A device without an SMS app has nothing to open.
			e.printStackTrace();
		}
	}

	/**
	 * 在私信会话列表中找与指定用户之间的会话
	 * <p>
	 * 列表是另一个用户的会话，每个会话的userId是会话的对方。
	 * 
	 * @param messageList
	 * @param userId 要找的会话对方(当前登录用户)
	 * @return 会话id，没有找到时返回null
	 */
	public static String getDialogIdByMessageList(EChatMessageList messageList, String userId) {
		for (EChatMessageList.EChatMessage message : messageList.messageList) {
			if (userId.equals(message.userId)) {
				return message.sessionId;
			}
		}
		return null;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param activity
	 */
	public static void hideKeyBoard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			// Without a focused view, the decor view still supplies the window token the manager
			// needs.
			view = activity.getWindow().getDecorView();
		}
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 验证大陆手机号码
	 * 
	 * @param mobile
	 * @return
	 */
	public static boolean checkUserMobile(String mobile) {
		// Null fails instead of throwing; the pattern needs exactly 11 digits, so "13812345678"
		// passes and "12812345678" fails on its second digit.
		return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
	}

	/**
	 * 获取版本名称
	 * 
	 * @param context
	 * @return 取不到时返回""
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Missing package info and a missing versionName both give "".
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return 取不到时返回0
	 */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 显示的用户名：已认证且有真实姓名时显示真实姓名，否则显示昵称
	 * 
	 * @param certified 是否已认证
	 * @param realName
	 * @param nickName
	 * @return
	 */
	public static String getName(boolean certified, String realName, String nickName) {
		if (certified && !TextUtils.isEmpty(realName)) {
			return realName;
		}
		return nickName;
	}

	/**
	 * 显示的用户名：已认证且有真实姓名时显示真实姓名，否则显示昵称，昵称也为空时显示用户名
	 * 
	 * @param certified 是否已认证
	 * @param realName
	 * @param nickName
	 * @param userName
	 * @return
	 */
	public static String getName(boolean certified, String realName, String nickName, String userName) {
		String name = getName(certified, realName, nickName);
		// Falls back to userName when the chosen name is null or empty.
		return TextUtils.isEmpty(name) ? userName : name;
	}

	/**
	 * 只保留字符串中的数字，如"12级"得到"12"
	 * 
	 * @param str
	 * @return 没有数字或str为null时返回""
	 */
	public static String keepNum(String str) {
		StringBuilder num = new StringBuilder();
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (c >= '0' && c <= '9') {
					num.append(c);
				}
			}
		}
		return num.toString();
	}

	/**
	 * 按等级数字取等级徽章
	 * 
	 * @param level 等级数字，1到21
	 * @return 徽章drawable id
	 * @throws IllegalArgumentException level不是1到21的数字时(包括NumberFormatException)
	 */
	public static int getBadgeImgResIdByLevel(String level) {
		// A NumberFormatException from parseInt is itself an IllegalArgumentException, so the
		// single catch in getBadgeByLevelName covers both failures.
		int index = Integer.parseInt(level);
		if (index < 1 || index > LEVEL_BADGES.length) {
			throw new IllegalArgumentException("no badge for level " + level);
		}
		return LEVEL_BADGES[index - 1];
	}

	/**
	 * 按等级名称取等级徽章，如"3级"、"顾问专家"
	 * 
	 * @param levelName
	 * @return 徽章drawable id；名称为空或没有对应等级时返回0(不显示图片)
	 */
	public static int getBadgeByLevelName(String levelName) {
		if (TextUtils.isEmpty(levelName)) {
			return 0;
		}
		// The top level name carries no digits, so it is matched by text before any number
		// parsing.
		if (levelName.contains(TOP_LEVEL_NAME)) {
			return LEVEL_BADGES[LEVEL_BADGES.length - 1];
		}
		try {
			// "3级" keeps "3" and maps to index 2; a name with no digits gives "", which fails to
			// parse and yields 0.
			return getBadgeImgResIdByLevel(keepNum(levelName));
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * 是否为非空的纯数字字符串
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only ASCII digits pass; signs, decimal points and full-width digits fail.
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 7dp at density 1.5 is 10.5px, which
		// becomes 11.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 格式化时间，如"2015-06-08 14:30"
	 * 
	 * @param seconds Unix时间，单位秒
	 * @return
	 */
	public static String formatDate(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	/**
	 * 格式化为月-日，如"06-08"
	 * 
	 * @param seconds Unix时间，单位秒
	 * @return
	 */
	public static String formatDateAtMMDD(long seconds) {
		return format("MM-dd", seconds);
	}

	/**
	 * 格式化为年-月-日，如"2015-06-08"
	 * 
	 * @param seconds Unix时间，单位秒
	 * @return
	 */
	public static String formatDateYYMMDD(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	private static String format(String pattern, long seconds) {
		// Each call builds its own formatter, so callers on different threads never share a
		// SimpleDateFormat, which is not thread-safe; seconds are multiplied by 1000 for Date, and
		// the default time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
	}
}
