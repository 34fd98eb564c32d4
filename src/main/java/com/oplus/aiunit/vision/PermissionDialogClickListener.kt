/*
 * Routes a permission dialog click to IntegratePermissionManager according to the action type
 * fixed at construction.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface

import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.foundation.util.debug.GLog

internal class PermissionDialogClickListener(
    private val manager: IntegratePermissionManager,
    private val actionType: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, i: Int) {
        // Types 0 and 3 answer the primary privacy prompt with true or false, 1 and 4 show the
        // limited-function dialog with true or false, 6 answers basic privacy with false, and any
        // other type shows the privacy statement.
        when (actionType) {
            0 -> {
                dialog?.dismiss()
                manager.handlePrimaryPrivacyPermitted(true)
            }

            1 -> {
                dialog?.dismiss()
                manager.showLimitedFunctionDialog(true)
            }

            // Types 2 and 5 do not dismiss the dialog. Instead they hand it to the callback's
            // onBack, and nothing happens when it is null.
            2 -> {
                GLog.d("IntegratePermissionManager", "exit app")
                dialog?.let { manager.callback.onBack(it) }
            }

            3 -> {
                dialog?.dismiss()
                manager.handlePrimaryPrivacyPermitted(false)
            }

            4 -> {
                dialog?.dismiss()
                manager.showLimitedFunctionDialog(false)
            }

            5 -> {
                dialog?.let { manager.callback.onBack(it) }
            }

            6 -> {
                dialog?.dismiss()
                manager.handleBasicPrivacyPermitted(false)
            }

            else -> {
                dialog?.dismiss()
                manager.showPrivacyStatementDialog()
            }
        }
    }
}
