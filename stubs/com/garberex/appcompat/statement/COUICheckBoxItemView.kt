// Stand-in for the outside UI library's privacy choice row: a check box with the item's title and
// summary; a tap anywhere on the row toggles it.
package com.garberex.appcompat.statement

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garberex.appcompat.checkbox.COUICheckBox

open class COUICheckBoxItemView(context: Context, val privacyItem: PrivacyItem) : LinearLayout(context) {
    private val checkBox = COUICheckBox(context)

    val title: CharSequence? get() = privacyItem.titleText

    val isChecked: Boolean get() = checkBox.isChecked

    init {
        orientation = HORIZONTAL
        addView(checkBox)
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(TextView(context).apply { text = privacyItem.titleText })
            if (!privacyItem.summaryText.isNullOrEmpty()) addView(TextView(context).apply { text = privacyItem.summaryText })
            // The line under the row; a list hides it under its last row.
            addView(View(context).apply { id = com.support.component.R.id.checkbox_line }, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        })
        setOnClickListener { a(this, it) }
    }

    fun setOnStateChangeListener(listener: COUICheckBox.OnStateChangeListener?) = checkBox.setOnStateChangeListener(listener)

    companion object {
        /** Row tap: toggles the check box. */
        @JvmStatic
        fun a(itemView: COUICheckBoxItemView, view: View?) = itemView.checkBox.toggle()
    }
}
