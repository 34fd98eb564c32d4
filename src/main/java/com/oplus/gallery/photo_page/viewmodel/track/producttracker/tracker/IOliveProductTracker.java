package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker;

import org.jetbrains.annotations.NotNull;

/**
 * Reports one manual O Live play. Its three enum arguments are non-null and expose their codes
 * through getFormat, getStatus and getType.
 */
public interface IOliveProductTracker {

    /**
     * 手动播放O Live事件的track
     *
     * @param timeMillis     播放用时
     * @param format         文件格式
     * @param originSource   原文件状态
     * @param playType       播放类型
     */
    void trackOLiveManualPlayEvent(long timeMillis,
                                   @NotNull OLiveFileFormat format,
                                   @NotNull OLiveFileStatus originSource,
                                   @NotNull OLivePlayType playType);
}
