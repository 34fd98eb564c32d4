/*
 * Builds, only when invoked, the log message for a missing previous texture, appending the view
 * model's current page texture map.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewVM

class PreEffectSwitchLog(private val vm: PreviewVM) : () -> String? {

    override fun invoke(): String = (StringBuilder(
        "switchToPreEffect: no previous texture found in map = ",
    ).append(vm.pageTextures).toString())
}
