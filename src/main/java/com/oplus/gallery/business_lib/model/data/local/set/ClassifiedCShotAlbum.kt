/*
 * Defines an album of continuous-shot best pictures, read from the gallery's own media table and
 * sorted by date taken. The companion builds the selection and order strings, and CShotAlbumEntry
 * binds that selection to the fixed bucket path.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils

class ClassifiedCShotAlbum(path: Path, application: Context, reverseOrder: Boolean = false) :
    ClassifiedAlbum(path, application) {
    companion object {
        const val CSHOT_BUCKET_PATH: String = "/.AllCShotSet"

        @JvmStatic
        fun getBaseWhereClause(): String {
            // The helper's clause is used as a subquery and must yield _id values, so the result
            // reads "(_id IN (<clause>))".
            return StringBuilder("(_id IN (")
                .append(DatabaseUtils.getCShotBestPicWhereClauseById())
                .append("))")
                .toString()
        }

        @JvmStatic
        fun getOrder(reverseOrder: Boolean): String {
            return DatabaseUtils.getOrderClauseDateTaken(reverseOrder)
        }
    }

    override fun getContentUri(): Uri = GalleryStore.GalleryMedia.getContentUri()

    override fun getDefaultOrder(reverseOrder: Boolean): String {
        return getOrder(reverseOrder)
    }

    override fun getTag(): String = "ClassifiedCShotAlbum"

    class CShotAlbumEntry(bucketIds: List<Int>, orderClause: String, bucketName: String) :
        ClassifiedAlbumEntry(bucketIds, orderClause, CSHOT_BUCKET_PATH, getBaseWhereClause(), bucketName) {
        /**
         * A null entry is replaced by a new CShotAlbumEntry with this entry's bucket ids, order
         * clause and name before the base copy. A non-null entry goes to the base as is.
         */
        override fun copy(entry: IMediaInputEntry?): IMediaInputEntry {
            var entry = entry
            if (null == entry) {
                entry = CShotAlbumEntry(bucketIds, mOrderClause, this.bucketName)
            }
            return super.copy(entry)
        }
    }
}
