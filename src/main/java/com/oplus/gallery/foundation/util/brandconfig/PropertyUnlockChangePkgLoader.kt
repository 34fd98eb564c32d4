/*
 * Exposes the property_unlock_change_pkg string array resource as a no-argument function object.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PropertyUnlockChangePkgLoader : () -> Array<String> {
    override fun invoke(): Array<String> {
        // A new lookup runs on every invocation; nothing is cached here.
        return ContextGetter.context.getStringArraySafe(R.array.property_unlock_change_pkg)
    }
}
