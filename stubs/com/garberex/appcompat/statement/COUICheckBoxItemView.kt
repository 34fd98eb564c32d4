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
