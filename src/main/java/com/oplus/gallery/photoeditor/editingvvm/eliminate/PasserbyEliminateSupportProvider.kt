/*
 * Reads the passers eliminate support flag from ConfigAbilityWrapper on every call, passing two
 * false arguments after the key.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

private val passerbyEliminateSupportProvider: () -> Boolean = {
    ConfigAbilityWrapper.getBoolean("is_support_passers_eliminate", false, false)
}
