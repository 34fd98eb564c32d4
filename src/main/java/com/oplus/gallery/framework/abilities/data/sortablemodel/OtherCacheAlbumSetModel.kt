/*
 * Wraps the cached set of "other" albums for one mode. The companion maps the media type taken
 * from the mode to a set path and throws for types it does not support. The init block then puts a
 * LocalAlbumSetEntry on the media set, holding that type plus extra flag bits copied from the
 * mode. Removal requests go straight to the underlying OtherCacheAlbumSet.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.cachealbum.set.OtherCacheAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbumSet
import com.oplus.gallery.foundation.database.album.entry.AlbumEntry
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.AlbumSetModel

class OtherCacheAlbumSetModel(mode: Int, positiveOrder: Boolean) : AlbumSetModel(
    getPath(mode),
    "Local/CacheOtherAlbum",
    positiveOrder
) {
    companion object {
        /**
         * Example: if getMediaType returns 3, the path is PATH_SET_CACHE_ALBUM_OTHER. Any type
         * other than 1, 2, 3, 256 or 1024 throws, so construction fails.
         */
        private fun getPath(mode: Int): Path {
            return when (DataRepository.LocalAlbumModelGetter.getMediaType(mode)) {
                1 -> {
                    SourceConstants.Local.PATH_SET_CACHE_ALBUM_OTHER_IMAGE
                }
                2 -> {
                    SourceConstants.Local.PATH_SET_CACHE_ALBUM_OTHER_VIDEO
                }
                3 -> {
                    SourceConstants.Local.PATH_SET_CACHE_ALBUM_OTHER
                }
                256 -> SourceConstants.Local.PATH_SET_CACHE_ALBUM_OTHER_CREATE_MEMORIES
                1024 -> SourceConstants.Local.PATH_SET_CACHE_ALBUM_OTHER_CREATE_WIDGET
                else -> throw IllegalArgumentException("OtherCacheAlbumSetModel not support mode:$mode")
            }
        }

    }

    /**
     * This is set before the init block runs; it is null when the packed set is some other type.
     */
    val albumSet: OtherCacheAlbumSet? = packedMediaSet as? OtherCacheAlbumSet

    init {
        // Trace: base type 3, with both mode bits set, becomes 3 or 0x800 or 0x1000.
        var mediaType = DataRepository.LocalAlbumModelGetter.getMediaType(mode)
        // Extra mode flags add matching bits to the media type
        if((mode and 0x800) != 0)
            mediaType = mediaType or 0x800

        if((mode and 0x100) != 0){
            mediaType = mediaType or 0x1000
        }

        // Nothing is set when mediaSet is null.
        mediaSet?.inputEntry = LocalAlbumSet.LocalAlbumSetEntry(mediaType)
    }

    fun removeFromOtherAlbumSet(albumIdList: List<AlbumEntry>) {
        // Does nothing when albumSet is null.
        albumSet?.removeFromOtherAlbumSet(albumIdList)
    }
}
