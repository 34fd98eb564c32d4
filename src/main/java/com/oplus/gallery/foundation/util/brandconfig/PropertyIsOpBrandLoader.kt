/*
 * Exposes the property_is_op_brand boolean resource as a no-argument function object.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getBooleanSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PropertyIsOpBrandLoader : () -> Boolean {

    override fun invoke(): Boolean {
        // Nothing is cached; each invocation reads the resource again.
        return ContextGetter.context.getBooleanSafe(R.bool.property_is_op_brand)
    }
}
