/*
 * Pairs a background swatch drawable id with the gradient drawn for it and a BackgroundConfig
 * derived from that gradient. The one-argument constructor maps the id to one of the companion's
 * preset gradients and then converts the gradient's type and colours into backgroundConfig.
 * isEqual compares entries by resource id alone. The generated equals and hashCode cover
 * resourceId and gradientConfig but not backgroundConfig.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.gl.texure.AnimationGradientTexture
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.BackgroundConfig

data class PhotoBackgroundEntry(
    var resourceId: Int,
    var gradientConfig: AnimationGradientTexture.GradientConfig?,
) {

    /**
     * Ids outside the eight listed swatches fall back to white. For example, the red
     * linear-gradient swatch gets LINEAR_COLOR_RED, a LinearGradient, so backgroundConfig becomes
     * LINEAR_GRADIENT with that preset's start and end colours.
     */
    constructor(resourceId: Int) : this(resourceId, null) {
        gradientConfig = when (resourceId) {
            R.drawable.picture3d_editor_ic_background_color_white_normal -> COLOR_WHITE
            R.drawable.picture3d_editor_ic_background_gradient_color_grey_normal -> LINEAR_COLOR_GREY
            R.drawable.picture3d_editor_ic_background_color_red_normal -> COLOR_RED
            R.drawable.picture3d_editor_ic_background_gradient_color_red_normal -> LINEAR_COLOR_RED
            R.drawable.picture3d_editor_ic_background_radial_color_red_normal -> RADIAL_COLOR_RED
            R.drawable.picture3d_editor_ic_background_color_blue_normal -> COLOR_BLUE
            R.drawable.picture3d_editor_ic_background_gradient_color_blue_normal -> LINEAR_COLOR_BLUE
            R.drawable.picture3d_editor_ic_background_radial_color_blue_normal -> RADIAL_COLOR_BLUE
            else -> COLOR_WHITE
        }
        // The !! calls cannot fail because each typed branch is reached only when gradientConfig
        // is non-null. The else branch, taken for a null config or any other type, passes -1 as
        // the only argument.
        backgroundConfig = when (gradientConfig?.gradientType) {
            AnimationGradientTexture.GradientType.LinearGradient ->
                BackgroundConfig(
                    gradientConfig!!.startColor,
                    gradientConfig!!.endColor,
                    BackgroundConfig.GradientBgType.LINEAR_GRADIENT,
                )

            AnimationGradientTexture.GradientType.CircularGradient ->
                BackgroundConfig(
                    gradientConfig!!.startColor,
                    gradientConfig!!.endColor,
                    BackgroundConfig.GradientBgType.RADIAL_GRADIENT,
                )
            // Solid presets pass only the start colour; for COLOR_RED and COLOR_BLUE the start and
            // end colours are equal anyway.
            AnimationGradientTexture.GradientType.SolidColor ->
                BackgroundConfig(
                    gradientConfig!!.startColor,
                )

            else -> BackgroundConfig(
                -1,
            )
        }
    }

    /**
     * The null initializer runs as part of the primary constructor, before the secondary
     * constructor's body, so the value set there is kept. Entries made with the primary
     * constructor keep null until it is assigned. Because it is declared outside the primary
     * constructor, it is left out of copy, toString, equals and hashCode.
     */
    var backgroundConfig: BackgroundConfig? = null
    /**
     * Unlike the generated equals, this ignores gradientConfig, so two entries with the same id
     * but different gradients count as equal here.
     */
    fun isEqual(obj: PhotoBackgroundEntry?): Boolean {
        return obj != null && resourceId == obj.resourceId
    }

    companion object {
        internal val COLOR_WHITE = AnimationGradientTexture.WHITE_GRADIENT
        /**
         * The linear presets share the coordinates 0, 0, 0, 1. The radial red and blue presets use
         * 0.5, 0.5, 0, 0 and list their linear counterpart's colours in reverse order.
         */
        private val LINEAR_COLOR_GREY = AnimationGradientTexture.GradientConfig(
            AnimationGradientTexture.GradientType.LinearGradient,
            0.0f,
            0.0f,
            0.0f,
            1.0f,
            -10987432,
            -4276546,
        )
        private val COLOR_RED = AnimationGradientTexture.GradientConfig(
            AnimationGradientTexture.GradientType.SolidColor,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            -65536,
            -65536,
        )
        private val LINEAR_COLOR_RED = AnimationGradientTexture.GradientConfig(
            AnimationGradientTexture.GradientType.LinearGradient,
            0.0f,
            0.0f,
            0.0f,
            1.0f,
            -10944502,
            -27223,
        )
        private val RADIAL_COLOR_RED = AnimationGradientTexture.GradientConfig(
            AnimationGradientTexture.GradientType.CircularGradient,
            0.5f,
            0.5f,
            0.0f,
            0.0f,
            -27223,
            -10944502,
        )
        private val COLOR_BLUE = AnimationGradientTexture.GradientConfig(
            AnimationGradientTexture.GradientType.SolidColor,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            -12349733,
            -12349733,
        )
        private val LINEAR_COLOR_BLUE =
            AnimationGradientTexture.GradientConfig(
                AnimationGradientTexture.GradientType.LinearGradient,
                0.0f,
                0.0f,
                0.0f,
                1.0f,
                -16098128,
                -6170889,
            )
        private val RADIAL_COLOR_BLUE = AnimationGradientTexture.GradientConfig(
            AnimationGradientTexture.GradientType.CircularGradient,
            0.5f,
            0.5f,
            0.0f,
            0.0f,
            -6170889,
            -16098128,
        )
        /**
         * Must stay below the presets: companion properties initialise in order, and this
         * constructor call reads COLOR_WHITE and the other presets, which would still be null if
         * declared later.
         */
        internal val DEFAULT_ENTRY = PhotoBackgroundEntry(R.drawable.picture3d_editor_ic_background_color_white_normal)

        /**
         * The getters return the shared preset and default instances, not copies. Because
         * DEFAULT_ENTRY's properties are var, any change made through getDEFAULT_ENTRY is seen by
         * every caller.
         */
        fun getLINEAR_COLOR_GREY(): AnimationGradientTexture.GradientConfig {
            return LINEAR_COLOR_GREY
        }

        fun getCOLOR_RED(): AnimationGradientTexture.GradientConfig {
            return COLOR_RED
        }

        fun getCOLOR_WHITE(): AnimationGradientTexture.GradientConfig {
            return COLOR_WHITE
        }

        fun getLINEAR_COLOR_RED(): AnimationGradientTexture.GradientConfig {
            return LINEAR_COLOR_RED
        }

        fun getRADIAL_COLOR_RED(): AnimationGradientTexture.GradientConfig {
            return RADIAL_COLOR_RED
        }

        fun getCOLOR_BLUE(): AnimationGradientTexture.GradientConfig {
            return COLOR_BLUE
        }

        fun getLINEAR_COLOR_BLUE(): AnimationGradientTexture.GradientConfig {
            return LINEAR_COLOR_BLUE
        }

        fun getRADIAL_COLOR_BLUE(): AnimationGradientTexture.GradientConfig {
            return RADIAL_COLOR_BLUE
        }

        fun getDEFAULT_ENTRY(): PhotoBackgroundEntry {
            return DEFAULT_ENTRY
        }
    }
}
