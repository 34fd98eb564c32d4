package com.oplus.gallery.business_lib.model.data.base.source

import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.base.item.UriVideo
import com.oplus.gallery.business_lib.model.data.uri.UriAlbum

/**
 * The source of "/uri": files that other apps hand over by uri and that the local media table
 * doesn't hold. The item path's last segment is the encoded uri.
 */
class UriSource : PathSource(SourceConstants.Uri.SRC) {
    init {
        mAllChildPathToKindMap.apply {
            this[SourceConstants.Uri.PATH_ALBUM_URI] = TYPE_URI_ALBUM
            this[SourceConstants.Uri.PATH_ITEM_IMAGE] = TYPE_URI_IMAGE
            this[SourceConstants.Uri.PATH_ITEM_VIDEO] = TYPE_URI_VIDEO
        }
        setupMatcher()
    }

    override fun createMediaObject(path: Path): MediaObject {
        return when (mMatcher.match(path)) {
            TYPE_URI_ALBUM -> UriAlbum(mContext, path)
            TYPE_URI_IMAGE -> UriImage(mContext, path, Uri.parse(Uri.decode(path.suffix)), IMAGE_ANY)
            TYPE_URI_VIDEO -> UriVideo(mContext, path, Uri.parse(Uri.decode(path.suffix)), VIDEO_ANY)
            else -> throw IllegalArgumentException("createMediaObject path illegal! $path")
        }
    }

    companion object {
        private const val IMAGE_ANY = "image/*"
        private const val VIDEO_ANY = "video/*"
        private const val TYPE_URI_ALBUM = 1
        private const val TYPE_URI_IMAGE = 2
        private const val TYPE_URI_VIDEO = 3

        /**
         * The item path of a uri, by its mime type (a video type gives a video path).
         */
        @JvmStatic
        fun pathOf(uri: Uri, mimeType: String?): Path {
            val parent = if (mimeType?.startsWith("video/") == true) {
                SourceConstants.Uri.PATH_ITEM_VIDEO
            } else {
                SourceConstants.Uri.PATH_ITEM_IMAGE
            }
            return parent.getChild(Uri.encode(uri.toString()))
        }
    }
}
