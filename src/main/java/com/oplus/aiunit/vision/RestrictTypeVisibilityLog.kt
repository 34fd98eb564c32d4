/*
 * Builds a log line that compares the bean's stored restrict-type flag with the requested one,
 * reading the bean at the moment it is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUIBean

internal class RestrictTypeVisibilityLog(private val bean: WatermarkMasterUIBean, private val needShow: Boolean) : () -> String {
  override fun invoke() = buildString {
    append("[notifyRestrictTypeVisibilityChanged] lastNeedShow: ")
    append(bean.needShowRestrictType)
    append(", needShow: ")
    append(needShow)
  }
}
