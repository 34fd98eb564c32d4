/*
 * Defines an album of Dolby Vision videos from the external video store, sorted by date taken,
 * which reports itself as virtual. On construction it installs a DolbyAlbumEntry. The entry
 * carries one bucket id for the fixed path, an order clause, the localized title and a where
 * clause matching codec_type 'video/dolby-vision'.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.framework.datatmp.R

class ClassifiedDolbyAlbum(path: Path, application: Context, reverseOrder: Boolean) :
    ClassifiedAlbum(path, application) {
    companion object {
        const val DOLBY_BUCKET_PATH: String = "/.AllDolbySet"
        const val BASE_WHERE_CLAUSE: String = "(codec_type = 'video/dolby-vision')"

        @JvmStatic
        fun getOrder(reverseOrder: Boolean): String {
            return DatabaseUtils.getOrderClauseDateTaken(reverseOrder)
        }
    }

    init {
        val bucketId = getAllBucketId(DOLBY_BUCKET_PATH)
        val bucketIds = listOf(bucketId)

        // The entry's order uses the negated flag. With reverseOrder false the entry gets
        // getOrder(true), whereas getDefaultOrder(false) passes false straight through.
        setInputEntry(
            DolbyAlbumEntry(
                bucketIds,
                getOrder(!reverseOrder),
                mApplication.getString(R.string.model_title_mediatype_dolby)
            )
        )
    }

    override fun getContentUri(): Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    override fun getDefaultOrder(reverseOrder: Boolean): String {
        return getOrder(reverseOrder)
    }

    override fun isVirtualAlbum(): Boolean {
        return true
    }

    override fun getTag(): String = "ClassifiedDolbyAlbum"

    class DolbyAlbumEntry(bucketIds: List<Int>, orderClause: String, bucketName: String) :
        ClassifiedAlbumEntry(bucketIds, orderClause, DOLBY_BUCKET_PATH, BASE_WHERE_CLAUSE, bucketName) {
        override fun copy(entry: IMediaInputEntry?): IMediaInputEntry {
            var entry = entry
            // Null input yields a new DolbyAlbumEntry with the same bucket ids, order clause and
            // name, so the base copy keeps the subtype.
            if (null == entry) {
                entry = DolbyAlbumEntry(bucketIds, mOrderClause, this.bucketName)
            }
            return super.copy(entry)
        }
    }
}
