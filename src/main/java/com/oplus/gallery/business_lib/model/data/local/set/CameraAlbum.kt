/*
 * Builds a local album of camera shots. Its entry selects items from the camera folders listed in
 * a string resource, filtered by the supported media types and by cshot rules. The constructor
 * sets the note name, then creates a CameraAlbumEntry with cached camera bucket ids and the
 * default order, and then calls setInputEntry. Sort order and default order fall back to sort type
 * 2 when the entry has no positive itemSortType; the cover order always uses type 2.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.business_lib.model.data.local.utils.AlbumOrder
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * this class use for getting the picture about camera
 */
class CameraAlbum(
    application: Context,
    path: Path,
    mediaTypeSupport: Int,
    isSort: Boolean = false
) : LocalAlbum(path, application, mediaTypeSupport) {
    override fun getTag(): String = "CameraAlbum"

    override fun getSortId(): Int = Constants.Album.VirtualAlbum.CAMERA_BUCKET_ID

    /**
     * Operations of the base album without the 0x80000000 and 0x1000000000 flags.
     */
    override fun getSupportedOperations(): Long =
        super.getSupportedOperations() and
            0x80000000L.inv() and
            0x1000000000L.inv()

    /**
     * A missing entry, a non-LocalAlbumEntry, or an itemSortType of 0 or below all yield 2; for
     * example itemSortType 3 is returned as is, while 0 gives 2.
     */
    override fun getSortOrder(): Int =
        (inputEntry as? LocalAlbumEntry)?.itemSortType?.takeIf { it > 0 }
            ?: 2

    /**
     * Covers are ordered with descend false and sort type 2, whatever the entry's itemSortType is.
     */
    override fun getCoverOrderClause(): String = AlbumOrder.getOrderClause(false, 2)

    /**
     * Uses the same positive-itemSortType-or-2 fallback as getSortOrder; when init calls this and
     * no LocalAlbumEntry is set yet, 2 is used.
     */
    override fun getDefaultOrder(descend: Boolean): String =
        AlbumOrder.getOrderClause(
            descend,
            (inputEntry as? LocalAlbumEntry)?.itemSortType?.takeIf { it > 0 }
                ?: 2
        )

    /**
     * Local camera album input entry, save basic query params
     */
    class CameraAlbumEntry(
        mediaTypeSupport: Int,
        bucketIds: List<Int>,
        orderClause: String
    ) : LocalAlbumEntry(mediaTypeSupport, bucketIds, orderClause) {

        /**
         * concatenate query condition according to business type
         *
         * @return custom query condition concatenated in the database
         */
        override fun getWhere(): String {
            val cameraFolders = ArrayList<String>()
            val sb = StringBuilder()
            BucketHelper.addFolder(
                cameraFolders,
                ContextGetter.context.resources.getStringArray(R.array.model_camera_folders)
            )
            // Throws IllegalArgumentException when the resource yields no camera folders, before
            // any clause is built.
            if (cameraFolders.isEmpty()) {
                throw IllegalArgumentException("camera folders is empty")
            }
            when {
                // Only the first matching branch adds a prefix, and the low two bits are tested
                // first, so 0x101 takes the media_type = 1 branch and ignores 0x100; only when the
                // low two bits are 0 or 3 do the 0x100 and 0x400 bits decide, and with neither set
                // no prefix is added.
                mediaTypeSupport and 3 == 1 -> {
                    sb.append("(media_type = 1) AND ")
                }

                mediaTypeSupport and 3 == 2 -> {
                    sb.append("(media_type = 3) AND ")
                }

                mediaTypeSupport and 0x100 != 0 -> {
                    sb.append(MemoriesProviderHelper.getWhereClauseOfMimeTypes(ContextGetter.context))
                    sb.append(" AND ")
                }

                mediaTypeSupport and 0x400 != 0 -> {
                    sb.append(BucketHelper.getWidgetItemWhereClause())
                    sb.append(" AND ")
                }
            }
            // non-cshot items in the camera buckets, or the best picture of each cshot
            sb.append("((${DatabaseUtils.getHasNoCShotWhere()} AND bucket_id IN (")
            BucketHelper.appendBucketIds(
                cameraFolders,
                sb,
                OplusEnvironment.getAvailableRootPaths()
            )
            // The finished clause has the shape ((noCShot AND bucket_id IN (ids)) OR (_id IN
            // (bestPic)parents)): this line closes the IN list and the first group, the
            // best-picture clause fills the second IN, and the parent clause follows before the
            // last two parentheses close it.
            sb.append(")) OR (_id IN (")
                .append(DatabaseUtils.getCShotBestPicWhereClauseById())
                .append(")")
                .append(BucketHelper.addParent(BucketHelper.getParentList(ContextGetter.context, cameraFolders)))
                .append("))")
            // The assembled clause is passed through MediaSetUtils.constraintWhere with the media
            // type flags; a null result throws here because of !!.
            val constraintWhere = MediaSetUtils.constraintWhere(mediaTypeSupport, sb.toString())!!
            return constraintWhere
        }

        /**
         * Copy input entry, always builds a new [CameraAlbumEntry] from this entry's fields
         *
         * @param entry not used
         * @return copied entry
         */
        override fun copy(entry: IMediaInputEntry?): IMediaInputEntry =
            super.copy(CameraAlbumEntry(mMediaTypeSupport, bucketIds, mOrderClause))
    }

    companion object {}

    init {
        setNoteName(mApplication.resources.getString(R.string.model_camera))
        // With the default isSort false the order is descending.
        val inputEntry = CameraAlbumEntry(
            mMediaTypeSupport,
            BucketIdsCacheHelper.getCameraBucketIds(),
            getDefaultOrder(!isSort)
        )
        setInputEntry(inputEntry)
    }
}
