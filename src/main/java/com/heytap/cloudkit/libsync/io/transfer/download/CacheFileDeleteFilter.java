/*
 * Decides whether a download cache file should be deleted, picking a CloudDownloadCacheUtil check
 * by the type code fixed at construction. The two shared instances cover codes 0 and 1.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;

/**
 * 删除缓存文件的过滤器
 */
public final class CacheFileDeleteFilter implements CloudDownloadCacheUtil.IDeleteDownloadCacheFile {
    public final int type;

    public static final CacheFileDeleteFilter EXPIRED_FILTER = new CacheFileDeleteFilter(0);

    public static final CacheFileDeleteFilter SIZE_FILTER = new CacheFileDeleteFilter(1);

    public CacheFileDeleteFilter(int type) {
        this.type = type;
    }

    @Override
    public final boolean isDelete(File file) {
        // Only 0 selects acceptAnyCacheFile; every other code, including SIZE_FILTER's 1, falls to
        // acceptAnyDownloadFile.
        switch (type) {
            case 0: {
                return CloudDownloadCacheUtil.acceptAnyCacheFile(file);
            }
            default: {
                return CloudDownloadCacheUtil.acceptAnyDownloadFile(file);
            }
        }
    }
}
