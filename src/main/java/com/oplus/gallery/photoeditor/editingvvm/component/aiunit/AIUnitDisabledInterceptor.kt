/*
 * Supplies the hooks that a ConfirmInterceptor uses to gate a flow on whether the AIUnit package
 * is enabled. These are a condition check, a non-cancelable confirm dialog that names the package
 * by its label, and an agree action that opens that package's system app-details settings page.
 * When the hooks are called is decided by ConfirmInterceptor, which also receives
 * postNotificationAction.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aiunit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils

class AIUnitDisabledInterceptor(
    val context: Context,
    val postNotificationAction: (NotificationAction) -> Unit,
) : ConfirmInterceptor(postNotificationAction) {

    override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
        val pkgName = AppBrandConstants.Package.PACKAGE_NAME_AIUNIT
        // The label is looked up each time the dialog is built, and it fills the format argument
        // of both the title and the message.
        val label = PackageInfoUtils.getPackageLabel(context, pkgName)
        return NotificationAction.ConfirmDialogAction(
            titleString = context.getString(R.string.base_dialog_app_forbidden_title, label),
            messageString = context.getString(R.string.base_dialog_app_forbidden_detail_this_function, label),
            cancelable = false,
            positiveButtonTextResId = R.string.base_dialog_app_setting,
            negativeButtonTextResId = R.string.base_cancel,
            confirmCallback = confirmCallback
        )
    }

    /**
     * Starts the activity from the stored context rather than the passed activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when starting from a
     * non-Activity context.
     */
    override fun onAgreed(activity: Activity) =
        context.startActivity(Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package URI tells Settings which app's details page to open.
            data = Uri.fromParts("package", AppBrandConstants.Package.PACKAGE_NAME_AIUNIT, null)
        })

    override fun onCheckCondition(): Boolean =
        PackageInfoUtils.isPackageEnabled(context, AppBrandConstants.Package.PACKAGE_NAME_AIUNIT)
}
