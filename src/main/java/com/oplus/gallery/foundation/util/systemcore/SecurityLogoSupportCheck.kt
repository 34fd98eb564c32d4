/*
 * True when the brand's security-logo constant is exactly the string "true" or the debug property
 * is set; any other text counts as off.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GProperty

object SecurityLogoSupportCheck : () -> Boolean {

    override fun invoke(): Boolean {
        return AppBrandConstants.Feature.KEY_SUPPORT_SECURITY_LOGO == "true" || GProperty.DEBUG_SECURITY_LOGO
    }
}
