/*
 * Defines an album of images from the external image store whose tagflags carry the 8388608 mask,
 * sorted by date taken. The album reports itself as virtual. On construction it installs an
 * OliveAlbumEntry with one bucket id for the fixed path, the order clause, the localized title and
 * that where clause.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.framework.datatmp.R

class ClassifiedOliveAlbum(path: Path, application: Context, reverseOrder: Boolean = false) :
    ClassifiedAlbum(path, application) {
    companion object {
        const val OLIVE_BUCKET_PATH: String = "/.AllOliveSet"
        const val BASE_WHERE_CLAUSE: String =
            "(tagflags > 0  AND media_type = 1 AND tagflags&8388608 = 8388608)"

        @JvmStatic
        fun getOrder(reverseOrder: Boolean): String {
            return DatabaseUtils.getOrderClauseDateTaken(reverseOrder)
        }
    }

    init {
        val bucketId = getAllBucketId(OLIVE_BUCKET_PATH)
        val bucketIds = listOf(bucketId)

        // With the default reverseOrder false, the negated flag gives the entry getOrder(true),
        // while getDefaultOrder(false) uses false.
        setInputEntry(
            OliveAlbumEntry(
                bucketIds,
                getOrder(!reverseOrder),
                mApplication.getString(R.string.model_title_olive)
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

    override fun getTag(): String = "ClassifiedOliveAlbum"

    class OliveAlbumEntry(bucketIds: List<Int>, orderClause: String, bucketName: String) :
        ClassifiedAlbumEntry(bucketIds, orderClause, OLIVE_BUCKET_PATH, BASE_WHERE_CLAUSE, bucketName) {
        override fun copy(entry: IMediaInputEntry?): IMediaInputEntry {
            var entry = entry
            if (null == entry) {
                // Null input is replaced by an OliveAlbumEntry with this entry's ids, order clause
                // and name before the base copy runs.
                entry = OliveAlbumEntry(bucketIds, mOrderClause, this.bucketName)
            }
            return super.copy(entry)
        }
    }
}
