package com.oplus.gallery.photo_page.widget.seekbar

import android.graphics.Bitmap
import android.util.Size

/**
 * Gives the frames shown as slices along a thumbnail seek bar.
 */
interface ISliceRetriever {
    /**
     * The frame at fraction (0..1) of the video, about referSize large; null when there is none.
     */
    fun loadSlice(fraction: Float, referSize: Size): Bitmap?

    fun release()

    /**
     * Gives no frames.
     */
    object EmptySliceRetriever : ISliceRetriever {
        override fun loadSlice(fraction: Float, referSize: Size): Bitmap? = null

        override fun release() = Unit
    }
}
