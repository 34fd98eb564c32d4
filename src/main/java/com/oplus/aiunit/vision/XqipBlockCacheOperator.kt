package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions

/**
 * Loading of the thumbnails that the xqip caches are built from.
 */
object XqipBlockCacheOperator {
    /**
     * Requests [item]'s thumbnail through the resourcing ability with [options] (the memory cache
     * processor reads the micro thumbnail through every cache, which leaves it in the memory cache).
     * Null when the item has no resource key or nothing was decoded.
     */
    @JvmStatic
    fun requestThumbnailBitmap(
        resourcingAbility: IResourcingAbility,
        item: MediaItem,
        options: ResourceGetOptions
    ): Bitmap? {
        val key = ResourceKeyFactory.createResourceKey(item) ?: return null
        return resourcingAbility.requestBitmap(key, options)?.result
    }
}
