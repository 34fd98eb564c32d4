/*
 * Returns the string AppBrandConstants.chooseBySystemVersion picks from package_name_synergy; the
 * delegated lambda is built once, but its body runs on each call.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object SynergyPackage : () -> String by {
    AppBrandConstants.chooseBySystemVersion(
        ContextGetter.context.getStringArraySafe(R.array.package_name_synergy)
    )
}
