/*
 * Supplies a ConfirmInterceptor with its condition and its dialog. The condition comes from the
 * loader's isFirstInstall flag. The dialog uses the optional title and description and has install
 * and cancel buttons.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor

/**
 * Interceptor asking the user to confirm installing the remote model.
 */
internal class ModelInstallConfirmInterceptor(
    private val remoteModelLoader: IRemoteModelLoader,
    postNotificationAction: (NotificationAction) -> Unit,
    private val title: String? = null,
    private val description : String? = null
) :
    ConfirmInterceptor(postNotificationAction) {

    override fun onCheckCondition(): Boolean {
        // True exactly when the loader's isFirstInstall is false, and false on a first install.
        return !remoteModelLoader.isFirstInstall
    }

    override fun createConfirmDialogAction(confirmCallback: IConfirmCallback): ConfirmDialogAction {
        // A null title or description is passed through as is. The confirmCallback supplied by the
        // base class is attached unchanged.
        return ConfirmDialogAction(
            titleString = title,
            messageString = description,
            positiveButtonTextResId = com.oplus.gallery.basebiz.R.string.base_install,
            negativeButtonTextResId = com.oplus.gallery.basebiz.R.string.common_cancel,
            confirmCallback = confirmCallback
        )
    }
}
