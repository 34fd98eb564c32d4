/*
 * Returns a new PrivacyInfoStatus on each call, with its security flag read from the boolean
 * preference pref_security_share_send_erase_location through the app context; the flag defaults to
 * false when the preference is unset.
 */
package com.oplus.gallery.sharepage

import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.business_lib.securityshare.data.PrivacyInfoStatus
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object PrivacyInfoStatusProvider : () -> PrivacyInfoStatus {
    override fun invoke(): PrivacyInfoStatus {
        return PrivacyInfoStatus().apply {
            isPrivacySecurityEnabled = ComponentPrefUtils.getBooleanPref(ContextGetter.context,
                "pref_security_share_send_erase_location", false)
        }
    }
}
