package com.oplus.gallery.photo_page.viewmodel.inputarguments

import android.os.Bundle

internal class MediaMenuFlagSupports(
    private val bundle: Bundle
) : (MutableSet<Long>) -> Unit {

    /**
     * A missing key reads as 0 and adds nothing; flag 0x80004 adds both 4 and 524288.
     */
    override fun invoke(supports: MutableSet<Long>) {
        // Each set menu flag bit marks the same function bit as supported
        val menuFlag = bundle.getInt("media-menu-flag").toLong()
        if ((menuFlag and 4L) != 0L) {
            supports.add(4L)
        }
        if ((menuFlag and 0x80000L) != 0L) {
            supports.add(524288L)
        }
    }
}
