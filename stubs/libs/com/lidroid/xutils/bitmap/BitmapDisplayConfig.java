/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * how BitmapUtils shows one image.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.core.BitmapSize;

/**
 * Settings of one display: the largest decoded size, the drawables shown while loading and after
 * a failure, and the pixel format.
 */
public class BitmapDisplayConfig {

    private BitmapSize bitmapMaxSize;
    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public BitmapSize getBitmapMaxSize() {
        return bitmapMaxSize;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }
}
