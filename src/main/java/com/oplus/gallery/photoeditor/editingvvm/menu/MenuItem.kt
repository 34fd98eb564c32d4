/*
 * Pairs a strategy id with optional effect info, defaulting to null.
 */
package com.oplus.gallery.photoeditor.editingvvm.menu

import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectInfo

data class MenuItem(
    val strategyID: Int,
    val effectInfo: IAvEffectInfo? = null,
)
