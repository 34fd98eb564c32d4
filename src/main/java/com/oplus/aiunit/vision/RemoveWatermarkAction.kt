/*
 * Removes the applied watermark by swapping in a cleared copy of its info, then asks the menu to
 * update once, resubscribes effect requests and logs completion.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkEditingVM

class  RemoveWatermarkAction(private val imagePack: EditingImagePack, private val watermarkInfo: WatermarkInfo, private val watermarkVm: WatermarkEditingVM) : () -> Unit {

  override fun invoke() {
    // The copy keeps every other watermark field and nulls only params and customInfo.
    imagePack.watermarkInfo = watermarkInfo.copy(params = null, customInfo = null)
    watermarkVm.vmBus?.notifyOnce<Unit>("MenuVM/UpdateMenuItem")
    watermarkVm.resubscribeEffectRequest()

    GLog.w("WatermarkEditingVM", 3, RemoveWatermarkLog)
  }

  /**
   * A single shared message object is reused by every run.
   */
  object RemoveWatermarkLog : () -> String {
    override fun invoke() = "[removeLastAddWatermarkIfNeed] removeWatermark completed"
  }
}
