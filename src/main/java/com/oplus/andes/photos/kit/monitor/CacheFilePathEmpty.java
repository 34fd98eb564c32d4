/*
 * Shared StatusInner singleton reporting an empty file path while syncing the cache to a file.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 同步cache到file中时，filepath为空
 **/
public final class CacheFilePathEmpty extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final CacheFilePathEmpty INSTANCE = new CacheFilePathEmpty();

    /**
     * 构造
     */
    public CacheFilePathEmpty() {
        // The status code and message are constants, so every instance reports the same pair.
        super(0x4A769, "同步cache到file中时，filepath为空");
    }
}
