/*
 * Exposes a resource-backed string setting as a no-argument function object.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PermissionComponentSafeLoader : () -> String {

    override fun invoke(): String {
        // Re-reads the permission_component_safe array on every call and returns whatever
        // chooseBySystemVersion derives from it.
        return AppBrandConstants.chooseBySystemVersion(
            ContextGetter.context.getStringArraySafe(R.array.permission_component_safe)
        )
    }
}
