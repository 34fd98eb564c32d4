/*
 * A slot sliding window for the picked-day timeline, where items in a time node sit on a
 * typesetting grid and so need thumbnails of different sizes. buildThumbnailTask derives each size
 * from the item's position in its node. prepareThumbnail queues a task only when no same-size load
 * is running or done. The window also re-roots picked item paths, fills per-item display
 * properties, and tracks image, video and PickedDayAlbum.Count totals.
 */
package com.oplus.gallery.timelinepage.slidingwindow

import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.ArrayListSizeAppender
import com.oplus.gallery.basebiz.helper.SlotOverlayHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.timeline.PickedDayAlbum
import com.oplus.gallery.business_lib.seniorpicked.layout.PickedDayTypesettingSelector
import com.oplus.gallery.business_lib.seniorpicked.layout.data.PickedDayTypesettingConfig
import com.oplus.gallery.business_lib.timeline.viewmodel.BaseSlidingWindow
import com.oplus.gallery.business_lib.timeline.viewmodel.SWConfig
import com.oplus.gallery.business_lib.timeline.viewmodel.SlotSlidingWindow
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.framework.abilities.data.timeline.PickedDayModel

class PickedDaySlidingWindow(
    swConfig: SWConfig,
    model: PickedDayModel,
    enableWindowRestrict: Boolean
) : SlotSlidingWindow(
    swConfig, model, enableWindowRestrict
) {
    override val tag: String = "TIMELINE.PickedDaySlidingWindow#${swConfig.type}"
    /**
     * This is chosen lazily on the first thumbnail build from the column count and screenRatio,
     * then reused.
     */
    private var typesettingConfig: PickedDayTypesettingConfig? = null
    override fun onDestroy() {
        super.onDestroy()
        clearCacheData()
    }

    override fun onForeground() {
        super.onForeground()
        findFakeBitmap(listOf("DAY", "DAY_M"), true)
    }

    override fun onOrderChanged(positiveOrder: Boolean) {
        // Cached data is cleared before the base order change runs, and the model receives the new
        // order afterwards.
        clearCacheData()
        super.onOrderChanged(positiveOrder)
        model.setPositiveOrder(positiveOrder)
    }

    /**
     * build current thumbnail task.
     * @param itemIndex the index of the item.
     * @param item the MediaItem to load.
     * @return the thumbnail task.
     */
    override fun buildThumbnailTask(itemIndex: Int, item: MediaItem): BaseSlidingWindow.TimeThumbnailTask {
        // The size defaults to the base slot size and stays there when the item has no node or the
        // config returns no grid.
        var thumbW = swConfig.slotW
        var thumbH = swConfig.slotH
        val node = timelineInfo.timeNodeOfItem(itemIndex)
        if (node != null) {
            val currentIndex = ArrayListSizeAppender.relativeIndexInNode(node, itemIndex)
            if (typesettingConfig == null) {
                typesettingConfig = PickedDayTypesettingSelector.instance
                    .select(
                        swConfig.columnOfBlock,
                        swConfig.extraInfo.getFloat("screenRatio")
                    )
            }
            val gird = typesettingConfig?.getGrid(currentIndex, node.itemRange.count())
            if (gird != null) {
                // The grid cell scales the slot size, truncated to Int: a slotW of 100 with a grid
                // width of 2.0 gives a thumbW of 200.
                thumbW = (swConfig.slotW * gird.width).toInt()
                thumbH = (swConfig.slotH * gird.height).toInt()
            }
        }
        return TimeThumbnailTask(itemIndex, item, thumbW, thumbH)
    }

    override fun getItemPathByIndex(index: Int): String? {
        // A null base path returns null. Paths under the picked image or video roots are re-rooted
        // under the LocalImage or LocalVideo item path with the same suffix. Any other path is
        // returned unchanged.
        val rawPathStr = super.getItemPathByIndex(index) ?: return null
        val rawPath = Path.fromString(rawPathStr)
        val path = when {
            rawPathStr.startsWith(SourceConstants.Picked.PATH_ITEM_IMAGE.toString()) -> LocalImage.ITEM_PATH.getChild(rawPath.suffix).toString()

            rawPathStr.startsWith(SourceConstants.Picked.PATH_ITEM_VIDEO.toString()) -> LocalVideo.ITEM_PATH.getChild(rawPath.suffix).toString()

            else -> rawPathStr
        }
        return path
    }

    override fun prepareThumbnail(itemIndex: Int, item: MediaItem) {
        val viewData = getViewData(itemIndex) ?: return
        val newTask = buildThumbnailTask(itemIndex, item)
        // An existing thumbnail is kept if it is in progress or loaded at the same size. A
        // different computed size replaces it.
        if (viewData.timeThumbnail?.let {
                (it.isRequestInProgress || it.isLoaded()) &&
                    newTask.thumbWidth == it.thumbWidth &&
                    newTask.thumbHeight == it.thumbHeight
            } == true
        ) {
            return
        }
        // The task is queued by view position and recorded on the view data, so the next call
        // compares against it.
        thumbTaskManager.addTask(viewData.position, newTask)
        viewData.timeThumbnail = newTask
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun updateProperties(map: ExtraMap, item: MediaItem?) {
        // With no item, the map is left untouched.
        if (item == null) {
            return
        }

        map.put("videoDurationSeconds", item.durationInSec.toLong())
        map.put(
            "videoDurationText",
            if (item.mediaType == 3) SlotOverlayHelper.updateTimeText(item.durationInSec.toLong()) else ""
        )
        map.put("isSelected", selectionModel?.isItemSelected(item.path) == true)
        map.put("fileSize", item.fileSize)
        map.put("dateModifiedInSec", item.dateModifiedInSec)
        map.put("videoDurationInSec", item.durationInSec.toLong())
        map.put("dateTakenInMs", item.dateTakenInMs)
        // getLatLong fills this two-element array before it is put into the map.
        val latLong = DoubleArray(2)
        item.getLatLong(latLong)
        map.put("latLong", latLong)
        map.put("thumbRotation", item.getThumbnailRotation())
        item.cropRectSet?.let {
            map.put("cropRectKey", it)
        }
    }

    override fun updateSpecifiedCount(): Boolean {
        val count = model.specifiedCount
        // A change is found when the image count, the video count or the count under any
        // PickedDayAlbum.Count key differs from the stored one. The || skips further comparisons
        // once a difference is found.
        var isUpdated =
            specifiedCount.getInt("key_image_count") != count.getInt("key_image_count") ||
                specifiedCount.getInt("key_video_count") != count.getInt("key_video_count")
        PickedDayAlbum.Count.values().forEach {
            isUpdated = isUpdated || specifiedCount.getInt(it.key) != count.getInt(it.key)
        }
        // The stored counts are replaced only on a change, and the return value tells the caller
        // whether that happened.
        if (isUpdated) {
            this.specifiedCount = count
        }
        return isUpdated
    }
}
