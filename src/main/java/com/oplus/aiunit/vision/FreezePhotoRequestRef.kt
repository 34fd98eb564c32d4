package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

/**
 * Forwards the freeze flag unchanged to suppressPageOperation.
 */
class FreezePhotoRequestRef(private val receiver: PhotoLnSSection) : (Boolean) -> Unit {

    override fun invoke(freeze: Boolean) = receiver.suppressPageOperation(freeze)
}
