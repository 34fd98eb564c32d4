/*
 * Runs a pager selection of the given position; every kind makes the same call, passing false as
 * the second argument.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.PhotoPager

internal class PhotoPagerSelectRunnable(private val pager: PhotoPager, private val position: Int, private val kind: Int) : Runnable {
    override fun run() = when (kind) {
        0 -> pager.setSelection(position, false)
        1 -> pager.setSelection(position, false)
        else -> pager.setSelection(position, false)
    }
}
