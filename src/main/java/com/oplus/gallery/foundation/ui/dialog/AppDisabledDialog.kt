/*
 * Shows a non-cancelable confirm dialog saying that a given package is disabled, with that
 * package's label in the title and the message. The positive button opens the system app-details
 * settings screen for the package, and the negative button dismisses the dialog. Nothing is shown
 * unless the context is an Activity that is neither finishing nor destroyed.
 */
package com.oplus.gallery.foundation.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils

object AppDisabledDialog {

    private const val TAG = "AppDisabledDialog"

    @JvmStatic
    fun showDialog(context: Context, packageName: String) {
        // A dialog needs a live Activity window. Any other Context, or an Activity that is
        // finishing or destroyed, is logged and the method returns without showing anything.
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                GLog.d(TAG, "showDialog, activity finished, return")
                return
            }
        } else {
            GLog.e(TAG, "showDialog, context isn't an activity, return")
            return
        }
        GLog.d(TAG, "showDialog")
        // The label is resolved once and fills the placeholders in both the message string and the
        // title string.
        val appLabel = PackageInfoUtils.getPackageLabel(context, packageName)
        ConfirmDialog.Builder(context)
            .setMessage(
                context.getString(
                    R.string.base_dialog_app_forbidden_detail_this_function, appLabel
                )
            )
            .setPositiveButton(
                context.getString(
                    R.string.base_dialog_app_setting
                ), DialogInterface.OnClickListener { _, _ ->
                    // 跳转到应用详情设置页，以便重新启用该应用
                    context.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                    )
                }
            )
            .setNegativeButton(
                context.getString(R.string.base_cancel),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            .setCancelable(false)
            .setTitle(context.getString(R.string.base_dialog_app_forbidden_title, appLabel))
            .build()
            .show()
    }

}
