/*
 * Handles the cache side of a share: write a copy of the item to a cache file, then strip privacy
 * data from that copy. Only writeCacheFile must be implemented; by default, erase returns true
 * without touching the file, and stop does nothing.
 */
package com.oplus.gallery.business_lib.securityshare.service.base

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

interface ISecurityShareCacheService {
    /**
     * 清除隐私信息
     */
    fun eraseCacheFilePrivacyInfo(
        cacheFilePath: String,
        isEraseLocation: Boolean,
        isEraseShotInfo: Boolean,
        keepOplusExifTagList: List<Int>
    ) = true

    /**
     * 取消缓存文件写入
     */
    fun stopWriteCacheFile() {}

    /**
     * 写入缓存文件
     * @return 写入后的缓存文件路径
     */
    fun writeCacheFile(mediaItem: MediaItem, isEraseShotInfo: Boolean): String?
}
