// Stand-in for the outside UI library's button group: of its buttons one is selected; step a
// selects the given button.
package com.garberex.appcompat.button

open class SimpleButtonGroupCtrl(private val buttons: List<COUIButton> = emptyList()) {
    var selected: COUIButton? = null
        private set

    companion object {
        @JvmStatic
        fun a(group: SimpleButtonGroupCtrl, button: COUIButton) {
            group.selected = button
            group.buttons.forEach { it.isSelected = it === button }
            if (button !in group.buttons) button.isSelected = true
        }
    }
}
