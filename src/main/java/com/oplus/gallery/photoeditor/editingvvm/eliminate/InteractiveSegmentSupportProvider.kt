/*
 * Reads the interactive segment support flag from ConfigAbilityWrapper on each invocation, using
 * the overload that takes only the key.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

private val interactiveSegmentSupportProvider: () -> Boolean = {
    ConfigAbilityWrapper.getBoolean("is_interactive_segment_support")
}
