/*
 * Passes bit 56 (0x0100_0000_0000_0000) to addFlags on the held LongFlags each time this action is
 * invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

class AddBit56Flag(private val flags: LongFlags) : () -> Unit {
    override fun invoke() {
        flags.addFlags(0x0100_0000_0000_0000L)
    }
}
