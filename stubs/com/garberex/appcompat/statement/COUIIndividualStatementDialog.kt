// Stand-in for the outside UI library's individual-statement sheet: a COUIBottomSheetDialog with up
// to three option buttons and a check box; a click on an option or on the check box is told to the
// OnSelectedListener with the option's index and the box's state.
package com.garberex.appcompat.statement

import android.content.Context
import android.view.View
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.panel.COUIBottomSheetDialog

open class COUIIndividualStatementDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = 0,
    cornerRadius: Float = 0f,
    cornerSize: Float = 0f,
) : COUIBottomSheetDialog(context, themeResId, cornerRadius, cornerSize) {
    private var checkState = COUICheckBox.SELECT_NONE
    var onSelectedListener: ((option: Int, checkState: Int) -> Unit)? = null

    private fun select(option: Int) {
        onSelectedListener?.invoke(option, checkState)
        dismiss()
    }

    companion object {
        /** The check box changed to [state]. */
        @JvmStatic
        fun c(dialog: COUIIndividualStatementDialog, checkBox: COUICheckBox?, state: Int) {
            dialog.checkState = state
        }

        @JvmStatic fun onFirstOptionClick(dialog: COUIIndividualStatementDialog, view: View?) = dialog.select(0)
        @JvmStatic fun onSecondOptionClick(dialog: COUIIndividualStatementDialog, view: View?) = dialog.select(1)
        @JvmStatic fun onThirdOptionClick(dialog: COUIIndividualStatementDialog, view: View?) = dialog.select(2)

        /** A tap on the sheet outside the options keeps it open. */
        @JvmStatic fun onDialogViewClick(dialog: COUIIndividualStatementDialog, view: View?) = Unit
    }
}
