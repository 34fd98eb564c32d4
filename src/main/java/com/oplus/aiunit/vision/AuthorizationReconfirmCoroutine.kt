/*
 * Marks privacy authorization as reconfirmed when run as a coroutine body. It gets the app-wide
 * privacy ability through the activity's application context and closes the ability after the
 * call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import kotlinx.coroutines.CoroutineScope

class AuthorizationReconfirmCoroutine(private val manager: IntegratePermissionManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (manager.activity.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            .use {
                it?.setAuthorizationReconfirmed(true)
            }
    }
}
