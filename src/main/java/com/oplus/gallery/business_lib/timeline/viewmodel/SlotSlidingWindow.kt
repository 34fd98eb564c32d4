package com.oplus.gallery.business_lib.timeline.viewmodel

import android.graphics.Bitmap

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.task.TaskMapManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.util.SlidingRangeHelper
import com.oplus.gallery.business_lib.viewmodel.loader.ThumbTaskMapManager
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.isChanged
import com.oplus.gallery.foundation.util.math.isInvalid
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.io.PrintWriter

/**
 * 时间轴下单个时间块的滑动窗口
 */
open class SlotSlidingWindow(swConfig: SWConfig, model: BaseModel<MediaItem>, requestOtherPreview: Boolean = false
) : BaseSlidingWindow(swConfig, model, requestOtherPreview), BaseSlidingWindow.FakeBitmapProvider {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * The window type is part of the tag, so log lines from different window types can be told
     * apart.
     */
    override val tag: String = StringBuilder("TIMELINE.SlotSlidingWindow#").append(swConfig.type).toString()

    private val slotBgColor2: Int = ContextGetter.context.getColor(R.color.common_transparent)
    /**
     * The old id and crop ratio are read before the rebuild. The fake bitmap is set only if the
     * rebuilt view data keeps the same id. It is cleared to null if the crop ratio changed, and it
     * is not touched at all if a different item now sits at this position.
     */
    override fun buildViewDataIfNeed(position: Int): Boolean {
        val oldId = getViewData(position)?.id
        val oldCropRatio = getViewData(position)?.timeThumbnail?.cropRatio
        //异步任务生成前，先获取可用的crop后的bitmap（fakeBitmap）
        val fakeBitmap = oldCropRatio?.run {
            // This is read before super rebuilds the entry, so it reflects the drawable of the
            // thumbnail that was shown before.
            getBitmapByIndex(position, this)
        }
        val result = super.buildViewDataIfNeed(position)
        getViewData(position)?.takeIf { viewData -> viewData.id == oldId }?.timeThumbnail?.apply {
            //获取异步任务结果前，赋值fakeBitmap
            this.fakeBitmap = if (cropRatio == oldCropRatio) {
                fakeBitmap
            } else {
                null
            }
        }
        return result
    }

    override fun dump(writer: PrintWriter) {
        writer.println("-------------- Dump Type." + swConfig + " start --------------")
    }

    /**
     * 为可见范围内还没有bitmap和fakeBitmap的缩略图查找fakeBitmap，
     * findByPath为true时按路径查找，否则按index查找
     */
    fun findFakeBitmap(types: List<String>, findByPath: Boolean = false) {
        // This list is only used for the log line below.
        val bingoList = mutableListOf<Int>()
        for (index in rangeInfo.visibleRange) {
            val viewData = getViewData(index) ?: continue
            val timeThumbnail = viewData.timeThumbnail
            // Entries that already have a real or fake bitmap are skipped, so an existing fake
            // bitmap is never overwritten.
            if ((timeThumbnail == null) || (timeThumbnail.bitmap != null) || (timeThumbnail.fakeBitmap != null)) continue
            // When fakeBitmapFinder is null, fakeBitmap stays null for this entry.
            timeThumbnail.fakeBitmap = if (findByPath) {
                fakeBitmapFinder?.findBitmapByPath(types, viewData.id, timeThumbnail.cropRatio)
            } else {
                fakeBitmapFinder?.findBitmapByIndex(types, index, timeThumbnail.cropRatio)
            }
            if (timeThumbnail.fakeBitmap != null) bingoList.add(index)
        }
        GLog.d(tag, "findFakeBitmap. visibleRange=${rangeInfo.visibleRange}, bingoList=${bingoList.toIntArray().contentToString()}")
    }

    /**
     * The bitmap is returned only when the entry found by path still has this path and this crop
     * ratio. This returns the thumbnail's bitmap field, while the index lookup returns the bitmap
     * of availableDrawable.
     */
    override fun getBitmapByPath(path: String, cropRatio: CropRatio): Bitmap? {
        getViewData(path)?.timeThumbnail?.run {
            if (this.item.path.toString() == path && this.cropRatio == cropRatio) {
                return bitmap
            }
        }
        return null
    }

    override fun getBitmapByIndex(position: Int, cropRatio: CropRatio): Bitmap? {
        getViewData(position)?.timeThumbnail?.run {
            if (this.index == position && this.cropRatio == cropRatio) {
                return availableDrawable?.bitmap
            }
        }
        return null
    }

    /**
     * The color is resolved once, at construction, from the common_transparent resource.
     */
    override val slotBgColor get() = slotBgColor2

    override fun onCreateTaskManager(): TaskMapManager<TimeThumbnailTask> {
        return ThumbTaskMapManager<TimeThumbnailTask>(swConfig.type).apply {
            debugLogEnable = true
        }
    }

    /**
     * A time node change seen while the window was in the background is handled here. The flag is
     * cleared first so the change is handled once, then the visible range is rebuilt and the
     * redraw is posted to the handler.
     */
    override fun onForeground() {
        super.onForeground()
        if (timelineInfo.isTimeNodeChanged) {
            timelineInfo.isTimeNodeChanged = false
            buildViewDataIfNeed(rangeInfo.visibleRange)
            handler.post { requestInvalidateAction?.invoke(this) }
        }
    }

    override fun setVisibleRange(itemRange: IntRange, blockRange: IntRange, nodeRange: IntRange) {
        // Rejects ranges that are invalid, longer than activeCacheSize, or ending past the last
        // index. For example, with a total of 100 items, 95..100 is rejected because 100 > 99.
        // When the total is 0, every range ending at 0 or above is rejected.
        if (itemRange.isInvalid() || itemRange.length() > swConfig.activeCacheSize || itemRange.last > getTotalSize() - 1) {
             GLog.w(tag, "setVisibleRange. invalid visible,visible:$itemRange,totalSize:${getTotalSize()}")
            return
        }

        //保存下老的值，用于打印
        val oldVisible = rangeInfo.visibleRange
        val oldActive = rangeInfo.activeRange
        val oldCache = rangeInfo.cacheRange

        rangeInfo.visibleRange = itemRange
        updateActiveRange(itemRange, blockRange, nodeRange)
        // This runs after updateActiveRange, so the task manager gets the newly computed active
        // range.
        thumbTaskManager.updateRange(rangeInfo.visibleRange, rangeInfo.activeRange)

        //窗口在前台或窗口放大时，活动范围内的数据都通过runInThreadWhenBackground进行buildViewData，否则只处理可见范围
        if (isForeground() || (slidingListener?.enlargeContent(this) == true)) {
            runInThreadWhenBackground({
                freeBuildViewData(rangeInfo.activeRange, oldActive)
            })
        } else {
            freeBuildViewData(rangeInfo.visibleRange, oldVisible)
        }

        // A redraw is requested only when the visible range actually changed.
        if (rangeInfo.visibleRange.isChanged(oldVisible)) requestInvalidateAction?.invoke(this)

        //再重启下错误的解码任务
        restartErrorThumbTask()

        GLog.d(tag, StringBuilder("setVisibleRange. isForeground:").append(isForeground())
            .append(", newVisibleRange:").append(rangeInfo.visibleRange)
            .append(", newActiveRange:").append(rangeInfo.activeRange)
            .append(", newCacheRange:").append(rangeInfo.cacheRange)
            .append(", oldVisibleRange:").append(oldVisible)
            .append(", oldActiveRange:").append(oldActive)
            .append(", oldCacheRange:").append(oldCache)
            .toString()
        )
    }

    /**
     * Uses the same check as setVisibleRange but does not build view data or request a redraw. The
     * log is written before the assignment, so it shows the ranges as they stood before this call.
     */
    override fun setPreVisibleRange(itemRange: IntRange, blockRange: IntRange, nodeRange: IntRange) {
        if (itemRange.isInvalid() || itemRange.length() > swConfig.activeCacheSize || itemRange.last > getTotalSize() - 1) {
             GLog.w(tag, "setPreVisibleRange. invalid visible,visible:$itemRange,totalSize:${getTotalSize()}")
            return
        }
        GLog.d(tag, StringBuilder("setPreVisibleRange. newLayout, newVisibleRange:").append(rangeInfo.visibleRange)
                .append(", newActiveRange:").append(rangeInfo.activeRange)
                .append(", newCacheRange:").append(rangeInfo.cacheRange)
                .append(", ").toString()
            )
        rangeInfo.visibleRange = itemRange
        updateActiveRange(itemRange, blockRange, nodeRange)
        thumbTaskManager.updateRange(rangeInfo.visibleRange, rangeInfo.activeRange)
    }

    /**
     * 更新sw持有的数据范围
     * 窗口的数据范围=滑动窗口的活动范围内容
     */
    @VisibleForTesting
    open fun updateActiveRange(itemRange: IntRange, blockRange: IntRange, nodeRange: IntRange) {
        // The cache range is recomputed only when the active range changes.
        val newActive = SlidingRangeHelper.calculateActiveRangeOfVisibleRange(itemRange, swConfig.activeCacheSize, getTotalSize())
         GLog.d(tag, "updateActiveRange. visibleRange:$itemRange, oldActiveRange:${rangeInfo.activeRange}, newActiveRange:$newActive")
        if (rangeInfo.activeRange.isChanged(newActive)) {
            rangeInfo.activeRange = newActive
            updateCacheRange(newActive)
        }
    }

    override fun updateSpecifiedCount(): Boolean {
        val newCount = model.specifiedCount
        // Only the values under key_image_count and key_video_count are compared. Differences
        // under any other key do not count as a change and do not replace specifiedCount.
        val changed = !((specifiedCount.getInt("key_image_count") == newCount.getInt("key_image_count")) && (specifiedCount.getInt("key_video_count") == newCount.getInt("key_video_count")))
        if (changed) specifiedCount = newCount
        return changed
    }
}
