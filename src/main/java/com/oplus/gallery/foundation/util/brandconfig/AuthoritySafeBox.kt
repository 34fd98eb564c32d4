/*
 * Returns the safe-box provider authority. Each call reads the authority_safe_box array and
 * returns what AppBrandConstants.chooseBySystemVersion gives for it.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object AuthoritySafeBox : () -> String {
    override fun invoke(): String =
        AppBrandConstants.chooseBySystemVersion(getStringArraySafe(ContextGetter.context, R.array.authority_safe_box))
}
