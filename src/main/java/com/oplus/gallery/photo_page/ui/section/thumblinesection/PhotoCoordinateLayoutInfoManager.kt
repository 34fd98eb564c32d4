/*
 * Chooses a coordinate strategy for each content type and turns its answers into thumb-line item
 * layout info. Callers pass either a ContentType or a full PhotoItemCoordinateState. getStrategy
 * maps Image and Video to their own strategies and any other type to the dummy one. The public
 * methods then either forward to that strategy or build an ItemLayoutInfo from its six per-state
 * getters. Each strategy is created on first request and reused for the life of this manager, and
 * only the video strategy is given the playback size-spec calculator.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.content.Context
import com.oplus.gallery.photo_page.ui.section.thumblinesection.playback.PlaybackThumbLineSizeSpecCalculator
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class PhotoCoordinateLayoutInfoManager internal constructor(context: Context, private val playbackSizeSpecCalculator: PlaybackThumbLineSizeSpecCalculator) {

    /**
     * Everything a strategy may look at to size one item. type alone decides which strategy is
     * used, and the dummy strategy reads none of the fields.
     */
    data class PhotoItemCoordinateState(
        val viewData: PhotoItemViewData,
        val presentationType: PresentationType,
        val percent: Float,
        val type: ContentType,
        val widthSource: Int,
        val heightSource: Int,
        val placement: Placement
    )

    enum class ContentType { Image, Video, Unknown }

    enum class Placement { Center, Start, End;

        fun isCenter(): Boolean {
            return this == Center
        }

        fun isStart(): Boolean {
            return this == Start
        }

        fun isEnd(): Boolean {
            return this == End
        }
    }

    // 用于传递给strategy做区分,可按需求扩充
    enum class PresentationType { Thumbnail, Preview,Detail;

        fun isThumbnail(): Boolean {
            return this == Thumbnail
        }

        fun isPreview(): Boolean {
            return this == Preview
        }
        fun isDetail(): Boolean{
            return this == Detail
        }
    }

    /**
     * Held as Lazy and read through value in getStrategy, so each strategy is built at most once
     * per manager.
     */
    private val imageStrategy: Lazy<PhotoImageCoordinateStrategy> = lazy {
        PhotoImageCoordinateStrategy(context)
    }

    private val videoStrategy: Lazy<PhotoVideoCoordinateStrategy> = lazy {
        PhotoVideoCoordinateStrategy(context, playbackSizeSpecCalculator)
    }

    private val imageLiteStrategy: Lazy<PhotoImageLiteCoordinateStrategy> = lazy {
        PhotoImageLiteCoordinateStrategy(context)
    }

    private val videoLiteStrategy: Lazy<PhotoVideoLiteCoordinateStrategy> = lazy {
        PhotoVideoLiteCoordinateStrategy(context)
    }

    private val dummyStrategy: Lazy<DummyCoordinateStrategy> = lazy {
        DummyCoordinateStrategy(context)
    }

    /**
     * Unknown falls through to else, so ContentType.Unknown returns dummyStrategy.
     */
    private fun getStrategy(type: ContentType): PhotoCoordinateStrategy {
        return when (type) {
            ContentType.Image -> {
                imageStrategy.value
            }

            ContentType.Video -> {
                videoStrategy.value
            }

            else -> {
                //其余类型使用dummy，显示一个兜底的缩略条
                dummyStrategy.value
            }
        }
    }

    fun getCenterHorizontalGap(type: ContentType): Float {
        return getStrategy(type).getCenterHorizontalGap()
    }

    /**
     * 获取item的LayoutInfo
     */
    fun getLayoutInfo(type: ContentType, isDrawThumb: Boolean = false): ThumbLineLayoutManager.ItemLayoutInfo {
        return getStrategy(type).getLayoutInfo(isDrawThumb)
    }

    /**
     * Unlike the overload above, sizes come from the per-state getters, which lets a strategy vary
     * them by percent, placement or presentation type.
     */
    fun getLayoutInfo(state: PhotoItemCoordinateState): ThumbLineLayoutManager.ItemLayoutInfo {
        val strategy = getStrategy(state.type)
        return ThumbLineLayoutManager.ItemLayoutInfo.obtain().also { info ->
            info.width = strategy.getWidth(state)
            info.height = strategy.getHeight(state)
            info.topMargin = strategy.getTopMargin(state)
            info.bottomMargin = strategy.getBottomMargin(state)
            info.startMargin = strategy.getStartMargin(state)
            info.endMargin = strategy.getEndMargin(state)
        }
    }
}
