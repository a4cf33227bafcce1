/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * where a displayed bitmap came from.
 */
package com.lidroid.xutils.bitmap.callback;

/**
 * Source of a bitmap handed to onLoadCompleted.
 */
public enum BitmapLoadFrom {
    /** Decoded earlier and kept in memory. */
    MEMORY_CACHE,
    /** Read from its URI (network, file or content provider) for this display. */
    URI
}
