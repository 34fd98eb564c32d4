package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.menu.CShotTopMenuDecoration

/**
 * Sets the toolbar title only when a toolbar exists, and passes a null title to setTitle
 * unchanged.
 */
class ToolbarTitleSetter(val decoration: CShotTopMenuDecoration) : Function1<String?, Unit> {
    override fun invoke(title: String?) {
        decoration.toolbar?.setTitle(title)
    }
}
