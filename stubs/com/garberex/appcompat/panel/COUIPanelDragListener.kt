// Stand-in for the outside UI library's panel drag listener: asked whether a drag on a panel that
// is being edited is consumed (true keeps the panel open).
package com.garberex.appcompat.panel

fun interface COUIPanelDragListener {
    fun onDragWhileEditing(): Boolean
}
