package com.oplus.gallery.foundation.util.ext

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Shader
import android.util.Size

import java.nio.ByteBuffer

/**
 * Return a [BitmapShader] of the [Bitmap].
 *
 * @param tileX
 *      The tiling mode for x to draw the bitmap in.
 * @param tileY
 *      The tiling mode for y to draw the bitmap in.
 *
 * @return a BitmapShader, or null if the bitmap is null or recycled.
 */
fun Bitmap?.toShader(
    tileX: Shader.TileMode = Shader.TileMode.CLAMP,
    tileY: Shader.TileMode = Shader.TileMode.CLAMP
): BitmapShader? = this?.takeIf { !it.isRecycled }?.let { BitmapShader(it, tileX, tileY) }

/**
 * Whether the [Bitmap] is recycled or has an empty size.
 */
fun Bitmap.invalid() = isRecycled || width <= 0 || height <= 0

/**
 * Get the [Size] of the [Bitmap].
 */
fun Bitmap.size() = Size(width, height)

/**
 * Return the byte array of the [Bitmap].
 */
fun Bitmap.toByteArray() =
    ByteBuffer.allocate(byteCount).let { buffer ->
        copyPixelsToBuffer(buffer)
        // The buffer is allocated at exactly byteCount, so the whole backing array holds the
        // copied pixels.
        buffer.array()
    }

/**
 * Filled the [Bitmap] with bytes.
 */
fun Bitmap.fillByteArray(byteArray: ByteArray) {
    // Pixels are read from the start of the array, which must hold at least the bitmap's byteCount
    // bytes.
    copyPixelsFromBuffer(ByteBuffer.wrap(byteArray))
}

/**
 * Filled the [Bitmap] with [Bitmap].
 */
fun Bitmap.fillBitmap(srcBitmap: Bitmap) {
    // Draws at the top-left corner without scaling, so a larger source is cropped and a smaller
    // one leaves the rest unchanged. This bitmap must be mutable for a Canvas.
    Canvas(this).drawBitmap(srcBitmap, 0f, 0f, null)
}

/**
 * Whether this [Bitmap] and [anotherBitmap] have the same size.
 */
fun Bitmap.isSizeEqual(anotherBitmap: Bitmap?): Boolean {
    // A recycled bitmap on either side counts as unequal, even if the stored sizes match.
    return !isRecycled &&
        anotherBitmap != null &&
        !anotherBitmap.isRecycled &&
        this.width == anotherBitmap.width &&
        this.height == anotherBitmap.height
}
