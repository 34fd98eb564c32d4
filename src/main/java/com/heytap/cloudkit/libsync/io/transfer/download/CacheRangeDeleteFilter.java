/*
 * Decides whether a download cache file should be deleted. It passes the stored start and size,
 * together with the file, to one of three CloudDownloadCacheUtil staleness checks chosen by the
 * type code.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;

/**
 * 根据type选择判断下载缓存文件是否删除的方法
 */
public final class CacheRangeDeleteFilter implements CloudDownloadCacheUtil.IDeleteDownloadCacheFile {
    public final int type;

    public final long start;

    public final long size;

    public CacheRangeDeleteFilter(long start, long size, int type) {
        this.type = type;
        this.start = start;
        this.size = size;
    }

    @Override
    public final boolean isDelete(File file) {
        // Code 0 picks the old-file check and 1 the current-file check; any other value, such as 2
        // or -1, picks the internal check.
        switch (type) {
            case 0: {
                return CloudDownloadCacheUtil.isStaleOldCacheFile(start, size, file);
            }
            case 1: {
                return CloudDownloadCacheUtil.isStaleCurrentCacheFile(start, size, file);
            }
            default: {
                return CloudDownloadCacheUtil.isStaleInternalCacheFile(start, size, file);
            }
        }
    }
}
