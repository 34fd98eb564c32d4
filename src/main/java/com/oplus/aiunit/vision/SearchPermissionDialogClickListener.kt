/*
 * Dialog click listener whose constructor-given type, not the clicked button index, decides which
 * callback of the helper's dialogClickListener runs. Only TYPE_POSITIVE reports a positive click
 * (with true); negative, cancelled and any unknown type all report a negative click. Every branch
 * clears isShowPermissionDialog.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.searchpage.SearchPermissionHelper

class SearchPermissionDialogClickListener(val searchHelper: SearchPermissionHelper, val type: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A null listener skips the callback, yet the branch below still resets
        // isShowPermissionDialog.
        val listener = searchHelper.dialogClickListener
        when (type) {
            TYPE_POSITIVE -> {
                listener?.onPositiveBtnClicked(true)
                searchHelper.isShowPermissionDialog = false
            }
            TYPE_NEGATIVE -> {
                listener?.onNegativeBtnClicked()
                searchHelper.isShowPermissionDialog = false
            }
            TYPE_CANCELLED -> {
                listener?.onNegativeBtnClicked()
                searchHelper.isShowPermissionDialog = false
            }
            else -> {
                listener?.onNegativeBtnClicked()
                searchHelper.isShowPermissionDialog = false
            }
        }
    }

    companion object {
        const val TYPE_POSITIVE = 0
        const val TYPE_NEGATIVE = 1
        const val TYPE_CANCELLED = 2
    }

}
