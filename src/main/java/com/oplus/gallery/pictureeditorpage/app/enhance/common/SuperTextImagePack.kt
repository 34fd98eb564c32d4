/*
 * Wraps a SuperTextProperties object as an ImagePack so the editor can show the super text effect
 * bitmap while keeping the origin bitmap, effect type and corrected vertex together. Most getters
 * and setters read or write the wrapped properties directly, so a change made through the pack
 * shows up in that shared object, while properties hands out a copy. createByPath builds the
 * properties: it takes or decodes an effect bitmap, lets the codec for the file fill in the rest,
 * then rotates the origin bitmap and the vertex by the same orientation before wrapping them.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.oplus.gallery.business_lib.supertext.SuperTextExt
import com.oplus.gallery.foundation.codec.supertext.SuperTextCodecFactory
import com.oplus.gallery.foundation.codec.supertext.SuperTextOptions
import com.oplus.gallery.foundation.codec.supertext.SuperTextProperties
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack

import java.util.Arrays

private const val TAG = "SuperTextImagePack"

class SuperTextImagePack(
    /**
     * The properties of super text.
     */
    private val mProperties: SuperTextProperties
) : ImagePack(mProperties.effectBitmap) {

    /**
     * Read from the properties on each access rather than from the value passed to the ImagePack
     * constructor, so setEffectBitmap changes what this returns.
     */
    override val bitmap: Bitmap?
        get() = mProperties.effectBitmap

    /**
     * Sets the bitmap of super text effect.
     */
    fun setEffectBitmap(bitmap: Bitmap?) {
        mProperties.effectBitmap = bitmap
    }

    /**
     * The type of super text effect.
     */
    var effectType: Int
        get() = mProperties.effectType
        set(value) {
            mProperties.effectType = value
        }

    /**
     * The super text vertex array that is normalized.
     */
    val normalizeVertexArray: FloatArray
        get() = SuperTextExt.getNormalizeVertexArray(mProperties.correctVertex)

    /**
     * Set by createByPath; without it, vertexArray has no size to scale by.
     */
    val originBitmap: Bitmap?
        get() = mProperties.originBitmap

    /**
     * A copy of the properties of super text.
     */
    val properties: SuperTextProperties
        get() = mProperties.copy()

    /**
     * The super text vertex in pixels of the origin bitmap.
     */
    val vertexArray: IntArray?
        get() {
            // Copied into a local so the null check also covers the width and height reads below.
            val origin = originBitmap
            return if (origin != null) {
                // Turns the normalized corrected vertex into pixel coordinates of the origin
                // bitmap; with no origin bitmap the result is null.
                SuperTextExt.getVertexArray(
                    mProperties.correctVertex,
                    origin.width,
                    origin.height
                )
            } else {
                null
            }
        }

    fun setVertexArray(vertex: FloatArray?) {
        // A null vertex leaves the current corrected vertex unchanged.
        if (vertex != null) {
            mProperties.correctVertex = vertex
        }
    }

    companion object {
        /**
         * Create a supertext image pack by file path.
         * @param filePath a file path
         * @return a supertext image pack
         */
        @JvmStatic
        fun createByPath(
            filePath: String,
            bitmap: Bitmap?,
            orientation: Int,
            transform: ((Bitmap?) -> Bitmap?)?
        ): SuperTextImagePack {
            val properties = SuperTextProperties()
            // With no bitmap given, the file is decoded and rotated by orientation; a bitmap
            // passed in is used unchanged.
            var tempBitmap = if (bitmap == null) {
                BitmapUtils.rotateBitmap(BitmapFactory.decodeFile(filePath), orientation, false)
            } else {
                bitmap
            }
            properties.effectBitmap = tempBitmap
            // The decoded values are read back from this same properties object below, so the call
            // works by filling it in.
            SuperTextCodecFactory.create(filePath).decodeFile(
                SuperTextOptions(
                    properties
                )
            )
            val originBitmap = properties.originBitmap
            // If the codec set no origin bitmap, tempBitmap is still the effect bitmap, so the
            // origin falls back to it.
            if (originBitmap != null) {
                tempBitmap = BitmapUtils.rotateBitmap(originBitmap, orientation, true)
            }
            // transform, when given, is applied to the origin bitmap only, never to the effect
            // bitmap.
            properties.originBitmap = if (transform != null) transform.invoke(tempBitmap) else tempBitmap
            // Rotated in place by the same orientation so the vertex keeps matching the rotated
            // origin bitmap used by vertexArray.
            SuperTextExt.rotateCorrectVertex(orientation, properties.correctVertex)
            GLog.d(
                TAG, "createByPath: " +
                        "isSuperText=${properties.isSuperText}, " +
                        "getCorrectVertex=${Arrays.toString(properties.correctVertex)}, " +
                        "getEffectType=${properties.effectType}"
            )
            return SuperTextImagePack(properties)
        }
    }
}
