/*
 * Single hook that starts the media library rescan check task.
 */
package com.oplus.gallery.business_lib.api;

public interface IMediaProviderRescan {
    /**
     * 启动媒体库的扫描检查任务
     */
    void startRescanCheckTask();
}
