/*
 * Hands scan input to the inherited bitmap slot and attaches scan settings to it. Each setValue
 * variant first turns a ScanOptions value into a ParamPackage and merges it into the inherited
 * customParam. Only then does it pass on the bitmap or raw buffer, so the "custom::" keys are set
 * before the data. When no options are given, a default Builder-built set is merged. clearTrack
 * merges a clear-track run type without passing any frame data.
 */
package com.oplus.aiunit.vision.slot.scan

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect

import com.oplus.aiunit.core.ParamPackage
import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.protocol.common.ImageFormat
import com.oplus.aiunit.vision.result.scan.CodeFormat

class ScanInputSlot(aiContext: AIContext) : BitmapInputSlot(aiContext) {

    companion object;

    fun clearTrack() {
        // The other fields keep their Builder defaults and are merged as well, because applyParam
        // writes every key.
        val options = ScanOptions.build {
            this.runType = ScanOptions.RUN_TYPE_CLEAR_TRACK
        }
        customParam.mergeParam(options.applyParam())
    }


    /**
     * Forwards to the options-aware overload with null, so plain bitmap input still merges the
     * default options.
     */
    override fun setValue(bitmap: Bitmap): Int = setValue(bitmap, null)

    fun setValue(bitmap: Bitmap, options: ScanOptions? = null): Int {
        val scanOptions = options ?: ScanOptions.Builder().build()
        customParam.mergeParam(scanOptions.applyParam())
        // Calls the inherited setValue(Bitmap, Boolean) only after the options are merged.
        return setValue(bitmap, false)
    }

    @JvmOverloads
    fun setValue(
        byteArray: ByteArray,
        width: Int,
        height: Int,
        format: ImageFormat,
        options: ScanOptions? = null
    ): Int {
        // An empty buffer returns early with the translated -1 error code, and customParam is not
        // touched.
        if (byteArray.isEmpty()) {
            return transErrorCode(-1).value()
        }
        val scanOptions = options ?: ScanOptions.Builder().build()
        customParam.mergeParam(scanOptions.applyParam())
        // width, height and format are passed on unchecked, so they must describe the layout of
        // byteArray.
        return setTargetData(byteArray, width, height, format)
    }

    /**
     * The constructor is private, so instances come from Builder or build. The fields are var, so
     * a built instance can still be changed.
     */
    data class ScanOptions private constructor(
        var runType: Int,
        var screenWidth: Int,
        var screenHeight: Int,
        var codeFormat: CodeFormat,
        var rect: Rect,
        var isReturnImage: Boolean,
        var enableTrack : Boolean,
        var forceDetect : Boolean,
        var point: Point,
        var optimizeTrack: Boolean
    ) {

        companion object {
            /**
             * Only the screen-size keys are public. The other keys are private.
             */
            const val PARAM_KEY_SCREEN_WIDTH = "custom::screen_width"
            const val PARAM_KEY_SCREEN_HEIGHT = "custom::screen_height"

            private const val PARAM_KEY_SCAN_RUN_TYPE = "custom::scan_run_type"
            private const val PARAM_KEY_CODE_FORMAT = "custom::code_format"
            private const val PARAM_KEY_RECT_LEFT = "custom::rect_left"
            private const val PARAM_KEY_RECT_TOP = "custom::rect_top"
            private const val PARAM_KEY_RECT_RIGHT = "custom::rect_right"
            private const val PARAM_KEY_RECT_BOTTOM = "custom::rect_bottom"
            private const val PARAM_KEY_RETURN_IMAGE = "custom::is_return_image"
            private const val PARAM_KEY_ENABLE_TRACK = "custom::enable_track"
            private const val PARAM_KEY_FORCE_DETECT = "custom::force_detect"
            private const val PARAM_KEY_POINT_X = "custom::point_x"
            private const val PARAM_KEY_POINT_Y = "custom::point_y"

            /**
             * These values are written under PARAM_KEY_SCAN_RUN_TYPE. RUN_TYPE_DEFAULT is the
             * Builder's starting value.
             */
            const val RUN_TYPE_DEFAULT = 0
            const val RUN_TYPE_DETECT = 1
            const val RUN_TYPE_DECODE = 2
            const val RUN_TYPE_CLEAR_TRACK = 3

            @JvmStatic
            fun build(block: Builder.() -> Unit): ScanOptions {
                return Builder().apply(block).build()
            }
        }

        /**
         * Creates a new package on every call and writes 13 keys. rect is flattened into four
         * ints, point into x and y, and codeFormat is written as its format value. With the
         * defaults, rect gives 0,0,0,0 and point gives 0,0.
         */
        fun applyParam(): ParamPackage {
            val pp = ParamPackage()
            pp.setParam(PARAM_KEY_SCAN_RUN_TYPE, runType)
            pp.setParam(PARAM_KEY_SCREEN_WIDTH, screenWidth)
            pp.setParam(PARAM_KEY_SCREEN_HEIGHT, screenHeight)
            pp.setParam(PARAM_KEY_CODE_FORMAT, codeFormat.format)
            pp.setParam(PARAM_KEY_RECT_LEFT, rect.left)
            pp.setParam(PARAM_KEY_RECT_TOP, rect.top)
            pp.setParam(PARAM_KEY_RECT_RIGHT, rect.right)
            pp.setParam(PARAM_KEY_RECT_BOTTOM, rect.bottom)
            pp.setParam(PARAM_KEY_RETURN_IMAGE, isReturnImage)
            pp.setParam(PARAM_KEY_ENABLE_TRACK, enableTrack)
            pp.setParam(PARAM_KEY_FORCE_DETECT, forceDetect)
            pp.setParam(PARAM_KEY_POINT_X, point.x)
            pp.setParam(PARAM_KEY_POINT_Y, point.y)
            return pp
        }

        // Shallow copy with all fields unchanged
        fun clone(): ScanOptions {
            return copy()
        }

        class Builder {
            var runType = RUN_TYPE_DEFAULT
            var screenWidth = 0
            var screenHeight = 0
            var codeFormat = CodeFormat.QR_CODE
            /**
             * build passes these Rect and Point objects on without copying them, so a Builder and
             * the options it builds share them.
             */
            var rect = Rect()
            var isReturnImage = false
            var enableTrack = false
            var forceDetect = false
            var point = Point()
            var optimizeTrack = true

            fun build() =
                ScanOptions(
                    runType,
                    screenWidth,
                    screenHeight,
                    codeFormat,
                    rect,
                    isReturnImage,
                    enableTrack,
                    forceDetect,
                    point,
                    optimizeTrack
                )
        }

        override fun toString(): String {
            return "DupOptions[runType: $runType, screenWidth: $screenWidth" +
                    "screenHeight: $screenHeight" + "codeFormat: $codeFormat" +
                    "rect: $rect" +
                    "]"
        }
    }


}
