package com.oplus.gallery.business_lib.cache

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.security.CrcUtil
import kotlin.ReplaceWith

/**
 * 将路径、类型、修改时间及可选的尺寸、编码类型以 "+" 拼接后转换为缓存 key 的字节
 */
fun buildCacheKey(
    filePath: Path,
    @Suppress("SameParameterValue") dateModifiedInSec: Long,
    type: String? = null,
    dimension: String? = null,
    codecType: String? = null
): ByteArray {
    val cacheKey = filePath.cacheKey
    val buffer = StringBuilder(filePath.toString())
    // path 带有 cacheKey 时追加其 hashCode
    if (!cacheKey.isNullOrEmpty()) {
        // Only the hash of cacheKey is appended, so different cacheKeys with equal hashes build
        // the same key.
        buffer.append("+" + cacheKey.hashCode())
    }
    // 拼接类型标识
    if (type != null) {
        buffer.append("+$type")
    }
    // 拼接修改时间
    buffer.append("+$dateModifiedInSec")
    // Null segments leave no placeholder, so a dimension alone and a codecType alone with the same
    // text give the same bytes.
    if (dimension != null) {
        buffer.append("+$dimension")
    }
    if (codecType != null) {
        buffer.append("+$codecType")
    }
    return CrcUtil.getBytes(buffer.toString())   // 返回结果
}

/**
 * 通过文件路径与修改时间生成缓存 key。
 *
 * @param path 图片路径对象
 * @param dateModifiedInSec 修改时间
 * @param preRotate 预期的旋转角度
 * @param ow 原始宽度
 * @param oh 原始高度
 * @return 缓存 key 的字节
 */
@Deprecated("过时了，后续不对业务开放，仅业务内部使用，待改造", ReplaceWith("使用缓存能力 ICachingAbility 替代"))
fun makeRotationSizeKey(
    path: Path,
    dateModifiedInSec: Long,
    preRotate: Int,
    ow: Int,
    oh: Int
) : ByteArray {
    // For preRotate 90 and 4000x3000 this gives "90+4000+3000", with no type segment.
    val dimension = "$preRotate+${ow}+$oh"
    return buildCacheKey(
        path, dateModifiedInSec, null, dimension
    )
}
