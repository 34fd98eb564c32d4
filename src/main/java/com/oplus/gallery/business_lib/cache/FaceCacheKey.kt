/*
 * Builds a face cache key by CRC-hashing the path string, the person id and the modification
 * second; the stored cache type is returned but never hashed.
 */
package com.oplus.gallery.business_lib.cache

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.security.CrcUtil
import kotlin.ReplaceWith

/**
 * 使用图片的路径+时间戳生成一个独一无二的key值（CRC算法生成校验码）
 */
@Deprecated("过时了，后续不对业务开放，仅业务内部使用，待改造", ReplaceWith("使用缓存能力 ICachingAbility 替代"))
data class FaceCacheKey(
    val filePath: Path,
    val type: CacheType,
    val personId: Long,
    val dateModifiedInSec: Long
) : MediaCacheKey {
    override fun buildKey(): ByteArray {
        val fileStr = filePath.toString()
        // The parts are joined with "+", so path /a, person 7 and time 100 hash the text
        // "/a+7+100".
        val cacheKey = fileStr + "+" + personId + "+" + dateModifiedInSec
        return CrcUtil.getBytes(cacheKey)
    }

    override fun getCacheType(): CacheType {
        return type
    }
}
