/*
 * Returns the string AppBrandConstants.chooseBySystemVersion picks from
 * package_name_phone_manager_oneplus, and each call repeats both the resource read and the
 * selection.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object OnePlusPhoneManagerPackage : () -> String by {
    AppBrandConstants.chooseBySystemVersion(
        ContextGetter.context.getStringArraySafe(R.array.package_name_phone_manager_oneplus)
    )
}
