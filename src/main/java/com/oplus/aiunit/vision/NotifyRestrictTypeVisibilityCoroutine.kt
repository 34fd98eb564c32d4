/*
 * Publishes a restrict-type visibility change for the watermark master screen, but only when the
 * requested state differs from the stored one. The UI bean is fetched, logged and then updated in
 * place.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUIBean
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUiBeanId
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM

fun WatermarkMasterVM.notifyRestrictTypeVisibilityChanged(needShow: Boolean) {
  // If the bus is missing or holds no bean, a fresh default bean is used, and the comparison is
  // made against its default flag.
  val masterUIBean = vmBus?.get<WatermarkMasterUIBean>("WatermarkMasterVM/UiBean") ?: WatermarkMasterUIBean()
  GLog.i("WatermarkMasterVM", 3, RestrictTypeVisibilityLog(masterUIBean, needShow))
  // Equal values publish nothing: a stored true with needShow true is a no-op. A null channel
  // still leaves the bean mutated.
  if (masterUIBean.needShowRestrictType != needShow) {
    masterUIBean.apply {
      id = WatermarkMasterUiBeanId.RESTRICT_TYPE_VISIBILITY_CHANGED
      needShowRestrictType = needShow
      uiBeanChannel?.publish(masterUIBean)
    }
  }
}
