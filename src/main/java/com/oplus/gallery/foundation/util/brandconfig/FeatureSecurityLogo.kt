/*
 * Returns the security-logo feature string. Each call reads the app_feature_support_security_logo
 * array and returns the value AppBrandConstants.chooseBySystemVersion picks from it.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object FeatureSecurityLogo : () -> String {
    override fun invoke(): String {
        return AppBrandConstants.chooseBySystemVersion(
            getStringArraySafe(ContextGetter.context, R.array.app_feature_support_security_logo)
        )
    }
}
