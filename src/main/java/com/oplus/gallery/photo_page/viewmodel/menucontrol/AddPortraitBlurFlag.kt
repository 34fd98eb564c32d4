/*
 * Adds bit 43 (0x0000_0800_0000_0000) to the held LongFlags. PortraitBlurTipsProvider requires
 * exactly this value.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

class AddPortraitBlurFlag(private val flags: LongFlags) : () -> Unit {
    override fun invoke() {
        flags.addFlags(0x0000_0800_0000_0000L)
    }
}
