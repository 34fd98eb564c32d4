// Stand-in for the outside UI library's floating-menu item: an id (its location), an icon and a label.
package com.garberex.appcompat.floatingactionbutton

open class COUIFloatingButtonItem private constructor(
    val floatingButtonItemLocation: Int,
    val fabImageResource: Int,
    val labelRes: Int,
) {
    class Builder(private val id: Int, private val imageRes: Int) {
        private var label = 0

        fun setLabel(labelRes: Int) = apply { label = labelRes }

        fun create() = COUIFloatingButtonItem(id, imageRes, label)
    }
}
