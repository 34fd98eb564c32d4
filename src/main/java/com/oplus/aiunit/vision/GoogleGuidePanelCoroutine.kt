/*
 * Returns a suspend block that, once launched in a coroutine scope, asks the cloud sync page DM to
 * show the Google guide panel dialog. The intercept callback is passed through unchanged.
 */
package com.oplus.aiunit.vision

import com.coloros.gallery3d.app.MainActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import kotlinx.coroutines.CoroutineScope

fun GoogleGuidePanelCoroutine(
    mainActivity: MainActivity,
    interceptEvent: (Boolean) -> Unit
): suspend CoroutineScope.() -> Unit = {
    ApiDmManager.cloudSyncPageDM.tryToShowGoogleGuidePanelDialog(
        mainActivity,
        interceptEvent,
    )
}
