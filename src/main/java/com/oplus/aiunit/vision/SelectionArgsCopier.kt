/*
 * Assigns the selection tab fragment's arguments to the given fragment, replacing whatever
 * arguments that fragment had before.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionTabFragment
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment

class SelectionArgsCopier(
    private val fragment: SelectionTabFragment
) : (BaseFragment) -> Unit {
    override fun invoke(it: BaseFragment) {
        it.arguments = fragment.arguments
    }
}
