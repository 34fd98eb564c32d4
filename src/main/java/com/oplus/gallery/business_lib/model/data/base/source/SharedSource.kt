/*
 * Builds shared-album media objects for paths under the "Shared" source name. Only the top-level
 * set is an exact-path entry; the album, image, video and thumbnail patterns go into the child
 * map. After setupMatcher is called, createMediaObject builds the object for the matched kind, and
 * thumbnails get their own class.
 */
package com.oplus.gallery.business_lib.model.data.base.source

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.SharedThumbnailImage
import com.oplus.gallery.business_lib.model.data.share.SharedAlbum
import com.oplus.gallery.business_lib.model.data.share.SharedAlbumSet

class SharedSource : PathSource("Shared") {
    init {
        mPathToKindMap.apply {
            this[SourceConstants.Shared.PATH_SET_ALL_ANY] = TYPE_SHARED_SET_ALL
        }
        mAllChildPathToKindMap.apply {
            // The album pattern sits in the child map, next to the item patterns, not in the
            // exact-path map with the set.
            this[SourceConstants.Shared.PATH_ALBUM_ALL_ANY] = TYPE_SHARED_ALBUM
            this[SourceConstants.Shared.PATH_ITEM_IMAGE] = TYPE_SHARED_IMAGE
            this[SourceConstants.Shared.PATH_ITEM_VIDEO] = TYPE_SHARED_VIDEO
            this[SourceConstants.Shared.PATH_ITEM_THUMBNAIL_IMAGE] = TYPE_SHARED_THUMBNAIL_IMAGE
        }
        setupMatcher()
    }

    override fun createMediaObject(path: Path): MediaObject {
        return when (mMatcher.match(path)) {
            TYPE_SHARED_SET_ALL -> SharedAlbumSet(path)
            TYPE_SHARED_ALBUM -> SharedAlbum(mContext, path)
            // Images and videos share one class, SharedMediaItem, while thumbnail images use
            // SharedThumbnailImage.
            TYPE_SHARED_IMAGE,
            TYPE_SHARED_VIDEO,
                -> SharedMediaItem(path)
            TYPE_SHARED_THUMBNAIL_IMAGE -> SharedThumbnailImage(path)
            else -> throw IllegalArgumentException("bad path: $path")
        }
    }

    companion object {
        /**
         * Codes here start at 0 and run to 4, each used once.
         */
        private const val TYPE_SHARED_SET_ALL: Int = 0
        private const val TYPE_SHARED_ALBUM: Int = 1
        private const val TYPE_SHARED_IMAGE: Int = 2
        private const val TYPE_SHARED_VIDEO: Int = 3
        private const val TYPE_SHARED_THUMBNAIL_IMAGE: Int = 4
    }
}
