/*
 * Negative times skip the seek and return null; other times flag a pending bitmap selection, then
 * seek the preview.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSection

internal fun OliveSection.seekToAction(it: Long) =  (it.takeIf { it >= 0 })?.also {
    selectBitmapPending = true
    previewController.seekTo(it)
}
