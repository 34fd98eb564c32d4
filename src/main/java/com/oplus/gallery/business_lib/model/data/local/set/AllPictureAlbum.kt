/*
 * Defines a virtual local album that covers all media of the supported types, ordered by date
 * modified. Its query parameters live in a nested AllPictureAlbumEntry. The constructor builds
 * that entry with a clause from getOrder and installs it with setInputEntry, so the base
 * LocalAlbum queries through it.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.framework.datatmp.R

/**
 * Whole local image album
 */
class AllPictureAlbum(
    application: Context,
    path: Path,
    mediaTypeSupport: Int,
    isSort: Boolean = false
) : LocalAlbum(path, application, mediaTypeSupport) {
    override fun getTag(): String = "AllPictureAlbum"

    override fun isVirtualAlbum(): Boolean = true

    /**
     * get default order
     *
     * @param isDescend whether query result is descend
     * @return order clause of query
     */
    override fun getDefaultOrder(isDescend: Boolean): String = getOrder(isDescend)

    override fun getSortId(): Int = Constants.Album.VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID

    /**
     * Operations of the base album without the 0x40000000000000 and 0x80000000000000 flags.
     */
    override fun getSupportedOperations(): Long =
        super.getSupportedOperations() and 0x40000000000000L.inv() and 0x80000000000000L.inv()

    override fun getName(): String =
        mApplication.resources.getString(R.string.model_title_recent_items)

    /**
     * Local all image album input entry, save basic query params
     */
    class AllPictureAlbumEntry(mediaTypeSupport: Int, orderClause: String) : LocalAlbumEntry(
        mediaTypeSupport, null, null, orderClause
    ) {
        // Reports the single virtual bucket id instead of real folder buckets.
        override fun getBucketIds(): List<Int> =
            mutableListOf(Constants.Album.VirtualAlbum.ALL_PICTURE_VIRTUAL_BUCKET_ID)

        // When entry is null, a fresh entry with this entry's media types and order clause is
        // passed to the base copy, so the copy stays an AllPictureAlbumEntry.
        override fun copy(entry: IMediaInputEntry?): IMediaInputEntry {
            return super.copy(
                entry ?: AllPictureAlbumEntry(mMediaTypeSupport, mOrderClause)
            )
        }
    }

    companion object {
        @JvmStatic
        fun getOrder(isDescend: Boolean): String =
            DatabaseUtils.getOrderClauseDateModified(isDescend)
    }

    init {
        // The flag is negated: with the default isSort false, getOrder(true) gives a descending
        // date-modified clause, so the newest items come first.
        val inputEntry = AllPictureAlbumEntry(mMediaTypeSupport, getOrder(!isSort))
        setInputEntry(inputEntry)
    }
}
