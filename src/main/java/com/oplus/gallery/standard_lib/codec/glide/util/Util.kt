package com.oplus.gallery.standard_lib.codec.glide.util

import java.util.ArrayDeque
import java.util.Queue

/**
 * Small helpers shared by the codec pieces.
 */
object Util {

    /** An empty FIFO queue with room for [size] elements before it grows. */
    @JvmStatic
    fun <T> createQueue(size: Int): Queue<T> = ArrayDeque(size)
}
