package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * Adds bit 47, the value GroupPhotoTipsProvider matches, and returns the result of addFlags.
 */
class AddGroupPhotoFlag(private val flags: LongFlags) : () -> LongFlags {
    override fun invoke(): LongFlags {
        return flags.addFlags(0x0000_8000_0000_0000L)
    }
}
