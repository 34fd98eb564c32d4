/*
 * Builds recycle-bin media objects for paths under the "recycle" source. It maps one album pattern
 * and the image and video item patterns to kinds, calls setupMatcher, and then creates the object
 * that fits the matched kind.
 */
package com.oplus.gallery.business_lib.model.data.base.source

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.local.set.RecycleAlbum

class RecycleSource : PathSource("recycle") {
    init {
        mPathToKindMap.apply {
            this[SourceConstants.Recycle.PATH_ALBUM_ALL_ANY] = TYPE_RECYCLE_ALBUM_ALL
        }
        mAllChildPathToKindMap.apply {
            this[SourceConstants.Recycle.PATH_ITEM_IMAGE] = TYPE_RECYCLE_IMAGE
            this[SourceConstants.Recycle.PATH_ITEM_VIDEO] = TYPE_RECYCLE_VIDEO
        }
        setupMatcher()
    }

    override fun createMediaObject(path: Path): MediaObject {
        return when (mMatcher.match(path)) {
            // RecycleAlbum takes the context first and the path second, which is the reverse of
            // the item constructors below.
            TYPE_RECYCLE_ALBUM_ALL -> RecycleAlbum(mContext, path)
            // Recycled items reuse the LocalImage and LocalVideo classes and pass true as their
            // third argument.
            TYPE_RECYCLE_IMAGE -> LocalImage(path, mContext, true)
            TYPE_RECYCLE_VIDEO -> LocalVideo(path, mContext, true)
            else -> throw java.lang.IllegalArgumentException("createMediaObject path illegal!")
        }
    }

    companion object {
        private const val TYPE_RECYCLE_ALBUM_ALL: Int = 1
        private const val TYPE_RECYCLE_IMAGE: Int = 2
        private const val TYPE_RECYCLE_VIDEO: Int = 3
    }
}
