/*
 * Supplies Boolean resource property_domestic from the shared ContextGetter context via
 * getBooleanSafe.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getBooleanSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object DomesticResourceFlag : () -> Boolean {
    /**
     * Read on every call; nothing is cached in this object.
     */
    override fun invoke(): Boolean =
        ContextGetter.context.getBooleanSafe(R.bool.property_domestic)
}
