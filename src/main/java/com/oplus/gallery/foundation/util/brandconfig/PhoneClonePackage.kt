/*
 * Returns the string AppBrandConstants.chooseBySystemVersion picks from one of two resource
 * arrays, and BuildConfig.isRealmeEdition decides which one.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.BuildConfig
import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PhoneClonePackage : () -> String by {
    AppBrandConstants.chooseBySystemVersion(ContextGetter.context.getStringArraySafe(
        if (BuildConfig.isRealmeEdition) {
            R.array.package_name_phone_clone_aosp
        } else {
            R.array.package_name_phone_clone
        }
    ))
}
