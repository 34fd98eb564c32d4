@file:JvmName("ObjectExtKt")

package com.oplus.gallery.foundation.util.ext

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Quickly swap element. Suggest you use this method when the access index will not be out of range. If so
 * please do sanity check with safeguard to avoid exception.
 *
 * @param T Data type.
 * @param array The array whose elements are swapped.
 * @param i The first index. Do not check validation for performance, so if i is an invalid index will be
 * major exception.
 * @param j The second index. Do not check validation.
 */
fun <T : Any> swap(array: Array<T>, i: Int, j: Int) {
    // With i equal to j the array is left unchanged.
    val tmp = array[i]
    array[i] = array[j]
    array[j] = tmp
}

/**
 * Quickly swap element. Suggest you use this method when the access index will not be out of range. If so
 * please do sanity check with safeguard to avoid exception.
 *
 * @param array The array whose elements are swapped.
 * @param i The first index. Do not check validation for performance, so if i is an invalid index will be
 * major exception.
 * @param j The second index. Do not check validation.
 */
fun swap(array: IntArray, i: Int, j: Int) {
    val tmp = array[i]
    array[i] = array[j]
    array[j] = tmp
}

/**
 * Wait without caring about [InterruptedException].
 */
fun Any.waitWithoutInterrupt() {
    try {
        @Suppress("Deprecation", "DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        (this as Object).wait()
    } catch (e: InterruptedException) {
        // Returns after the interrupt with the thread's interrupt status cleared; callers should
        // re-check their wait condition, since wake-ups can also be spurious.
        GLog.w("ObjectExt", "unexpected interrupt: $this")
    }
}
