/*
 * Exposes a resource-backed string setting as a no-argument function object.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ServiceOifaceLoader : () -> String {

    override fun invoke(): String {
        // Reads the service_oiface array on every call and returns what chooseBySystemVersion
        // yields for it.
        return AppBrandConstants.chooseBySystemVersion(
            ContextGetter.context.getStringArraySafe(R.array.service_oiface)
        )
    }
}
