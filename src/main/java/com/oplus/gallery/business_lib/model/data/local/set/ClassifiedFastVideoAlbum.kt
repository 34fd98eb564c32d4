/*
 * Defines an album of video rows from the external video store whose tagflags include the 8 mask.
 * On construction it installs a FastVideoAlbumEntry. The entry holds one bucket id for the fixed
 * path, an order clause and the localized title.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.framework.datatmp.R

class ClassifiedFastVideoAlbum(path: Path, application: Context, reverseOrder: Boolean = false) :
    ClassifiedAlbum(path, application) {
    companion object {
        const val FAST_VIDEO_BUCKET_PATH: String = "/.AllFastVideo"
        /**
         * The & test passes only when every bit of 8 is set in tagflags, whatever the other bits
         * hold. For example, tagflags 12 matches and 4 does not.
         */
        const val BASE_WHERE_CLAUSE: String = "(media_type = 3 AND tagflags&8=8)"

        @JvmStatic
        fun getOrder(reverseOrder: Boolean): String {
            return DatabaseUtils.getOrderClauseDateModified(reverseOrder)
        }
    }

    init {
        val bucketId = getAllBucketId(FAST_VIDEO_BUCKET_PATH)
        val bucketIds = listOf(bucketId)

        // This entry orders by date modified, not by date taken. The flag is negated, so
        // reverseOrder false builds the entry with getOrder(true).
        setInputEntry(
            FastVideoAlbumEntry(
                bucketIds,
                getOrder(!reverseOrder),
                mApplication.getString(R.string.model_title_mediatype_fastvideo)
            )
        )
    }

    override fun getContentUri(): Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    override fun getDefaultOrder(reverseOrder: Boolean): String {
        return ClassifiedSlowMotionAlbum.getOrder(reverseOrder)
    }

    override fun getTag(): String = "ClassifiedFastVideoAlbum"

    class FastVideoAlbumEntry(bucketIds: List<Int>, orderClause: String, bucketName: String) :
        ClassifiedAlbumEntry(
            bucketIds,
            orderClause,
            FAST_VIDEO_BUCKET_PATH,
            BASE_WHERE_CLAUSE,
            bucketName
        ) {
        override fun copy(entry: IMediaInputEntry?): IMediaInputEntry {
            var entry = entry
            // Null input is replaced by a FastVideoAlbumEntry with the same ids, order clause and
            // name before the base copy runs.
            if (null == entry) {
                entry = FastVideoAlbumEntry(bucketIds, mOrderClause, this.bucketName)
            }
            return super.copy(entry)
        }
    }
}
