/*
 * A virtual album of local videos. Its entry carries the video virtual bucket id and a
 * modification-date order built by getOrder. The constructor's isSort flag is inverted when
 * building the entry, so the default false gives a descending order.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.framework.datatmp.R

/**
 * 全部视频：各个相册中的本地视频，按修改时间排列
 */
class VideoAlbum(
    path: Path,
    application: Context,
    isSort: Boolean = false
) : LocalAlbum(path, application, MEDIA_TYPE_VIDEO) {

    init {
        // getOrder(!isSort): isSort false passes true and sorts the most recently modified first.
        setInputEntry(VideoAlbumEntry(mMediaTypeSupport, getOrder(!isSort)))
    }

    override fun getTag(): String = "VideoAlbum"

    override fun isVirtualAlbum(): Boolean = true

    override fun getDefaultOrder(isDescend: Boolean): String = getOrder(isDescend)

    override fun getSortId(): Int = Constants.Album.VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID

    override fun getName(): String = mApplication.resources.getString(R.string.model_title_mediatype_video)

    /**
     * 全部视频的查询条件：不限相册
     */
    class VideoAlbumEntry(mediaTypeSupport: Int, orderClause: String) :
        LocalAlbumEntry(mediaTypeSupport, null, null, orderClause) {

        // Returns a new list on each call, holding only the video virtual bucket id.
        override fun getBucketIds(): List<Int> = mutableListOf(Constants.Album.VirtualAlbum.VIDEO_VIRTUAL_BUCKET_ID)

        // With no target given, it passes a new video entry with the same type support and order
        // clause as the target.
        override fun copy(entry: IMediaInputEntry?): IMediaInputEntry =
            super.copy(entry ?: VideoAlbumEntry(mMediaTypeSupport, mOrderClause))
    }

    companion object {
        private const val MEDIA_TYPE_VIDEO = 2

        @JvmStatic
        fun getOrder(isDescend: Boolean): String = DatabaseUtils.getOrderClauseDateModified(isDescend)
    }
}
