/*
 * Identifies an XQIP resource by a scope token, an index and an optional local media item. All
 * three have defaults, so a key built with no arguments holds "default", -1 and no item. When an
 * item is given, the key also derives a block cache item key from it.
 */
package com.oplus.gallery.framework.abilities.resourcing.key

import com.oplus.gallery.business_lib.cache.diskcache.BlockCacheService
import com.oplus.gallery.business_lib.cache.diskcache.ItemCacheKey
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.framework.abilities.caching.ICachingAbility

/**
 * 本地媒体XQIP资源ID封装，使用媒体库相关信息标识
 *
 * @constructor 创建一个新的 LocalMediaXqipResourceKey。
 * @property uniqueScopeToken 资源产生的唯一作用域标识。
 * @property index 资源的索引。
 * @property localMediaItem 本地媒体对象，可空。
 * @property blockItemKey XQIP块缓存项的缓存键，基于本地媒体项信息生成。
 */
class LocalMediaXqipResourceKey(
    val uniqueScopeToken: String = DEFAULT_SCOPE_TOKEN,
    val index: Int = DEFAULT_INVALID_INDEX,
    val localMediaItem: LocalMediaItem? = null
) : ResourceKey() {
    /**
     * 将本地媒体项的缓存键生成与XQIP块缓存类型关联的[ItemCacheKey]。组合作为唯一标识。
     */
    val blockItemKey = localMediaItem?.let {
        // Built once at construction from the item's month and a key made of its id, modification
        // time and file size; a null item leaves blockItemKey null.
        ItemCacheKey(
            ICachingAbility.IXqipCache.blockCacheType,
            it.month,
            BlockCacheService.makeItemKey(
                it.id,
                it.dateModifiedInSec,
                it.fileSize
            ),
            -1,
            -1
        )
    }

    companion object {
        const val DEFAULT_SCOPE_TOKEN = "default"
        const val DEFAULT_INVALID_INDEX = -1
    }
}
