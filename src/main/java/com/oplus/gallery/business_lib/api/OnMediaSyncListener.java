/*
 * Callback pair that brackets a media-library sync with start and end notifications.
 */
package com.oplus.gallery.business_lib.api;

public interface OnMediaSyncListener {
    /**
     * 同步媒体库开始时触发
     */
    void onMediaSyncStart();

    /**
     * 同步媒体库完成后触发
     */
    void onMediaSyncEnd();
}
