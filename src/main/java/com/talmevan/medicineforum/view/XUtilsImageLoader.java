/*
 * Loads images into views through xUtils BitmapUtils and picks a maximum decode size from a
 * picture-type code or from a width and height given by the caller. Head images show the loading
 * drawable when they fail and get no callbacks. All other images show a black drawable on failure,
 * and their load events are forwarded to an optional ProxyLoading set through setImgLoading.
 */
package com.talmevan.medicineforum.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.talmevan.medicineforum.Const;
import com.talmevan.medicineforum.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class XUtilsImageLoader {
	
	/**
	 * These priority values share numbers with the picture types, so passing MIDDLE as picType
	 * selects the 180x120 size.
	 */
	public static final int MIDDLE = 2;
	public static final int HIGH = 1;
	public static final int LOW = 3;
	public static final int PIC_TYPE_SELF_ADAPTER = 9; //自适应图片大小
	public static final int PIC_TYPE_480x180 = 1;
	public static final int PIC_TYPE_180x120 = 2;
	public static final int PIC_TYPE_90x90 = 3;
	public static final int PIC_TYPE_160x160 = -1;
	/**
	 * Evaluated once, when the class loads, against the external storage root.
	 */
	public static final File CACHE_ROOT_DIR = new File(Environment.getExternalStorageDirectory(), Const.Path.CACHE_DIR);
	
	public static final String EXT_FILE_NAME = ".cache";
	public static final int IMG_LOADED = 2; //已经下载且已经显示图片了
	public static final int IMG_LOADING = 1; //正在下载
	public static final int IMG_LOAD_FAIL = 3; //下载失败
	public static final int IMG_TOUCH = 0; //默认还没加载图片
	public static final String NO_MEDIA = ".nomedia"; //添加后不出现在相册中,但是对音频和视频无效
	public static final int ERROR_TIMES = 2; //重新加载图片的次数
	
	private BitmapUtils bitmapUtils;
	public final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	public final HashMap<String, Integer> imageState = new HashMap<String, Integer>();
	public final HashMap<String, Integer> errorTimes = new HashMap<String, Integer>();
	public Context context;
	private ProxyLoading imgLoading;

	public XUtilsImageLoader(Context context) {
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * 描述：加载图片，按图片类型或指定的宽高限制最大尺寸
	 * @param url
	 * @param view
	 * @param maxWidth 最大宽度
	 * @param maxHeight 最大高度
	 * @param picType
	 * @param isHead
	 */
	public void loadImage(String url, View view, int maxWidth, int maxHeight, int picType, boolean isHead) {
		
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		switch (picType) {
		case PIC_TYPE_160x160:
			// 显示小图的大小
			config.setBitmapMaxSize(new BitmapSize(160, 160)); // 160 x 160 px
			break;
		case PIC_TYPE_480x180:
			config.setBitmapMaxSize(new BitmapSize(480, 180)); // 480 x 180 px
			break;
		case PIC_TYPE_180x120:
			// 180 x 120 px
			config.setBitmapMaxSize(new BitmapSize(180, 120));
			break;
		case PIC_TYPE_90x90:
			config.setBitmapMaxSize(new BitmapSize(90, 90)); // 90 x 90 px
			break;
		case PIC_TYPE_SELF_ADAPTER:
			// Both bounds must be non-zero; width 300 with height 0 falls back to 160x160.
			if (maxWidth != 0 && maxHeight !=0) {
				config.setBitmapMaxSize(new BitmapSize(maxWidth, maxHeight));
			}else {
				config.setBitmapMaxSize(new BitmapSize(160, 160));
			}
			break;

		default:
			// Only when both are zero does the 240x240 default apply; width 300 with height 0
			// passes BitmapSize(300, 0) through unchanged.
			if (maxWidth == 0 && maxHeight == 0) {
				config.setBitmapMaxSize(new BitmapSize(240, 240));
			}else {
				config.setBitmapMaxSize(new BitmapSize(maxWidth, maxHeight));
			}
			break;
		}
		
		config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.image_loading));
		// Head images go through the plain display call, so any ProxyLoading never sees their
		// events.
		if (isHead) {
			config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.image_loading));
			bitmapUtils.display(view, url, config);
		}else {
			config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.black));
			
			// Each override calls super first, so the default display behaviour still runs.
			// imgLoading is read when each event fires, so a proxy set after this call still
			// receives events from a load that is already pending.
			BitmapLoadCallBack< View> bitmapLoadCallBack = new DefaultBitmapLoadCallBack<View>(){
				
				@Override
				public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
					
					super.onLoadStarted(container, uri, config);
					if (imgLoading != null) {
						imgLoading.onLoadStarted(container, uri, config);
					}
				}
				
				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					super.onLoadCompleted(container, uri, bitmap, config, from);
					if (imgLoading != null) {
						imgLoading.onLoadCompleted(container, uri, bitmap, config, from);
					}
				}
				
				@Override
				public void onLoadFailed(View container, String uri,
						Drawable drawable) {
					super.onLoadFailed(container, uri, drawable);
					if (imgLoading != null) {
						imgLoading.onLoadFailed(container, uri, drawable);
					}
				}
				
				@Override
				public void onLoading(View container, String uri,
						BitmapDisplayConfig config, long total, long current) {
					super.onLoading(container, uri, config, total, current);
					if (imgLoading != null) {
						// Progress is forwarded with the same total and current values that xUtils
						// reports, under the name loading.
						imgLoading.loading(container, uri, config, total, current);
					}
				}
			};
			bitmapUtils.display(view, url, config, bitmapLoadCallBack);
		}
	}

	/**
	 * Passing null stops events from being forwarded, because each callback checks for null.
	 */
	public void setImgLoading(ProxyLoading imgLoading) {
		this.imgLoading = imgLoading;
	}

	/**
	 * 代理对象
	 */
	public interface ProxyLoading{
		void onLoadStarted(View container, String uri, BitmapDisplayConfig config);
		void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from);

		/**
		 * 回调这里说明已经加载失败了
		 * @param container
		 * @param uri
		 * @param drawable
		 */
		void onLoadFailed(View container, String uri,
							Drawable drawable);

		void loading(View container, String uri,
						BitmapDisplayConfig config, long total, long current);
	}
}
