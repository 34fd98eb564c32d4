/*
 * Passes bit 26 (0x0400_0000) to addFlags on the held LongFlags each time this () -> Unit action
 * is invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

class AddBit26Flag(private val flags: LongFlags) : () -> Unit {
    override fun invoke() {
        flags.addFlags(0x0000_0000_0400_0000L)
    }
}
