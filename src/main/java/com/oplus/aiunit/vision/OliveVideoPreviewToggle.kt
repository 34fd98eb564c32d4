/*
 * When invoked, asks the view model's bus to show the Olive video preview once, unless the preview
 * is stopped.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm.OliveVideoEditVM

class OliveVideoPreviewToggle(private val vm: OliveVideoEditVM) : () -> Unit {
  override fun invoke() {
    // A stopped preview only logs and returns.
    if (this@OliveVideoPreviewToggle.vm.isPreviewStopped) {
      GLog.d("OliveVideoEditVM", 3, "[toggleOliveVideoPreview]  needWaitVideoTexture true")
      return
    }
    // A null vmBus skips the notify silently.
    this@OliveVideoPreviewToggle.vm.vmBus?.notifyOnce<Unit>("PreviewVM/ShowOliveVideo", true)
  }
}
