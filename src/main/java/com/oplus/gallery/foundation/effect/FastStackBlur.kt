/*
 * Blurs an Android bitmap in place with a stack blur run as two separable passes over an int copy
 * of its pixels. Each pass slides a window of 2 * radius + 1 samples along a row or a column. The
 * samples are weighted like a triangle that peaks at the centre. A running weighted sum, plus the
 * sums of the samples leaving and entering, makes each step constant work. The horizontal pass
 * fills three per-channel arrays that the vertical pass then reads, and samples past an edge
 * repeat the edge pixel.
 */
package com.oplus.gallery.foundation.effect

import android.graphics.Bitmap
import kotlin.jvm.internal.Ref
import kotlin.math.abs

object FastStackBlur {

    /**
     * Stack blur: a horizontal pass writes per-channel sums into [r], [g], [b],
     * then a vertical pass writes the blurred colors back into the bitmap's pixels (alpha is kept).
     */
    fun createBlurBitmap(sentBitmap: Bitmap, radius: Int): Bitmap {
        // Accepted radii are 1 to 50, and anything else throws before any pixel is read; at 50 the
        // lookup table below holds 51 * 51 * 256 ints.
        if (radius > 50) {
            throw IllegalArgumentException("blur radius should not above 50")
        }
        if (radius < 1) {
            throw IllegalArgumentException("blur radius should not bellow 1")
        }
        val w = sentBitmap.width
        val h = sentBitmap.height
        // Row-major copy with index y * w + x; the vertical pass overwrites it and it is written
        // back into the same bitmap, so the bitmap must be mutable.
        val pix = IntArray(w * h)
        sentBitmap.getPixels(pix, 0, w, 0, 0, w, h)
        val endPixel = w - 1
        // Window length is radius samples on each side plus the centre, e.g. radius 2 gives 5.
        val div = radius + radius + 1
        var sp: Int
        val rsum = Ref.IntRef()
        val gsum = Ref.IntRef()
        val bsum = Ref.IntRef()
        val routsum = Ref.IntRef()
        val goutsum = Ref.IntRef()
        val boutsum = Ref.IntRef()
        val rinsum = Ref.IntRef()
        val ginsum = Ref.IntRef()
        val binsum = Ref.IntRef()
        var stackpointer: Int
        var rbs = Ref.IntRef()
        val r1 = radius + 1
        val dv = Ref.IntRef()
        // dv becomes (radius + 1) squared, the total of the weights r1 - |i|: for radius 2 the
        // weights 1,2,3,2,1 add to 9 = 3 * 3.
        dv.element = (div + 1) shr 1
        dv.element *= dv.element
        // Lookup table dividing a weighted sum by the total stack weight
        val dvt = IntArray(dv.element * 256)
        // The largest index used is 255 * dv, the weighted sum of an all-255 window, so dv * 256
        // entries suffice; radius 2 gives 2304 entries and a top sum of 2295.
        run {
            var i = 0
            while (i < dv.element * 256) {
                dvt[i] = i / dv.element
                i++
            }
        }
        var p: Int
        var yp: Int
        var yi = 0
        var yw = yi
        // Horizontal results per channel, each in 0..255, read back column by column by the
        // vertical pass.
        val r = IntArray(w * h)
        val g = IntArray(w * h)
        val b = IntArray(w * h)
        var y: Int
        var x: Int
        var i: Int
        var readpix = Ref.IntRef()
        // Cached clamped neighbour positions: column indices filled while y == 0, then row offsets
        // (already multiplied by w) filled while x == 0; it is sized for the larger side so both
        // fit.
        val vMin = IntArray(Math.max(w, h))
        // Ring buffer of the window's samples, one RGB triple per slot.
        val stack = Array(div) { IntArray(3) }
        var sir: IntArray
        val y2 = Ref.IntRef()
        y2.element = 0
        // Horizontal pass
        while (y2.element < h) {
            y = y2.element
            resetRefs(
                rsum,
                gsum,
                bsum,
                routsum,
                goutsum,
                boutsum,
                rinsum,
                ginsum,
                binsum
            )
            // Seeds the window for x = 0 by reading column clamp(i, 0, w - 1), so column 0 is
            // counted radius + 1 times at the left edge; samples with i <= 0, centre included, go
            // to the out-sums and the right side goes to the in-sums.
            i = -radius
            while (i <= radius) {
                p = pix[yi + endPixel.coerceAtMost(i.coerceAtLeast(0))]
                readpix.element = p
                sir = stack[i + radius]
                sir[0] = p and 0xff0000 shr 16
                sir[1] = p and 0x00ff00 shr 8
                sir[2] = p and 0x0000ff
                rbs.element = r1 - abs(i)
                rsum.element += sir[0] * rbs.element
                gsum.element += sir[1] * rbs.element
                bsum.element += sir[2] * rbs.element
                if (i > 0) {
                    rinsum.element += sir[0]
                    ginsum.element += sir[1]
                    binsum.element += sir[2]
                } else {
                    routsum.element += sir[0]
                    goutsum.element += sir[1]
                    boutsum.element += sir[2]
                }
                i++
            }
            stackpointer = radius
            x = 0
            // Each step emits the average and subtracts the out-sums. It then swaps the oldest
            // slot for the pixel radius + 1 to the right, adds the in-sums, and moves the new
            // centre from the in-sums to the out-sums. Radius 1, row 10,20,30: the seed is 10 + 2
            // * 10 + 20 = 50, so the output is 50 / 4 = 12. The next sum is 50 - 20 + 50 = 80, so
            // the output is 20, which equals (10 + 2 * 20 + 30) / 4.
            while (x < w) {
                r[yi] = dvt[rsum.element]
                g[yi] = dvt[gsum.element]
                b[yi] = dvt[bsum.element]
                rsum.element -= routsum.element
                gsum.element -= goutsum.element
                bsum.element -= boutsum.element
                // The slot radius behind the centre holds the oldest sample; adding div keeps the
                // operand of % non-negative.
                sp = stackpointer - radius + div
                sir = stack[sp % div]
                routsum.element -= sir[0]
                goutsum.element -= sir[1]
                boutsum.element -= sir[2]
                if (y == 0) {
                    vMin[x] = (x + radius + 1).coerceAtMost(endPixel)
                }
                p = pix[yw + vMin[x]]
                readpix.element = p
                sir[0] = p and 0xff0000 shr 16
                sir[1] = p and 0x00ff00 shr 8
                sir[2] = p and 0x0000ff
                rinsum.element += sir[0]
                ginsum.element += sir[1]
                binsum.element += sir[2]
                rsum.element += rinsum.element
                gsum.element += ginsum.element
                bsum.element += binsum.element
                stackpointer = (stackpointer + 1) % div
                sir = stack[stackpointer % div]
                routsum.element += sir[0]
                goutsum.element += sir[1]
                boutsum.element += sir[2]
                rinsum.element -= sir[0]
                ginsum.element -= sir[1]
                binsum.element -= sir[2]
                yi++
                x++
            }
            yw += w
            y2.element++
        }
        // Vertical pass
        x = 0
        while (x < w) {
            resetRefs(
                rsum,
                gsum,
                bsum,
                routsum,
                goutsum,
                boutsum,
                rinsum,
                ginsum,
                binsum
            )
            // Seeds column x for y = 0: rows above the top clamp to row 0 through max(0, yp), and
            // yp stops advancing once i reaches h - 1, so rows past the bottom repeat the last
            // row.
            yp = -radius * w
            i = -radius
            while (i <= radius) {
                yi = 0.coerceAtLeast(yp) + x
                sir = stack[i + radius]
                sir[0] = r[yi]
                sir[1] = g[yi]
                sir[2] = b[yi]
                rbs.element = r1 - abs(i)
                rsum.element += r[yi] * rbs.element
                gsum.element += g[yi] * rbs.element
                bsum.element += b[yi] * rbs.element
                if (i > 0) {
                    rinsum.element += sir[0]
                    ginsum.element += sir[1]
                    binsum.element += sir[2]
                } else {
                    routsum.element += sir[0]
                    goutsum.element += sir[1]
                    boutsum.element += sir[2]
                }
                if (i < h - 1) {
                    yp += w
                }
                i++
            }
            yi = x
            stackpointer = radius
            y = 0
            while (y < h) {
                // Keeps the pixel's own alpha (mask 0xFF000000) and replaces its RGB with the
                // averaged channels.
                pix[yi] = (pix[yi] and -0x1000000 or (dvt[rsum.element] shl 16)) or (dvt[gsum.element] shl 8) or dvt[bsum.element]
                rsum.element -= routsum.element
                gsum.element -= goutsum.element
                bsum.element -= boutsum.element
                sp = stackpointer - radius + div
                sir = stack[sp % div]
                routsum.element -= sir[0]
                goutsum.element -= sir[1]
                boutsum.element -= sir[2]
                if (x == 0) {
                    // Row offset of the sample r1 rows below, clamped to the last row; it is
                    // computed only for column 0, reused for every column, and overwrites the
                    // column indices the horizontal pass left here.
                    vMin[y] = (y + r1).coerceAtMost(h - 1) * w
                }
                p = x + vMin[y]
                readpix.element = p
                sir[0] = r[p]
                sir[1] = g[p]
                sir[2] = b[p]
                rinsum.element += sir[0]
                ginsum.element += sir[1]
                binsum.element += sir[2]
                rsum.element += rinsum.element
                gsum.element += ginsum.element
                bsum.element += binsum.element
                stackpointer = (stackpointer + 1) % div
                sir = stack[stackpointer]
                routsum.element += sir[0]
                goutsum.element += sir[1]
                boutsum.element += sir[2]
                rinsum.element -= sir[0]
                ginsum.element -= sir[1]
                binsum.element -= sir[2]
                yi += w
                y++
            }
            x++
        }
        // The blurred pixels go into the input bitmap itself, and that same object is returned
        // rather than a copy.
        sentBitmap.setPixels(pix, 0, w, 0, 0, w, h)
        return sentBitmap
    }

    /**
     * Takes the IntRef boxes so it can clear the caller's accumulators; this is needed because
     * each seed loop adds onto whatever values they already hold.
     */
    private fun resetRefs(
        rsum: Ref.IntRef,
        gsum: Ref.IntRef,
        bsum: Ref.IntRef,
        routsum: Ref.IntRef,
        goutsum: Ref.IntRef,
        boutsum: Ref.IntRef,
        rinsum: Ref.IntRef,
        ginsum: Ref.IntRef,
        binsum: Ref.IntRef
    ) {
        rsum.element = 0
        gsum.element = 0
        bsum.element = 0
        routsum.element = 0
        goutsum.element = 0
        boutsum.element = 0
        rinsum.element = 0
        ginsum.element = 0
        binsum.element = 0
    }
}
