/*
 * Passes the selection dialog's result bundle to the sticker section's view bus as a one-time
 * OnSelectionFinished notification; the request key is ignored.
 */
package com.oplus.aiunit.vision

import android.os.Bundle

import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerSection

class StickerSelectionResultListener(
        private val section: StickerSection
) : (String, Bundle) -> Unit {
    @Override
    override fun invoke(requestKey: String,bundle: Bundle) {
        section.vBus.notifyOnce<Bundle>("StickerVM/OnSelectionFinished",bundle)
    }
}
