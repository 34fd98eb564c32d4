/*
 * Builds a virtual album of slow-motion videos. Construction derives one bucket id from the
 * slow-motion bucket path and wraps it into a SlowMotionAlbumEntry with a date-modified order
 * clause, the localized title and a video title filter, then installs it with setInputEntry.
 * Queries target the external video content URI, and the companion's getOrder is also reused by
 * the panorama album.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.framework.datatmp.R

class ClassifiedSlowMotionAlbum constructor(
    path: Path,
    application: Context,
    reverseOrder: Boolean = false
) : ClassifiedAlbum(path, application) {

    init {
        val bucketList = listOf(ClassifiedAlbum.getAllBucketId(SLOW_MOTION_BUCKET_PATH))
        // reverseOrder is negated, so the default false requests ascend = true from getOrder.
        val entry =
            SlowMotionAlbumEntry(
                bucketList,
                getOrder(!reverseOrder),
                mApplication.getString(R.string.model_title_mediatype_slow_motion)
            )
        setInputEntry(entry)
    }

    override fun getContentUri(): Uri {
        // Uses the video URI rather than the images URI, matching the MEDIA_TYPE_VIDEO test in
        // BASE_WHERE_CLAUSE.
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }

    override fun getDefaultOrder(ascend: Boolean): String {
        return getOrder(ascend)
    }

    override fun getTag() = "ClassifiedSlowMotionAlbum"

    override fun isVirtualAlbum(): Boolean = true

    class SlowMotionAlbumEntry(
        bucketIds: List<Int>,
        orderClause: String,
        bucketName: String
    ) : ClassifiedAlbumEntry(bucketIds, orderClause, SLOW_MOTION_BUCKET_PATH, BASE_WHERE_CLAUSE, bucketName) {

        override fun copy(dest: IMediaInputEntry?): IMediaInputEntry {
            // A null dest is replaced by a new SlowMotionAlbumEntry with this entry's bucket ids,
            // order clause and name, so super.copy never receives null.
            return super.copy(dest ?: SlowMotionAlbumEntry(bucketIds, mOrderClause, bucketName))
        }
    }

    companion object {
        const val SLOW_MOTION_BUCKET_PATH = "/.AllSlowMotion"

        /**
         * Selects video rows whose title contains '0slow', one character, 'motion' and one more
         * character. In SQL LIKE each '_' matches any single character, so a title containing
         * '0slowXmotionY' matches as well as one containing '0slow_motion_'.
         */
        const val BASE_WHERE_CLAUSE =
            "(${MediaStore.Files.FileColumns.MEDIA_TYPE} = " +
                    "${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO} " +
                    "AND ${MediaStore.Video.VideoColumns.TITLE} LIKE '%0slow_motion_%')"

        @JvmStatic
        fun getOrder(ascend: Boolean): String {
            return DatabaseUtils.getOrderClauseDateModified(ascend)
        }
    }
}
