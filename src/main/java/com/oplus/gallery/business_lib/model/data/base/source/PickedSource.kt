/*
 * Builds the picked-media objects for paths under the "picked" source. Day image and video items
 * are registered as child patterns, and day and year-month albums as exact-path entries. After
 * that, setupMatcher is called. createMediaObject maps the matched kind to an object, and
 * isKeepOriginalPageAfterEdit uses the same matcher to pick out day albums.
 */
package com.oplus.gallery.business_lib.model.data.base.source

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.timeline.PickedDayAlbum
import com.oplus.gallery.business_lib.model.data.base.timeline.PickedYearMonthAlbum
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayImage
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayVideo

class PickedSource : PathSource("picked") {
    init {
        mAllChildPathToKindMap.apply {
            this[PickedDayImage.ITEM_PATH] = TYPE_PICKED_IMAGE
            this[PickedDayVideo.ITEM_PATH] = TYPE_PICKED_VIDEO
        }
        mPathToKindMap.apply {
            this[SourceConstants.Picked.PATH_ALBUM_DAY_ANY] = TYPE_PICKED_ALBUM_DAY
            this[SourceConstants.Picked.PATH_ALBUM_YEAR_MONTH_ANY] = TYPE_PICKED_ALBUM_YEAR_MONTH
        }
        setupMatcher()
    }

    override fun createMediaObject(path: Path): MediaObject {
        return when (mMatcher.match(path)) {
            // The apply block reads realPath once, right after construction, and throws the value
            // away, so whatever its getter does runs when the object is created.
            TYPE_PICKED_IMAGE -> PickedDayImage(path, mContext).apply {
                realPath
            }
            TYPE_PICKED_VIDEO -> PickedDayVideo(path, mContext).apply {
                realPath
            }
            TYPE_PICKED_ALBUM_DAY -> PickedDayAlbum(path, mContext, 3)
            TYPE_PICKED_ALBUM_YEAR_MONTH -> PickedYearMonthAlbum(path, mContext, 3)
            else -> throw java.lang.IllegalArgumentException("createMediaObject path illegal!")
        }
    }

    /**
     * Only a path that matches the day-album kind returns true. Year-month albums and items return
     * false.
     */
    override fun isKeepOriginalPageAfterEdit(path: Path?): Boolean {
        return mMatcher.match(path) == TYPE_PICKED_ALBUM_DAY
    }

    companion object {
        private const val TYPE_PICKED_IMAGE: Int = 1
        private const val TYPE_PICKED_VIDEO: Int = 2
        private const val TYPE_PICKED_ALBUM_DAY: Int = 3
        private const val TYPE_PICKED_ALBUM_YEAR_MONTH: Int = 4
    }
}
