/*
 * Asks the user, a limited number of times, to allow notifications for delete protection by
 * showing a confirm dialog. The checks run in this order: a configured package label must be
 * present, the context must be an Activity, the stored request count must be below the maximum,
 * and notifications must still be off. Before the dialog is shown, the settings ability raises the
 * count and resets the delete-protect application name, so a cancelled dialog still uses up one
 * attempt.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isActivityInvalid
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NotificationPermissionRequest {
    private const val TAG = "RecycleAlbumFragment"
    /**
     * With a value of 2, the dialog is offered when the stored count is 0 or 1. Once the count
     * reaches 2, the method returns early.
     */
    private const val NOTIFICATION_PERMISSION_MAX_REQUEST_COUNT = 2

    /** RecycleAlbumFragment runs the request as NotificationPermissionRequest(context). */
    suspend operator fun invoke(context: Context) = requestNotificationPermissionIfNeed(context)

    suspend fun requestNotificationPermissionIfNeed(context: Context) {
        // The label fills in the dialog message, so a null or empty value ends the call before any
        // count or setting changes.
        val packageLabel = ConfigAbilityWrapper.getString("package_label_un_tips", null)
        if (TextUtils.isEmpty(packageLabel)) {
            GLog.v(TAG, 3) {
                "requestNotificationPermissionIfNeed, no need request permission"
            }
            return
        }
        // After this check, context is smart cast to Activity for the rest of the method.
        if (context !is Activity || ConfigAbilityWrapper.getInt("request_notification_permission_count_for_recycle") >= NOTIFICATION_PERMISSION_MAX_REQUEST_COUNT || PermissionHelper.isNotificationsEnabled(context)) {
            GLog.d(TAG, 3) {
                "requestNotificationPermissionIfNeed, no need request permission"
            }
            return
        }
        val applicationContext = context.applicationContext
        val galleryApplication = applicationContext as? GalleryApplication
        val iSettingsAbility = galleryApplication?.getAppAbility(ISettingsAbility::class.java)
        iSettingsAbility?.use { settingsAbility: ISettingsAbility ->
            settingsAbility.increaseRequestNotificationPermissionCount()
            settingsAbility.setApplicationNameUnTipsForDeleteProtect("")
        }
        // The activity may have finished while the coroutine was suspended, so it is checked again
        // on the main thread before the dialog is built.
        withContext(Dispatchers.Main) {
            if (context.isActivityInvalid()) {
                GLog.d(TAG, 3) {
                    "requestNotificationPermissionIfNeed, activity is invalid"
                }
                return@withContext
            }
            // Only the confirm button requests the permission, and setCancelable(false) means the
            // user must tap one of the two buttons.
            ConfirmDialog.Builder(context).setMessage(context.getString(R.string.main_delete_protect_permission_dialog_content, packageLabel)).setPositiveButton(R.string.common_confirm) { _, _ ->
                GLog.d(TAG, 3) {
                    "requestNotificationPermissionIfNeed, confirm"
                }
                PermissionHelper.requestNotificationPermission(context)
            }.setNegativeButton(R.string.common_cancel) { _, _ ->
                GLog.d(TAG, 3) {
                    "requestNotificationPermissionIfNeed, cancel request"
                }
            }.setTitle(context.getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_notification_title)).setCancelable(false).build().show()
        }
    }
}
