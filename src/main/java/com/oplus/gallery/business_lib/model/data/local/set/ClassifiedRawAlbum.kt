/*
 * Builds an album of DNG raw images. Construction derives one bucket id from the raw bucket path
 * and wraps it into a RawAlbumEntry together with a date-modified order clause, the localized
 * title and a MIME-type-or-extension filter, then installs it with setInputEntry. Queries target
 * the external images content URI.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.framework.datatmp.R

class ClassifiedRawAlbum constructor(
    path: Path,
    application: Context,
    reverseOrder: Boolean = false
) : ClassifiedAlbum(path, application) {

    init {
        val bucketList = listOf(ClassifiedAlbum.getAllBucketId(RAW_BUCKET_PATH))
        // Unlike the sibling albums, the order comes from the overridable getDefaultOrder, called
        // here during construction. With reverseOrder false, it is asked for ascend = true.
        val entry =
            RawAlbumEntry(
                bucketList,
                getDefaultOrder(!reverseOrder),
                mApplication.getString(R.string.common_title_mediatype_raw)
            )
        setInputEntry(entry)
    }

    override fun getContentUri(): Uri {
        return  MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    override fun getDefaultOrder(ascend: Boolean): String {
        return DatabaseUtils.getOrderClauseDateModified(ascend)
    }

    override fun getTag() = "ClassifiedRawAlbum"

    class RawAlbumEntry(
        bucketIds: List<Int>,
        orderClause: String,
        bucketName: String
    ) : ClassifiedAlbumEntry(bucketIds, orderClause, RAW_BUCKET_PATH, BASE_WHERE_CLAUSE, bucketName) {

        override fun copy(dest: IMediaInputEntry?): IMediaInputEntry {
            // A null dest becomes a new RawAlbumEntry with the same bucket ids, order clause and
            // name before super.copy runs.
            return super.copy(dest ?: RawAlbumEntry(bucketIds, mOrderClause, bucketName))
        }
    }

    companion object {
        const val RAW_BUCKET_PATH = "/.AllRawSet"

        /**
         * A row matches if either test holds, so a DNG file stored under a generic MIME type is
         * still caught when its data path ends in .dng.
         */
        const val BASE_WHERE_CLAUSE =
            "(${MediaStore.Images.ImageColumns.MIME_TYPE} = 'image/x-adobe-dng' " +
                    "OR ${MediaStore.Files.FileColumns.DATA} like '%.dng')"

    }
}
