/*
 * Groups fixed limits for caching HDR videos shared with other apps: a maximum count, the longest
 * and shortest retention times in milliseconds, and a total size in bytes. All four are
 * compile-time constants, and the class holds no instance state.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import org.jetbrains.annotations.NotNull;

/**
 * HDR视频与其他应用共享时的缓存参数：
 * 1. 最多缓存 CACHE_VIDEO_MAX_COUNT 个共享的视频
 * 2. 缓存视频的最长保留时间为 CACHE_VIDEO_MAX_TIME
 * 3. 缓存视频的最短保留时间为 CACHE_VIDEO_MIN_TIME
 * 4. 缓存视频的最大占用空间为 CACHE_VIDEO_TOTAL_SIZE
 */
public final class HDRVideosShareSupportAppConfig {

    /**
     * 可缓存的共享视频的最大数量，当前为10。
     */
    public static final int CACHE_VIDEO_MAX_COUNT = 10;
    /**
     * 共享视频缓存的最长保留时间，为24小时，即：24*60*60*1000 ms。
     */
    public static final long CACHE_VIDEO_MAX_TIME = 24 * 60 * 60 * 1000L;
    /**
     * 共享视频缓存的最短保留时间，为5分钟，即：5 * 60 * 1000 ms。
     */
    public static final long CACHE_VIDEO_MIN_TIME = 5 * 60 * 1000L;
    /**
     * 缓存视频所占磁盘空间的最大量，为200MB，即 200 * 1024 * 1024。
     */
    public static final long CACHE_VIDEO_TOTAL_SIZE = 200 * 1024 * 1024L;

    /**
     * Created eagerly at class load; with no instance fields, this single object carries no data.
     */
    @NotNull
    public static final HDRVideosShareSupportAppConfig INSTANCE = new HDRVideosShareSupportAppConfig();
}
