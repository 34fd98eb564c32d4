/*
 * Holds string constants for camera watermark settings: style type names, text sizes, position
 * styles, text corner and center positions, the photo/video/all scope, and video variants of two
 * style types. The class has no instance state; every value is a compile-time constant in its
 * companion object, and the values are case-sensitive strings.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

class CameraWatermarkSettingFields {
    companion object {
        const val WATERMARK_COMMON_TYPE = "text_style_2"

        const val WATERMARK_HASSEL_TYPE = "hassel_style_1"

        const val WATERMARK_FRAME_TYPE = "personalize_masterSign_1"

        const val WATERMARK_HASSEL_TEXT_TYPE = "hassel_text_style_2"

        const val WATERMARK_TEXT_SIZE_SMALL = "Small"

        const val WATERMARK_TEXT_SIZE_MEDIUM = "Medium"

        const val WATERMARK_TEXT_SIZE_LARGE = "Large"

        const val WATERMARK_POSITION_SIDE_STYLE = "text_style_1"

        const val WATERMARK_POSITION_CENTER_STYLE = "text_style_3"

        const val WATERMARK_TEXT_POSITION_CENTER = "center"

        const val WATERMARK_TEXT_POSITION_UPPER_LEFT = "upper_left_corner"

        const val WATERMARK_TEXT_POSITION_UPPER_RIGHT = "upper_right_corner"

        const val WATERMARK_TEXT_POSITION_BOTTOM_LEFT = "bottom_left_corner"

        const val WATERMARK_TEXT_POSITION_BOTTOM_RIGHT = "bottom_right_corner"

        const val WATERMARK_TEXT_POSITION_BOTTOM_CENTER = "bottom_center"

        const val WATERMARK_TEXT_SCOPE_PHOTO = "Photo"

        const val WATERMARK_TEXT_SCOPE_VIDEO = "Video"

        const val WATERMARK_TEXT_SCOPE_ALL = "All"

        // video
        const val VIDEO_WATERMARK_COMMON_TYPE = "video_text_style_2"

        /**
         * Each video constant is its photo counterpart with a "video_" prefix, here for
         * "text_style_2" and "hassel_text_style_2".
         */
        const val VIDEO_WATERMARK_HASSEL_TEXT_TYPE = "video_hassel_text_style_2"
    }
}
