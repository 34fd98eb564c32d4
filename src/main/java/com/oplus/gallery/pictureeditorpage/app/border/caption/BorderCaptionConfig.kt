/*
 * Works out the drawing sizes for a border or caption background around a source bitmap. Every
 * size scales with the bitmap's shorter side. The shorter side is divided by 151 to get scale, and
 * CaptionParameters multiplies each dimension resource by that scale. The caption band height is
 * 17% of the shorter side. The rest of the state is mutable and starts at defaults. Because this
 * is a data class, equality and copy use only context and srcBitmap.
 */
package com.oplus.gallery.pictureeditorpage.app.border.caption

import android.content.res.Resources
import android.graphics.Bitmap
import android.content.Context
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import kotlin.math.min

/**
 *  关于边框背景以及水印背景的绘制参数配置
 */
data class BorderCaptionConfig(
    val context: Context,
    val srcBitmap: Bitmap
) {

    val srcWidth: Int = srcBitmap.width
    val srcHeight: Int = srcBitmap.height

    var previewRatio = 1.0f
    /**
     * Example: a 3000×4000 bitmap gives 3000 / 151 ≈ 19.87, so a resource of 10 px becomes about
     * 198.7 px.
     */
    var scale: Float = min(srcWidth, srcHeight) / SRC_MIN_WIDTH
    /**
     * Built once from the initial scale, so reassigning scale later leaves these values unchanged
     * unless parameters is rebuilt.
     */
    var parameters = CaptionParameters(scale, context.resources)
    /**
     * Example: a 3000×4000 bitmap gives 3000 × 0.17 = 510 px.
     */
    var captionBackgroundHeight = min(srcWidth, srcHeight) * CAPTION_BACKGROUND_RATIO // 背景高度

    // 绘制的内容文本
    var captionContent = ""

    // 文字实际长度, -1表示未赋值
    var textLength = -1f

    init {
        GLog.d(
            TAG,
            "init srcWidth: $srcWidth srcHeight:$srcHeight scale:$scale"
        )
    }

    // 水印边框参数
    data class CaptionParameters(
        val scale: Float,
        val resources: Resources
    ) {
        /**
         * Each value is the resource pixel size multiplied by scale, so the resources are tuned
         * for a shorter side of 151 px.
         */
        val captionTextSize =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_text_size) * scale
        val offsetOutBoundY =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_out_bound_pading) * scale
        val paddingImageWidth =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_padding_image_width) * scale
        val paddingOutBoundY =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_padding) * scale
        val paddingOutBoundX =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_padding_out_bound_width) * scale
        val delSize =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_del_size) * scale
        val outBoundRadius =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_radius) * scale
        val deviceOffsetX =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_device_offset_x) * scale
        val deviceOffsetY =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_device_offset_y) * scale
        val deviceShadowY =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_device_shadow_y) * scale
        val deviceShadowRadius =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_device_shadow_radius) * scale
    }

    companion object {
        private const val TAG = "BorderCaptionConfig"
        /**
         * Reference length of the shorter side at which scale equals 1.
         */
        private const val SRC_MIN_WIDTH = 151f
        private const val CAPTION_BACKGROUND_RATIO: Float = 0.17f
    }
}
