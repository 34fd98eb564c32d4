package com.oplus.gallery.photoeditor.editingvvm.border.caption

import android.content.Context
import android.content.res.Resources
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import kotlin.math.min

/**
 * Caption border configuration parameters.
 *
 * @param context The context to initialize resources.
 * @param srcWidth The width of the source image.
 * @param srcHeight The height of the source image.
 */
data class BorderCaptionConfig(
    val context: Context,
    val srcWidth: Int,
    val srcHeight: Int
) {
    /**
     * Sizes scale linearly with the shorter image side. A 1510x3020 image gets scale 10 and a
     * caption background height of about 256.7. If either side is zero, scale becomes 0 and every
     * scaled parameter becomes 0.
     */
    companion object {
        private const val TAG = "BorderCaptionConfig"

        /** The reference size for scaling calculations, based on 151 as the minimum dimension. */
        private const val REFERENCE_SIZE = 151.0f

        /** The default ratio of the caption background height to the minimum dimension of the source image. */
        private const val DEFAULT_CAPTION_BACKGROUND_HEIGHT_RATIO = 0.17f
    }

    /**
     * Holds various configuration parameters for the caption, scaled according to the image size.
     *
     * @property captionTextSize The scaled text size for the caption.
     * @property offsetOutBoundY The vertical offset for the caption outbound area.
     * @property paddingImageWidth The horizontal padding for the image within the caption.
     * @property paddingOutBoundY The vertical padding for the outbound area of the caption.
     * @property paddingOutBoundX The horizontal padding for the outbound area of the caption.
     * @property delSize The scaled delete size.
     * @property outBoundRadius The radius for rounding the corners of the caption box.
     * @property deviceOffsetX The horizontal offset for the device.
     * @property deviceOffsetY The vertical offset for the device.
     * @property deviceShadowY The vertical shadow offset for the device.
     * @property deviceShadowRadius The shadow radius for the device.
     */
    data class CaptionParameters(
        val scale: Float,
        val resources: Resources
    ) {
        /**
         * Each value is a whole-pixel dimension for the current display density, multiplied by
         * scale. For example, 30 px at scale 10 gives 300f. The values are computed once at
         * construction, so later changes to the outer scale do not reach them; a new
         * CaptionParameters is needed.
         */
        val captionTextSize: Float =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_text_size) * scale
        val offsetOutBoundY: Float =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_out_bound_pading) * scale
        val paddingImageWidth: Float =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_padding_image_width) * scale
        val paddingOutBoundY: Float =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_padding) * scale
        val paddingOutBoundX: Float =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_padding_out_bound_width) * scale
        val delSize: Float =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_del_size) * scale
        val outBoundRadius: Float =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_radius) * scale
        val deviceOffsetX: Float =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_device_offset_x) * scale
        val deviceOffsetY: Float =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_device_offset_y) * scale
        val deviceShadowY: Float =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_device_shadow_y) * scale
        val deviceShadowRadius: Float =
            resources.getDimensionPixelSize(R.dimen.picture3d_editor_border_caption_device_shadow_radius) * scale
    }

    /**
     * The preview ratio for the caption.
     */
    var previewRatio: Float = 1F

    /**
     * The content of the caption.
     */
    var captionContent: String = ""

    /**
     * The length of the caption text.
     */
    var textLength: Float = -1F

    /** The scale factor used for resizing based on the minimum dimension of the source image. */
    var scale: Float = min(srcWidth, srcHeight) / REFERENCE_SIZE

    /**
     * Kotlin runs initializers in declaration order, so this block has to stay after scale is
     * declared for it to log the computed value.
     */
    init {
        // Logs the inputs together with the derived scale, since every caption size in this class
        // depends on that scale.
        GLog.d(
            TAG, "init " +
                    "srcWidth: $srcWidth " +
                    "srcHeight:$srcHeight " +
                    "scale:$scale"
        )
    }

    /**
     * Holds the configured parameters for the caption.
     */
    var parameters: CaptionParameters = CaptionParameters(scale, context.resources)

    /**
     * The height of the caption background, calculated based on the minimum dimension of the source image.
     */
    var captionBackgroundHeight: Float =
        min(srcWidth, srcHeight) * DEFAULT_CAPTION_BACKGROUND_HEIGHT_RATIO
}
