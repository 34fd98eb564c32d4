/*
 * Defines an album of GIF images from the external image store, sorted by date taken, which
 * reports itself as virtual. On construction it installs a GifAlbumEntry. The entry holds one
 * bucket id for the fixed path, an order clause, the localized title and a where clause that needs
 * both the media_type value and the 'image/gif' mime type.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.framework.datatmp.R

class ClassifiedGifAlbum(path: Path, application: Context, reverseOrder: Boolean = false) :
    ClassifiedAlbum(path, application) {
    companion object {
        const val GIF_BUCKET_PATH: String = "/.AllGifSet"
        const val BASE_WHERE_CLAUSE: String =
            "(media_type = 1 AND mime_type = 'image/gif')"

        @JvmStatic
        fun getOrder(reverseOrder: Boolean): String {
            return DatabaseUtils.getOrderClauseDateTaken(reverseOrder)
        }
    }

    init {
        val bucketId = getAllBucketId(GIF_BUCKET_PATH)
        val bucketIds = listOf(bucketId)

        // reverseOrder is negated here, so the default false builds the entry with getOrder(true),
        // while getDefaultOrder(false) keeps false.
        setInputEntry(
            GifAlbumEntry(
                bucketIds,
                getOrder(!reverseOrder),
                mApplication.getString(R.string.model_title_mediatype_gif)
            )
        )
    }

    override fun getContentUri(): Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    override fun getDefaultOrder(reverseOrder: Boolean): String {
        return getOrder(reverseOrder)
    }

    override fun isVirtualAlbum(): Boolean {
        return true
    }

    override fun getTag(): String = "ClassifiedGifAlbum"

    class GifAlbumEntry(bucketIds: List<Int>, orderClause: String, bucketName: String) :
        ClassifiedAlbumEntry(bucketIds, orderClause, GIF_BUCKET_PATH, BASE_WHERE_CLAUSE, bucketName) {
        override fun copy(entry: IMediaInputEntry?): IMediaInputEntry {
            var entry = entry
            // A null entry becomes a new GifAlbumEntry with the same ids, order clause and name,
            // so the base copy keeps the subtype.
            if (null == entry) {
                entry = GifAlbumEntry(bucketIds, mOrderClause, this.bucketName)
            }
            return super.copy(entry)
        }
    }
}
