// Stand-in for the outside UI library's floating-menu row: a label and a small round button.
package com.garberex.appcompat.floatingactionbutton

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton

open class COUIFloatingButtonLabel(context: Context, val item: COUIFloatingButtonItem) : LinearLayout(context) {
    val floatingButtonLabelText = TextView(context)
    val floatingButtonLabelBackground: LinearLayout get() = this
    val childFloatingButton = FloatingActionButton(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL or Gravity.END
        if (item.labelRes != 0) floatingButtonLabelText.setText(item.labelRes)
        if (item.fabImageResource != 0) childFloatingButton.setImageResource(item.fabImageResource)
        childFloatingButton.size = FloatingActionButton.SIZE_MINI
        addView(floatingButtonLabelText)
        addView(childFloatingButton)
    }
}
