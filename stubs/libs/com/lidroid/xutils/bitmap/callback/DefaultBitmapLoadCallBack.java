/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * the callback BitmapUtils uses when none is given.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Shows the loading drawable, then the bitmap or the failed drawable, in an ImageView, or as the
 * background of any other view.
 */
public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

    /** Shows the config's loading drawable. */
    @Override
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
        showDrawable(container, config.getLoadingDrawable());
    }

    /**
     * No animation is played here, unlike xUtils, which runs the config's animation when showing
     * the bitmap.
     */
    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                BitmapLoadFrom from) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
        }
    }

    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
        showDrawable(container, drawable);
    }

    private static void showDrawable(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }
}
