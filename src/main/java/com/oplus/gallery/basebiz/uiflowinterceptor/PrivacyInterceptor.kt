/*
 * Gates the flow on the named privacy agreement. Both the check and the agreement reach
 * IPrivacyAuthorizingAbility through the GalleryApplication and release it with use. Agreeing also
 * turns on open network use in NetworkPermissionManager, so the user is not asked again by
 * NetworkAuthorizationInterceptor.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor

import android.app.Activity
import android.content.Context
import com.oplus.gallery.basebiz.notification.PrivacyDialogAction
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication

/**
 * 隐私条款
 *
 * @param updateUI 更新UI 的回调
 */
class PrivacyInterceptor(
    private val context: Context,
    private val privacy: String,
    private val titleResId: Int,
    updateUI: (NotificationAction) -> Unit,
) : ConfirmInterceptor(updateUI) {

    override fun createConfirmDialogAction(confirmCallback: IConfirmCallback): ConfirmDialogAction {
        return PrivacyDialogAction(
            contentResId = titleResId,
            confirmCallback = confirmCallback,
        )
    }

    override fun onCheckCondition(): Boolean {
        val isAuthorized = (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use { it.isPrivacyAuthorized(privacy) }
        // isAuthorized is null when the application context is not a GalleryApplication or the
        // ability is not returned. The != false test treats that null as authorized, so only an
        // explicit false from isPrivacyAuthorized makes the check return false.
        return isAuthorized != false
    }

    override fun onAgreed(activity: Activity) {
        (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use { it.authorizePrivacy(privacy) }
        // This runs after authorizing, and also when the ability could not be reached, because the
        // null-checked chain above skips only the authorizePrivacy call.
        NetworkPermissionManager.setUseOpenNetwork(true)
    }
}
