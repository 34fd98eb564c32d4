/*
 * Implements the cast SDK's privacy and permission callbacks by writing one debug log line per
 * event and doing nothing else. The permission lists passed in are ignored, so only the event name
 * reaches the log. The class is open, so a subclass can override just the callbacks it needs to
 * act on.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.oaf

import com.oplus.cast.service.sdk.api.PrivacyAndPermissionListener
import com.oplus.gallery.foundation.util.debug.GLog

internal open class HeyOafCastPrivacyAndPermissionListener : PrivacyAndPermissionListener {
    override fun onPartialPermissionsAllowed(list: ArrayList<String?>?) {
        GLog.d(TAG, "onPartialPermissionsAllowed")
    }

    override fun onPartialPermissionsCanceled(list: ArrayList<String?>?) {
        GLog.d(TAG, "onPartialPermissionsCanceled")
    }

    override fun onPartialPermissionsDisallowed(list: ArrayList<String?>?) {
        GLog.d(TAG, "onPartialPermissionsDisallowed")
    }

    override fun onPartialPermissionsGotoGuard(list: ArrayList<String?>?) {
        GLog.d(TAG, "onPartialPermissionsGotoGuard")
    }

    override fun onPrivacyAllowed() {
        GLog.d(TAG, "onPrivacyAllowed")
    }

    override fun onPrivacyCanceled() {
        GLog.d(TAG, "onPrivacyCanceled")
    }

    override fun onPrivacyDisallowed() {
        GLog.d(TAG, "onPrivacyDisallowed")
    }

    companion object {
        private const val TAG = "HeyOafCastPrivacyAndPermissionListener"
    }
}
