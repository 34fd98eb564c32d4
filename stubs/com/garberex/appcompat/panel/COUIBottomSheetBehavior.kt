// Stand-in for the outside UI library's bottom-sheet behaviour: a Material BottomSheetBehavior that
// asks a COUIPanelDragListener before a drag may hide the sheet.
package com.garberex.appcompat.panel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

open class COUIBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var panelDragListener: COUIPanelDragListener? = null

    fun setPanelDragListener(listener: COUIPanelDragListener?) {
        panelDragListener = listener
        isDraggable = listener == null || !listener.onDragWhileEditing()
    }
}
