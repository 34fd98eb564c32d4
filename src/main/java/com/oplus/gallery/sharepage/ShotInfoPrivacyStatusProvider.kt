/*
 * Builds a new PrivacyInfoStatus whose erase flag comes from the stored shot-info erase
 * preference, read on each call.
 */
package com.oplus.gallery.sharepage

import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.business_lib.securityshare.data.PrivacyInfoStatus
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 根据配置项创建拍摄信息的PrivacyInfoStatus
 */
object ShotInfoPrivacyStatusProvider : () -> PrivacyInfoStatus {
    override fun invoke(): PrivacyInfoStatus {
        return PrivacyInfoStatus().apply {
            // Defaults to false, so erasing shot info stays off until the preference has been
            // saved.
            this.privacySecurityEnabled = ComponentPrefUtils.getBooleanPref(
                ContextGetter.context,
                "pref_security_share_send_erase_take_photo",
                false
            )
        }
    }
}
