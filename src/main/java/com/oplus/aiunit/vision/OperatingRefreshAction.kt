/*
 * Action that asks the held OperatingVM to update its view state each time it is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingVM

internal class OperatingRefreshAction(private val vm : OperatingVM) : () -> Unit {
    override fun invoke() {
        vm.updateViewState()
    }

}
