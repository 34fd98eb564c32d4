/*
 * Sizes the row of playback frames shown on the thumb line for each presentation type. Frame width
 * and height are read lazily from dimension resources per type. Total width is frame width times
 * frame count, and height is one frame's height. Thumbnail and Preview use fixed counts. Detail
 * derives the count from the video's duration on a logarithmic curve, clamped to 3..32.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.playback

import android.content.Context
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager.PresentationType
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import kotlin.math.log

/**
 * 专用于缩略视频播控栏显示的播放缩略帧的尺寸规格计算器
 */
class PlaybackThumbLineSizeSpecCalculator(private val context: Context) {
    /**
     * 各展示类型下单帧的尺寸
     */
    private val thumbSliceWidth by lazy {
        context.resources.getDimension(
            R.dimen.photopage_thumbline_item_playback_thumb_slice_width
        )
    }

    private val thumbSliceHeight by lazy {
        context.resources.getDimension(
            R.dimen.photopage_thumbline_item_playback_thumb_slice_height
        )
    }

    private val previewSliceWidth by lazy {
        context.resources.getDimension(
            R.dimen.photopage_thumbline_item_playback_preview_slice_width
        )
    }

    private val previewSliceHeight by lazy {
        context.resources.getDimension(
            R.dimen.photopage_thumbline_item_playback_preview_slice_height
        )
    }

    private val detailSliceWidth by lazy {
        context.resources.getDimension(
            R.dimen.photopage_thumbline_item_playback_detail_slice_width
        )
    }

    private val detailSliceHeight by lazy {
        context.resources.getDimension(
            R.dimen.photopage_thumbline_item_playback_detail_height
        )
    }

    /**
     * 根据视频时长，按对数函数动态计算播控栏上显示的帧数
     */
    fun getFrameCount(
        data: PhotoItemViewData?,
        type: PresentationType,
        isPlayingPhoto: Boolean = false,
    ): Int = when (type) {
        // Fixed counts here ignore both data and isPlayingPhoto.
        PresentationType.Thumbnail -> 1
        PresentationType.Preview -> 2
        PresentationType.Detail -> {
            val durationPlayback = data?.let {
                // Clamping to at least 1 second keeps the natural log off zero and negative
                // values, since ln 1 = 0.
                val durationInSecs = data.supportedAbilities.getLong(
                    "videoDurationInSec"
                ).coerceAtLeast(1L)
                val orientation = context.resources.configuration.orientation
                // The count is int(2 + 3.4·ln(seconds) + 0.5), clamped to 3..32. Adding 0.5 rounds
                // to the nearest integer. For 60 s, ln 60 ≈ 4.09, and ×3.4 ≈ 13.92, so +2.5 gives
                // 16.42, which becomes 16 frames. For 1 s the formula gives 2, which is raised to
                // 3. Around 5,900 s and longer reach the cap of 32.
                val ratio = 3.4
                val deltaPart = 2
                (deltaPart + (log(durationInSecs.toDouble(), Math.E) * ratio) + 0.5).toInt()
                    .coerceIn(3, 32)
            } ?: run {
                // Without data the count falls back to the minimum 3, or to the maximum 32 when
                // isPlayingPhoto is true.
                if (isPlayingPhoto.not()) 3 else 32
            }
            durationPlayback
        }
    }

    /**
     * 获取帧的宽度
     */
    fun getFrameWidth(
        data: PhotoItemViewData?,
        type: PresentationType
    ): Float = when (type) {
        // Frame size depends on type alone, and the data argument does not change it.
        PresentationType.Thumbnail -> thumbSliceWidth
        PresentationType.Preview -> previewSliceWidth
        PresentationType.Detail -> detailSliceWidth
    }

    /**
     * 获取帧的高度
     */
    fun getFrameHeight(
        data: PhotoItemViewData?,
        type: PresentationType
    ): Float = when (type) {
        PresentationType.Thumbnail -> thumbSliceHeight
        PresentationType.Preview -> previewSliceHeight
        PresentationType.Detail -> detailSliceHeight
    }

    /**
     * 获取整个缩略帧的宽度
     */
    fun getWidth(
        data: PhotoItemViewData?,
        type: PresentationType,
        isPlayingPhoto: Boolean = false,
    ): Float = getFrameWidth(data, type) * getFrameCount(data, type, isPlayingPhoto)

    /**
     * 获取整个帧的高度
     */
    fun getHeight(
        data: PhotoItemViewData?,
        type: PresentationType,
        isPlayingPhoto: Boolean = false,
    ): Float = getFrameHeight(data, type)

    companion object
}
