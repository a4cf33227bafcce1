/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * the largest size a bitmap is decoded to.
 */
package com.lidroid.xutils.bitmap.core;

/**
 * Width and height in pixels; a value of 0 or less leaves that side unlimited.
 */
public class BitmapSize {

    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
