/*
 * Reads the AI eliminate support flag from ConfigAbilityWrapper each time the lambda is invoked,
 * passing false as the default.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

private val aiEliminateSupportProvider: () -> Boolean = {
    ConfigAbilityWrapper.getBoolean(
        "feature_is_support_ai_eliminate", false
    )
}
