/*
 * Stand-in for the Umeng update SDK (com.umeng.update): receives the result of an update check.
 */
package com.umeng.update;

/**
 * Result of an update check, called on the main thread.
 */
public interface UmengUpdateListener {
    /**
     * @param updateStatus 0 an update is available, 1 no update available
     * @param updateInfo   the update, or null when there is none
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
