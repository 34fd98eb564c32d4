/*
 * Adapts a view model's title update into an (Int) -> Unit callback, passing each received integer
 * straight to updateTitle.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.viewmodel.menucontrol.CShotMenuControlViewModel

internal class CShotMenuIntegerHandler(private val model: CShotMenuControlViewModel) : (Int) -> Unit {
    override fun invoke(it: Int) {
        model.updateTitle(it)
    }
}
