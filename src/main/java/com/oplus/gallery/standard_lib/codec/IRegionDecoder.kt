/*
 * Contract for decoders that read rectangles of an image and report size, validity and recycling
 * state.
 */
package com.oplus.gallery.standard_lib.codec

import android.graphics.BitmapFactory
import android.graphics.Rect
import com.oplus.breakpad.ITombstone

interface IRegionDecoder : ITombstone {

    val width: Int

    val height: Int

    val decoderName: String

    fun isValid(): Boolean

    fun isRecycled(): Boolean

    fun isSupportMultiRegionDecode(): Boolean

    fun isYuvImage(type: Int): Boolean

    fun createDecoder()

    fun destroyDecoder()

    /**
     * A two-argument call with a non-null Rect resolves to the overload below; this one serves
     * nullable rects or an explicit flag.
     */
    fun decodeRegion(rect: Rect?, options: BitmapFactory.Options?, flag: Boolean = true): ImageData?

    fun decodeRegion(rect: Rect, options: BitmapFactory.Options?): ImageData?
}
