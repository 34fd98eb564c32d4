/*
 * Builds the album-set model for cached albums. The companion chooses a Path from the bits of
 * mode, and the base class is built from that path after checkPathByMode. The init block turns the
 * same mode into an inner flag set and hands it to the wrapped AllCacheAlbumSet. count hides a
 * result made of a lone TitleAlbum, and reload first triggers the sync manager's migration.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.cachealbum.set.AllCacheAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.TitleAlbum
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.framework.abilities.album.AlbumSetSyncManager
import com.oplus.gallery.framework.abilities.data.DataRepository.LocalAlbumModelGetter
import com.oplus.gallery.framework.abilities.data.model.AlbumSetModel
import kotlin.jvm.JvmStatic

/**
 * 提供 CacheAlbum 相册集的 Model。
 */
class AllCacheAlbumSetModel(mode: Int, isRequestLoading: Boolean) :
    AlbumSetModel(
        LocalAlbumModelGetter.checkPathByMode(mode, getAllCachePath(mode)),
        "Local/CacheAlbum",
        isRequestLoading) {

    /**
     * Null when the packed set is some other type, and every use below goes through ?. so init and
     * moveToOtherAlbum then do nothing.
     */
    private val cacheAlbumSet: AllCacheAlbumSet? = packedMediaSet as? AllCacheAlbumSet

    init {
        // 根据 mode 的标志位组装查询标志
        var innerMode = LocalAlbumModelGetter.getMediaType(mode)
        // Bits are remapped, not copied wholesale: 0x800 stays 0x800, 0x100 becomes 0x1000 and
        // 0x400 becomes 0x4000. For example, mode 0x908 gives the media type plus 0x800 and
        // 0x1000, with 0x40 cleared.
        if (mode and 0x800 != 0) {
            innerMode = innerMode or 0x800
        }
        if (mode and 0x100 != 0) {
            innerMode = innerMode or 0x1000
        }
        // Bit 0x40 of innerMode is decided only by bit 0x8 of mode, whatever getMediaType
        // returned.
        if (isRealAlbumMode(mode)) {
            // 真实相册模式下去掉 0x40 标志位
            innerMode = innerMode and 0x40.inv()
        } else {
            innerMode = innerMode or 0x40
        }
        if (mode and 0x400 != 0) {
            innerMode = innerMode or 0x4000
        }
        cacheAlbumSet?.setInputEntry(LocalAlbumSet.LocalAlbumSetEntry(innerMode))
    }

    override val count: Int get() {
        val realCount = super.count
        // Only a single-item result is examined, and if that item is a TitleAlbum the count is 0,
        // so a set holding just a title reads as empty.
        if (realCount != 1) {
            return realCount
        }
        val mediaSet = cacheAlbumSet?.getSubMediaSet(0)
        return when (mediaSet is TitleAlbum) {
            true -> 0
            false -> realCount
        }
    }

    override fun reload(): Long {
        // Runs before the base reload, so the migration step is requested on every reload.
        AlbumSetSyncManager.asyncMigrateAlbumSetIfNeed()
        return super.reload()
    }

    fun moveToOtherAlbum(albumIdList: List<AlbumEntry>) {
        cacheAlbumSet?.moveToOtherAlbum(albumIdList)
    }

    companion object {
        /**
         * 根据[mode]返回对应的[Path]。
         */
        private fun getAllCachePath(mode: Int): Path {
            // Bit 0x20 is tested first and overrides every other bit.
            if (mode and 0x20 != 0) {
                return SourceConstants.Local.PATH_SET_OPEN_CACHE_ALBUM_ANY
            }
            val inMode = LocalAlbumModelGetter.getMediaType(mode)
            // Branch order decides ties: 0x10000 beats 0x2000, which beats 0x8000, and the media
            // type is consulted only when none of them is set. Any media type not listed throws,
            // so the constructor fails for such modes.
            return when {
                isRealAlbumMode(mode) && mode and 0x10000 != 0 -> SourceConstants.Local.PATH_SET_CACHE_ALBUM_QUERY_REAL
                isRealAlbumMode(mode).not() && mode and 0x10000 != 0 -> SourceConstants.Local.PATH_SET_CACHE_ALBUM_QUERY_ANY
                mode and 0x2000 != 0 -> SourceConstants.Local.PATH_SET_CACHE_ALBUM_MOVE
                mode and 0x8000 != 0 -> SourceConstants.Local.PATH_SET_CACHE_ALBUM_NEW
                inMode == 3 -> SourceConstants.Local.PATH_SET_CACHE_ALBUM_ANY
                inMode == 1 -> SourceConstants.Local.PATH_SET_CACHE_ALBUM_ANY_IMAGE
                inMode == 2 -> SourceConstants.Local.PATH_SET_CACHE_ALBUM_ANY_VIDEO
                inMode == 256 -> SourceConstants.Local.PATH_SET_CACHE_ALBUM_CREATE_MEMORIES
                inMode == 1024 -> SourceConstants.Local.PATH_SET_CACHE_ALBUM_CREATE_WIDGET
                else -> throw IllegalArgumentException("AllCacheAlbumSetModel not support mode:$mode")
            }
        }

        /**
         * 是否为真实相册模式
         */
        @JvmStatic
        fun isRealAlbumMode(mode: Int): Boolean {
            // Real-album mode is bit 0x8 alone.
            return mode and 0x8 != 0
        }
    }
}
