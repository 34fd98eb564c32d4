/*
 * Always adds bit 49 to the held LongFlags. It adds bit 44 as well only when the view model
 * reports supportGifSynthesis.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.datastructure.LongFlags

class AddGifSynthesisFlags(
    private val flags: LongFlags,
    private val viewModel: PhotoMenuControlViewModel
) : () -> Unit {
    override fun invoke() {
        flags.addFlags(0x0002_0000_0000_0000L)
        if (viewModel.supportGifSynthesis) {
            val isAboveKeyguard = viewModel.isPageDisplayedAboveKeyguardPage
            // Only added when the page is not shown above the keyguard
            if (isAboveKeyguard != true) {
                flags.addFlags(0x0000_1000_0000_0000L)
            }
        }
    }
}
