/*
 * Reports whether saving Olive is enabled by reading the feature_is_support_save_olive config
 * flag, which defaults to false.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.vm

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

internal object SaveOliveSupportCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)
    }
}
