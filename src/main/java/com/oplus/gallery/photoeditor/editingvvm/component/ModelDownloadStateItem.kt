/*
 * Pairs a view id with the AI unit plugin state for it.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import com.oplus.gallery.framework.abilities.download.IAIUnitPluginState

data class ModelDownloadStateItem(
    val viewId: Int,
    val pluginState: IAIUnitPluginState
)
