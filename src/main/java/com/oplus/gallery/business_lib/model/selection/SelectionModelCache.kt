/*
 * Reuses album and album-set models from DataRepository by path key, holding them only through
 * weak references so they can still be garbage collected. Only paths in the two lists are stored;
 * other paths get a new model on every call.
 */
package com.oplus.gallery.business_lib.model.selection

import android.os.Bundle
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import java.lang.ref.WeakReference

/**
 * SelectionModel 缓存类
 */
object SelectionModelCache {

    /**
     * 可缓存的相册路径
     */
    private val cacheableAlbumPath = arrayOf(
        "/Local/AllPicture",
        "/Local/RecycleAlbum"
    )

    /**
     * 可缓存的相册集路径
     */
    private val cacheableAlbumSetPath = arrayOf(
        "/Local/AllSelectableSet",
        "/Local/OtherAlbumSet",
        "/Label/LabelAlbumSet",
        "/Location/LocationAlbumSet",
        "/Memories/MemoriesAlbumSet",
        "/Person/PersonAlbumSet",
        "/Person/PersonOtherAlbumSet"
    )

    /**
     * Both getters read this one map, so a lookup returns whatever is cached under the key,
     * whichever getter stored it.
     */
    private val albumCacheMap = hashMapOf<String, WeakReference<BaseModel<*>>>()

    /**
     * 获取相册缓存
     * @param key
     * @param bundle
     */
    fun getAlbumCache(
        key: String,
        bundle: Bundle = Bundle()
    ): BaseModel<*> {
        val reference = albumCacheMap[key]
        // A collected model makes get() return null, which falls through to building a new one;
        // bundle is used only then, not on a hit.
        return reference?.get() ?: DataRepository.getAlbumModel(key, bundle)
        .also {
            if (key in cacheableAlbumPath) {
                albumCacheMap[key] = WeakReference(it)
            }
        }
    }

    /**
     * 获取相册集缓存
     * @param key
     * @param bundle
     */
    fun getAlbumSetCache(
        key: String,
        bundle: Bundle = Bundle()
    ): BaseModel<*> {
        val reference = albumCacheMap[key]
        return reference?.get() ?: DataRepository.getAlbumSetModel(key, bundle)
        .also {
            if (key in cacheableAlbumSetPath) {
                albumCacheMap[key] = WeakReference(it)
            }
        }
    }
}
