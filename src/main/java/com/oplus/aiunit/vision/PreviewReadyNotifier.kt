/*
 * Publishes true on the preview VM's loaded channel; does nothing while the channel is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewVM

class PreviewReadyNotifier(val previewVM: PreviewVM) : () -> Unit {

    override fun invoke() {
        previewVM.previewLoadedChannel?.publish(true)
    }
}
