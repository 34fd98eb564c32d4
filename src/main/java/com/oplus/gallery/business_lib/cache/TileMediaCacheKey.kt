/*
 * Identifies one cached tile of a media file and turns it into the byte key used for cache lookup.
 * The secondary constructor packs loose tile coordinates into a TileParams. buildKey hands the
 * path, the modification time and a string derived from the TileParams by makeTileCustomFiled to
 * makeTileKey, which calls buildCacheKey with a null type. Equality and hashCode come from the
 * data class and cover all four properties, but the CacheType is never passed to buildCacheKey.
 */
package com.oplus.gallery.business_lib.cache

import com.oplus.gallery.business_lib.cache.diskcache.makeTileCustomFiled
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.framework.abilities.resourcing.TileParams

@Deprecated(message = "过时了，后续不对业务开放，仅业务内部使用，待改造", replaceWith = ReplaceWith("使用缓存能力 ICachingAbility 替代"))
data class TileMediaCacheKey(
    val filePath: Path,
    val type: CacheType,
    val tile: TileParams,
    val dateModifiedInSec: Long
) : MediaCacheKey {

    /**
     * The cache type picks which cache this key belongs to; it has no part in the bytes that
     * buildKey produces.
     */
    override fun getCacheType(): CacheType = type

    /**
     * Arguments map by position onto TileParams(x, y, level, width, height, wcgOpen); most are
     * Int, so swapping two of them still compiles but describes a different tile.
     */
    constructor(
        filePath: Path,
        type: CacheType,
        x: Int,
        y: Int,
        level: Int,
        width: Int,
        height: Int,
        wcgOpen: Boolean,
        dateModifiedInSec: Long
    ) : this(filePath, type, TileParams(x, y, level, width, height, wcgOpen), dateModifiedInSec)


    companion object {
        const val DEFAULT_KEY_DATE_MODIFIED = 1000L

        // Being static and @JvmStatic, this lets callers build a tile key from a ready-made custom
        // field string without creating a TileMediaCacheKey.
        @JvmStatic
        fun makeTileKey(
            path: Path, dateModifiedInSec: Long, customFiled: String
        ): ByteArray = buildCacheKey(
            filePath = path, dateModifiedInSec = dateModifiedInSec, type = null, dimension = customFiled
        )
    }
    //******************************** MediaCacheKey ****************************************************************


    override fun buildKey(): ByteArray = makeTileKey(
        path = this.filePath,
        dateModifiedInSec = this.dateModifiedInSec,
        customFiled = this.tile.makeTileCustomFiled()
    )


    //******************************** Override ****************************************************************
    override fun toString(): String {
        // Prints every property in declaration order, in the same form as the generated data-class
        // toString.
        return StringBuilder("TileMediaCacheKey(filePath=").append(filePath).append(", type=").append(
            type
        ).append(", tile=").append(tile).append(", dateModifiedInSec=").append(dateModifiedInSec).append(')')
            .toString()
    }
}
