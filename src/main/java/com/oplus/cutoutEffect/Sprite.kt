/*
 * Holds one sprite's effect settings on the Kotlin side and pushes them to the native engine under
 * this sprite's index. Most setters clamp to 0..1, and the new values only take effect when
 * updateProperty sends them all in one call. setBitmap and setOutLinePosArray send texture and
 * outline data at once. Calls that check engine.handle log an error and do nothing while it is 0,
 * which is the case before VFXNative.initEngine and after destroyNative.
 */
package com.oplus.cutoutEffect

import android.graphics.Bitmap
import android.util.Log

class Sprite(private val engine: VFXNative, private val indexId: Int) {
    var isEnable = true
    private var edgeLightEnable = false
    private var antsLineEnable = false

    var expandAnimation = 0f
        set(value) {
            // Out-of-range values are pinned to the range: 1.3 is stored as 1.0 and -0.2 as 0.
            field = clamp(value, 0f, 1f)
        }

    var expandAnimationRange = 0.4f
        /**
         * The setter discards every assignment, so this stays 0.4, and updateProperty never sends
         * it.
         */
        @Deprecated("This parameter is no longer required for overall Expand effect")
        set(value) {}

    /**
     * Assigning this directly from inside the module skips the clamp that setScanStructureLight
     * applies.
     */
    internal var scanStructureLight = 0f

    var scanStructureLightAlpha = 1.0f
        set(value) {
            field = clamp(value, 0f, 1f)
        }

    var brightness = 1f
        set(value) {
            field = clamp(value, 0f, 1f)
        }
    private var centerX = 0.69f
    private var centerY = 0.5f

    var edgeLightAlpha = 1f
        set(value) {
            field = clamp(value, 0f, 1f)
        }

    private var edgeLightRunSpeed = 300.0f

    private var edgeLightStartOffset = 0.0f

    /**
     * Unlike the other alpha properties, this has no clamping setter, so any float reaches the
     * native side.
     */
    var antsLineAlpha = 1.0f

    private var antsLineRunSpeed = 1.0f


    private val logTag = "CutoutEffect"

    fun setEdgeLightEnable(value: Boolean) {
        edgeLightEnable = value
    }

    fun setAntsLineEnable(value: Boolean) {
        antsLineEnable = value
    }

    fun setScanStructureLight(value: Float) {
        scanStructureLight = clamp(value, 0f, 1f)
    }

    fun setCenterX(value: Float) {
        centerX = clamp(value, 0f, 1f)
    }

    fun setCenterY(value: Float) {
        centerY = clamp(value, 0f, 1f)
    }

    fun setEdgeLightRunSpeed(value: Float) {
        // Negative speeds are stored as 0. Any other value ends up stored as given, so 450 stays
        // 450.
        edgeLightRunSpeed = if (value < 0) {
            0.0f
        } else {
            if (edgeLightRunSpeed != value) {
                value
            } else {
                edgeLightRunSpeed
            }
        }
    }

    fun setEdgeLightStartOffset(value: Float) {
        // Negative offsets become 0. For example, -5 is stored as 0 and 12.5 is kept.
        edgeLightStartOffset = if (value < 0) {
            0.0f
        } else {
            value
        }
    }

    fun setAntsLineRunSpeed(value: Float) {
        // No range check is applied, so negative speeds are passed on unchanged.
        antsLineRunSpeed = value
    }

    private external fun nativeSpriteTexture(
        handle: Long,
        bitmap: Bitmap?,
        targetW: Int,
        targetH: Int,
        id: Int,
        offsetPosX: Int,
        offsetPosY: Int
    )

    fun setOutLinePosArray(mArray: IntArray) {
        // A handle of 0 means no native engine exists, so the outline is dropped with a log
        // instead of being sent.
        if (engine.handle != 0L) {
            nativeSpriteOutLinePos(engine.handle, indexId, mArray)
        } else {
            Log.e(logTag, "setOutLinePosArray:CutoutEffect not available")
        }
    }

    private external fun nativeSpriteOutLinePos(handle: Long, id: Int, mArray: IntArray)

    fun setBitmap(bitmap: Bitmap?, w: Int, h: Int, offsetPosX: Int, offsetPosY: Int) {
        // VFXNative.createSprite calls this with the rect's width, height and center as the size
        // and offsets. All of them are forwarded unchanged.
        nativeSpriteTexture(
            engine.handle,
            bitmap,
            w,
            h,
            indexId,
            offsetPosX,
            offsetPosY
        )
    }

    fun updateProperty() {
        if (engine.handle != 0L) {
            // Packs every setting into one array. Reordering the entries changes which value lands
            // in each slot of the native call.
            nativeSpriteProperty(
                engine.handle, indexId, isEnable, edgeLightEnable, antsLineEnable,
                floatArrayOf(
                    expandAnimation,
                    scanStructureLight,
                    centerX,
                    centerY,
                    edgeLightAlpha,
                    edgeLightRunSpeed,
                    edgeLightStartOffset,
                    brightness,
                    antsLineAlpha,
                    antsLineRunSpeed,
                    scanStructureLightAlpha
                )
            )
        } else {
            Log.e(logTag, "updateProperty: CutoutEffect not available")
        }
    }

    private external fun nativeSpriteProperty(
        handle: Long,
        id: Int,
        isEnable: Boolean,
        edgeLightEnable: Boolean,
        antsLineEnable: Boolean,
        propertyArray: FloatArray
    )

    /**
     * Returns min for values below it and max for values above it. clamp(1.3, 0, 1) gives 1 and
     * clamp(0.5, 0, 1) gives 0.5.
     */
    fun clamp(value: Float, min: Float, max: Float): Float {
        return if (value < min) {
            min
        } else if (value > max) {
            max
        } else {
            value
        }
    }

}
