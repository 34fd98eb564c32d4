package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * Adds bit 47, the value GroupPhotoTipsProvider matches (shouldSupportGroupPhoto takes a () -> Unit,
 * like the other Add* flag actions).
 */
class AddGroupPhotoFlag(private val flags: LongFlags) : () -> Unit {
    override fun invoke() {
        flags.addFlags(0x0000_8000_0000_0000L)
    }
}
