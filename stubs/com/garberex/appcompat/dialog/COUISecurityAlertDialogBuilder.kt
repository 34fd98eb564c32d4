// Stand-in for the outside UI library's security-statement dialog builder: an alert dialog with a
// message, an optional check box and two buttons, which reports the chosen button and the check
// box's state to an OnSelectedListener.
package com.garberex.appcompat.dialog

import android.content.Context
import android.content.DialogInterface
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog

open class COUISecurityAlertDialogBuilder(context: Context, themeResId: Int) : COUIAlertDialogBuilder(context, themeResId) {
    private var checkBoxText: CharSequence? = null
    private var checked = false
    private var hasCheckBox = false
    private var positiveText: CharSequence? = null
    private var negativeText: CharSequence? = null
    private var showStatementText = false
    private var selectedListener: OnSelectedListener? = null

    /** Told which button was chosen (DialogInterface.BUTTON_*) and whether the box was checked. */
    fun interface OnSelectedListener {
        fun onSelected(which: Int, isChecked: Boolean)
    }

    fun setCheckBoxString(text: String?) = apply { checkBoxText = text }
    fun setCheckBoxString(textRes: Int) = apply { checkBoxText = context.getString(textRes) }
    fun setChecked(isChecked: Boolean) = apply { checked = isChecked }
    fun setHasCheckBox(has: Boolean) = apply { hasCheckBox = has }
    fun setPositiveString(text: String?) = apply { positiveText = text }
    fun setPositiveString(textRes: Int) = apply { positiveText = context.getString(textRes) }
    fun setNegativeString(text: String?) = apply { negativeText = text }
    fun setNegativeString(textRes: Int) = apply { negativeText = context.getString(textRes) }
    fun setShowStatementText(show: Boolean) = apply { showStatementText = show }
    fun setOnSelectedListener(listener: OnSelectedListener?) = apply { selectedListener = listener }

    override fun create(): AlertDialog {
        val box = if (hasCheckBox) CheckBox(context).apply { text = checkBoxText; isChecked = checked } else null
        box?.let { setView(it) }
        val report = DialogInterface.OnClickListener { _, which -> selectedListener?.onSelected(which, box?.isChecked == true) }
        positiveText?.let { setPositiveButton(it, report) }
        negativeText?.let { setNegativeButton(it, report) }
        return super.create()
    }
}
