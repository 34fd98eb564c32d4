/*
 * Finishes the share activity when the callback receives certain integer codes.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.sharepage.GalleryShareActivity

internal class ShareActivityFinisher(
    private val activity: GalleryShareActivity,
) : Function1<Int,Unit> {
    override fun invoke(it: Int) {
        // Only codes 2 and 3 finish the activity. Every other value is ignored.
        if (it == 2 || it == 3) {
            activity.finish()
        }
    }
}
