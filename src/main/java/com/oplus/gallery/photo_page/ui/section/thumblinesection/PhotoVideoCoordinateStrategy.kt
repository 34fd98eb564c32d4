/*
 * Computes the size and margins of a photo_video item in the thumb line, blending each value
 * between its thumbnail form and its preview form by the state's percent. Width and height come
 * from the playback size calculator, and gaps come from dimension resources. Outside the thumbnail
 * state the horizontal margins depend on placement, so the gap beside the centered item grows
 * toward videoCenterHorizontalGap instead of staying at the normal gap.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.content.Context
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager.PhotoItemCoordinateState
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager.PresentationType
import com.oplus.gallery.photo_page.ui.section.thumblinesection.ThumbLineLayoutManager.ItemLayoutInfo
import com.oplus.gallery.photo_page.ui.section.thumblinesection.playback.PlaybackThumbLineSizeSpecCalculator

/**
 * photo_video 类型的坐标策略：非缩略图状态下颗粒之间的水平间距以 [videoCenterHorizontalGap] 为准，而不是 [normalHorizontalGap]
 */
class PhotoVideoCoordinateStrategy(context: Context, private val playbackSizeSpecCalculator: PlaybackThumbLineSizeSpecCalculator) :
    PhotoCoordinateStrategy {
    /**
     * Each dimension sits in a Lazy, so its resource is read on first access rather than at
     * construction; the delegated properties below read through the same Lazy.
     */
    private val centerHorizontalGapVideoLazy =
        lazy { context.resources.getDimension(R.dimen.photopage_thumbline_gap_center_horizontal_video) }
    private val centerVerticalGapLazy =
        lazy { context.resources.getDimension(R.dimen.photopage_thumbline_gap_center_vertical) }
    private val normalHorizontalGapLazy =
        lazy { context.resources.getDimension(R.dimen.photopage_thumbline_gap_normal_horizontal) }
    private val normalVerticalGapLazy =
        lazy { context.resources.getDimension(R.dimen.photopage_thumbline_gap_normal_vertical) }

    private val videoCenterHorizontalGap: Float by centerHorizontalGapVideoLazy
    private val normalHorizontalGap: Float by normalHorizontalGapLazy
    private val normalVerticalGap: Float by normalVerticalGapLazy

    /**
     * oldLayout true picks the Detail size with isPlayingPhoto set, and false picks the Thumbnail
     * size; no item data is passed. Margins are the thumbnail ones either way, with half the
     * normal gap on each side so that neighbours sit one normal gap apart.
     */
    override fun getLayoutInfo(oldLayout: Boolean): ItemLayoutInfo {
        val presentationType = if (oldLayout) PresentationType.Detail else PresentationType.Thumbnail
        return ItemLayoutInfo.obtain().apply {
            width = playbackSizeSpecCalculator.getWidth(data = null, type = presentationType, isPlayingPhoto = oldLayout)
            height = playbackSizeSpecCalculator.getHeight(data = null, type = presentationType, isPlayingPhoto = oldLayout)
            topMargin = normalVerticalGap
            bottomMargin = normalVerticalGap

            startMargin = normalHorizontalGap / 2
            endMargin = normalHorizontalGap / 2
        }
    }

    /**
     * Detail and Thumbnail are read straight from the calculator; any other type is blended from
     * the Thumbnail width to the Preview width. For example, 40 and 100 at percent 0.25 give 40 +
     * 0.25 × 60 = 55.
     */
    override fun getWidth(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isDetail()) {
            playbackSizeSpecCalculator.getWidth(state.viewData, state.presentationType)
        } else if (state.presentationType.isThumbnail()) {
            playbackSizeSpecCalculator.getWidth(state.viewData, state.presentationType)
        } else {
            val from = playbackSizeSpecCalculator.getWidth(state.viewData, PresentationType.Thumbnail)
            val to = playbackSizeSpecCalculator.getWidth(state.viewData, PresentationType.Preview)
            val distance = to - from
            from + state.percent * distance
        }
    }

    /**
     * Unlike getWidth, only Thumbnail is read directly; every other type, Detail included, is
     * blended from the Thumbnail height to the Preview height.
     */
    override fun getHeight(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isThumbnail()) {
            playbackSizeSpecCalculator.getHeight(data = state.viewData, type = state.presentationType)
        } else {
            val from = playbackSizeSpecCalculator.getHeight(data = state.viewData, type = PresentationType.Thumbnail)
            val to = playbackSizeSpecCalculator.getHeight(data = state.viewData, type = PresentationType.Preview)
            val distance = to - from
            from + state.percent * distance
        }
    }

    /**
     * Outside the thumbnail state the margin moves from the normal vertical gap at percent 0 to
     * the center vertical gap at percent 1; getBottomMargin uses the same formula, which keeps the
     * item vertically symmetric.
     */
    override fun getTopMargin(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isThumbnail()) {
            normalVerticalGap
        } else {
            val from = normalVerticalGap
            val to = centerVerticalGapLazy.value
            val distance = to - from
            from + state.percent * distance
        }
    }

    override fun getBottomMargin(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isThumbnail()) {
            normalVerticalGap
        } else {
            val from = normalVerticalGap
            val to = centerVerticalGapLazy.value
            val distance = to - from
            from + state.percent * distance
        }
    }

    /**
     * At start placement the margin grows from 0 to the video gap. At end placement it moves from
     * half the normal gap to the video gap minus half the normal gap: with 8 and 20 that is 4 to
     * 16, or 10 at percent 0.5. Any other placement holds that end value.
     */
    override fun getStartMargin(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isThumbnail()) {
            normalHorizontalGap / 2
        } else {
            if (state.placement.isStart()) {
                videoCenterHorizontalGap * state.percent
            } else if (state.placement.isEnd()) {
                val from = (normalHorizontalGap / 2)
                val to = (videoCenterHorizontalGap - normalHorizontalGap / 2)
                val distance = to - from
                from + state.percent * distance
            } else {
                videoCenterHorizontalGap - normalHorizontalGap / 2
            }
        }
    }

    /**
     * Mirrors getStartMargin with start and end swapped: end placement grows from 0, and start
     * placement moves between the same two values.
     */
    override fun getEndMargin(state: PhotoItemCoordinateState): Float {
        return if (state.presentationType.isThumbnail()) {
            normalHorizontalGap / 2
        } else {
            if (state.placement.isEnd()) {
                videoCenterHorizontalGap * state.percent
            } else if (state.placement.isStart()) {
                val from = (normalHorizontalGap / 2)
                val to = (videoCenterHorizontalGap - normalHorizontalGap / 2)
                val distance = to - from
                from + state.percent * distance
            } else {
                videoCenterHorizontalGap - normalHorizontalGap / 2
            }
        }
    }

    /**
     * Returns the video gap rather than the normal gap, unlike PhotoVideoLiteCoordinateStrategy.
     */
    override fun getCenterHorizontalGap(): Float {
        return videoCenterHorizontalGap
    }
}
