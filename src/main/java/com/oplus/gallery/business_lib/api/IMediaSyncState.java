/*
 * Media sync status: add and remove calls take an OnMediaSyncListener, and exception and info
 * messages are reported together with a file name.
 */
package com.oplus.gallery.business_lib.api;

import kotlin.ReplaceWith;

import org.jetbrains.annotations.NotNull;

public interface IMediaSyncState {

    /**
     * 监听媒体库数据进行同步检查
     */
    void addMediaSyncListener(@NotNull OnMediaSyncListener onMediaSyncListener);

    /**
     * 取消监听媒体库数据的同步检查
     */
    void removeMediaSyncListener(@NotNull OnMediaSyncListener syncListener);
    /**
     * 上报异常信息
     */
    void traceException(@NotNull String message, @NotNull String fileName);

    /**
     * 上报信息
     */
    void onInfoTrack(@NotNull String message, @NotNull String fileName);

    /**
     * Deprecated but kept so that existing callers still compile; reports whether expanded data
     * parsing has finished.
     */
    @kotlin.Deprecated(
        message = "目前看业务还有使用此接口，先保留保障业务旧替换后编译通过",
        replaceWith = @ReplaceWith(expression = "可以提供解析 Exif Data|Extended Data 的接口", imports = {})
    )
    boolean isExpandDataParseFinished();
}
