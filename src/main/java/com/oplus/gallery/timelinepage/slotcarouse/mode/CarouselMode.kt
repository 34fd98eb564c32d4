/*
 * Base for carousel modes that turn timeline item indexes into CarouselSource entries.
 * convertIndexToSource maps each index through createCarouselSource, which reads the current
 * presentation's view data and thumbnail and the view model's media item. Subclasses change
 * grouping, duration, node mapping and accepted types through the open members.
 */
package com.oplus.gallery.timelinepage.slotcarouse.mode

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.timelinepage.slotcarouse.CarouselSource
import com.oplus.gallery.timelinepage.slotcarouse.SourceType

abstract class CarouselMode(
    val timelineView: TimelineView,
    val timelineViewModel: TimelineViewModel
) {
    val tag = "CarouselModel.${javaClass.simpleName}"
    /**
     * Read once at construction; when false, Dolby-coded videos cannot play as video and fall back
     * to images or are dropped.
     */
    private val dolbyDecodeEnabled = ConfigAbilityWrapper.getBoolean("is_support_dolby_decode")

    // override it if supports others.
    open val supportType: List<SourceType> = arrayListOf(SourceType.VIDEO)

    /**
     * Indexes with no view data, thumbnail or media item, or of an unsupported type, are dropped,
     * so the result can be shorter than the input.
     */
    open fun convertIndexToSource(list: List<Int>): List<CarouselSource> {
        return list.mapNotNullTo(ArrayList()) {
            createCarouselSource(index = it)
        }
    }

    /**
     * isNotFirst becomes withAnimation, and isNotLast false forces durationMs to 0.
     */
    fun createCarouselSource(
        index: Int, isNotFirst: Boolean = false, isNotLast: Boolean = true
    ): CarouselSource? {
        val viewData = timelineView.curPresentation().getViewData(index) ?: return null
        val thumbnail = viewData.timeThumbnail ?: return null
        val item = timelineViewModel.getMediaItemByIndex(
            timelineView.curPresentationType(), index
        ) ?: return null

        val duration = item.duration
        // Non-videos and undecodable Dolby videos become IMAGE for 2000 ms, but only if this mode
        // supports IMAGE; otherwise the index yields null.
        val (type, videoDuration) = if (item is LocalVideo) {
            if (VideoTypeUtils.isDolbyVideo(item.codecType) && !dolbyDecodeEnabled) {
                if (SourceType.IMAGE in supportType) {
                    SourceType.IMAGE to 2000L
                } else {
                    return null
                }
            } else {
                SourceType.VIDEO to getVideoDuration(duration).toLong()
            }
        } else {
            if (SourceType.IMAGE in supportType) {
                SourceType.IMAGE to 2000L
            } else {
                return null
            }
        }
        // Video sources always carry rotation 0; only images keep the item's rotation.
        val rotation = if (type == SourceType.VIDEO) 0 else item.rotation
        return CarouselSource(
            id = index,
            cardIndex = getNodeIndex(index),
            timeThumbnailTask = thumbnail,
            rotation = rotation,
            type = type,
            mediaItem = item,
            durationMs = if (isNotLast) videoDuration else 0,
            withAnimation = isNotFirst
        )
    }

    /**
     * Caps clip time at 3000 ms: 5000 becomes 3000, 1200 stays 1200.
     */
    open fun getVideoDuration(duration: Int): Int = duration.coerceAtMost(3000)

    open fun getNodeIndex(itemIndex: Int): Int = itemIndex

    open fun switchCover(nodeIndex: Int, coverIndex: Int) = Unit

    companion object
}
