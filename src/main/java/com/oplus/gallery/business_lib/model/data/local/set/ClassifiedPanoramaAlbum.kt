/*
 * Builds a virtual album of panorama images. The init block takes one bucket id derived from the
 * panorama bucket path and combines it with a date-modified order clause, the localized title and
 * a tag-flag filter into a single PanoramaAlbumEntry, which it installs with setInputEntry.
 * Queries then go to the external images content URI.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.framework.datatmp.R

class ClassifiedPanoramaAlbum constructor(
    path: Path,
    application: Context,
    reverseOrder: Boolean = false
) : ClassifiedAlbum(path, application) {

    init {
        val bucketList = listOf(ClassifiedAlbum.getAllBucketId(PANORAMA_BUCKET_PATH))
        // reverseOrder is inverted before getOrder, so the default false passes ascend = true and
        // true passes ascend = false.
        val entry = PanoramaAlbumEntry(
            bucketList,
            getOrder(!reverseOrder),
            mApplication.getString(R.string.model_title_mediatype_panorama)
        )
        setInputEntry(entry)
    }

    override fun getContentUri(): Uri {
        return  MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    override fun getDefaultOrder(ascend: Boolean): String {
        // Uses the slow-motion album's getOrder, which also returns the date-modified clause, so
        // it matches the clause built in init.
        return ClassifiedSlowMotionAlbum.getOrder(ascend)
    }

    override fun getTag(): String = "ClassifiedPanoramaAlbum"

    override fun isVirtualAlbum(): Boolean = true

    class PanoramaAlbumEntry(
        bucketIds: List<Int>,
        orderClause: String,
        bucketName: String
    ) : ClassifiedAlbumEntry(
        bucketIds,
        orderClause,
        PANORAMA_BUCKET_PATH,
        BASE_WHERE_CLAUSE,
        bucketName
    ) {
        override fun copy(dest: IMediaInputEntry?): IMediaInputEntry {
            // A null dest is replaced by a new entry of this same type carrying the current bucket
            // ids, order clause and name, so super.copy never receives null.
            return super.copy(dest ?: PanoramaAlbumEntry(bucketIds, mOrderClause, bucketName))
        }
    }
    companion object {
        const val PANORAMA_BUCKET_PATH = "/.AllPanorama"

        /**
         * Keeps image rows (media_type = 1) with positive tagflags whose bit of value 4 is set;
         * for example, tagflags 5 passes and tagflags 2 fails.
         */
        const val BASE_WHERE_CLAUSE = "(tagflags > 0  AND media_type = 1 AND tagflags&4=4)"

        @JvmStatic
        fun getOrder(ascend: Boolean): String {
            return DatabaseUtils.getOrderClauseDateModified(ascend)
        }
    }
}
