package com.oplus.gallery.photoeditor.editingvvm.airepair

import com.oplus.gallery.foundation.ui.notification.NotificationAction

/**
 * Watches the permissions that an AI function needs (privacy, network, sign-in) while its page is
 * open, and asks for what is missing.
 */
interface IAIFuncPermissionObserver {
    /**
     * Starts watching; refuseAction runs when the user refuses, postNotificationAction shows the
     * asks.
     */
    fun startObserver(refuseAction: () -> Unit, postNotificationAction: (NotificationAction) -> Unit)

    /**
     * Checks all permissions again now.
     */
    fun checkPermission()

    fun endObserve()
}
