/*
 * Adds one callback slot for progress counts; adding an action replaces any earlier one.
 */
package com.oplus.gallery.phoneclonepage.br

abstract class BaseBRComponent : IBaseBRComponent {
    var processCountChangedAction: ((Int) -> Unit)? = null
    fun addProcessCountChangedAction(action: (Int) -> Unit) {
        processCountChangedAction = action
    }
}
