/*
 * Allows outgoing network requests only when the privacy authorization for server update and
 * download permits it, read through IPrivacyAuthorizingAbility.
 */
package com.oplus.gallery.basebiz.permission

import com.oplus.gallery.foundation.networkaccess.INetSendRule
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class NetSendPrivacyPermissionRule : INetSendRule {

    companion object {
        const val TAG = "NetSendPrivacyPermissionRule"
    }

    override fun checkIfPermitted(): Boolean {
        val context = ContextGetter.context
        val privacyLoadingAbility = (context as? GalleryApplication)?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
        // There are three outcomes. With no GalleryApplication or no ability, the result is true.
        // A null authorization answer is logged and gives false. Otherwise the stored answer is
        // returned.
        return privacyLoadingAbility?.use {
            val permit = it.isPrivacyAuthorized("authorize_request_server_update_and_download")
            permit
                ?: {
                    GLog.w(TAG, "checkIfPermitted, isPrivacyAuthorized == null, return false")
                    false
                }.invoke()
        } ?: true
    }
}
