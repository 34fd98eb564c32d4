/*
 * Grants all normal privacy authorizations and marks them as reconfirmed, through the privacy
 * ability of the manager's application.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication

fun authorizePrivacyCoroutine(
    manager: IntegratePermissionManager
) {
    val galleryApplication =
        manager.activity.applicationContext as? GalleryApplication
    // Nothing runs when the context isn't a GalleryApplication or no ability comes back; use
    // closes the ability after both calls.
    galleryApplication?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
            ability->
        ability.authorizeAllNormalPrivacy()
        ability.setAuthorizationReconfirmed(true)
    }

}
