/*
 * Reports, each time it is invoked, whether the feature_is_support_hassel_watermark config flag is
 * on, defaulting to false.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

object HasselWatermarkSupportProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return ConfigAbilityWrapper.getBoolean("feature_is_support_hassel_watermark", false, false)
    }
}
