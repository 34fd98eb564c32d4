/*
 * A compact row that inflates a title, a summary and a checkbox into itself during init.
 * setPrivacyItem stores the item and copies its texts, clicks on the row layout go to the
 * checkbox, and isChecked reads the checkbox state.
 */
package com.oplus.gallery.foundation.ui.tiny

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.statement.PrivacyItem
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView

class TinyCheckBoxItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    companion object {
        const val defaultValue = 0
    }

    /**
     * Stays null if the found view is not a SuitableSizeTextView, and then setPrivacyItem only
     * stores the item.
     */
    private var titleView: SuitableSizeTextView? = null
    private var summaryView: SuitableSizeTextView? = null
    /**
     * Nullable, so the listener, click forwarding and isChecked do nothing when it is absent.
     */
    internal var checkBox: COUICheckBox? = null

    fun setOnStateChangeListener(listener: COUICheckBox.OnStateChangeListener) {
        checkBox?.setOnStateChangeListener(listener)
    }

    private var item: PrivacyItem? = null

    fun getPrivacyItem(): PrivacyItem? = item

    fun setPrivacyItem(privacyItem: PrivacyItem) {
        item = privacyItem
        titleView?.text = privacyItem.titleText
        summaryView?.text = privacyItem.summaryText
    }

    init {
        // With this view as the root, inflate attaches the layout and returns this view, so the
        // lookups search the new children.
        val view = LayoutInflater.from(context).inflate(R.layout.common_layout_privacy_checkbox_tiny,
            this).apply {
            titleView = findViewById<View>(R.id.checkbox_title) as? SuitableSizeTextView
            summaryView = findViewById<View>(R.id.checkbox_summary) as? SuitableSizeTextView
            checkBox = findViewById(R.id.checkbox)
        }
        view.findViewById<ConstraintLayout>(R.id.checkbox_layout).setOnClickListener {
            // Sends the row click through the checkbox's own click handling.
            checkBox?.performClick()
        }
    }

    // 状态 2 表示已勾选
    val isChecked: Boolean
        get() = checkBox?.state == 2
}
