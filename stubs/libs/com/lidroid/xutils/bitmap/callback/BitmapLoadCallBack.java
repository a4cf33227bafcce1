/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * the callback of BitmapUtils.display. All methods run on the main thread.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Follows the load of one image into a view. The completed and failed callbacks put the result
 * into the view; the others are notifications.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    /** The load begins. */
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    /** Bytes read so far; total is -1 when the length is not known. */
    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    /** The bitmap is decoded and should be shown in the container. */
    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    /** The image could not be read or decoded; drawable is the config's failed drawable. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
