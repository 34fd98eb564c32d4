/*
 * Reads the after-sale region string resource through the shared application context and exposes
 * that lookup as a no-argument function object.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object AfterSaleRegionProvider : () -> String {

    override fun invoke(): String {
        return ContextGetter.context.getStringSafe(R.string.property_after_sale_region)
    }
}
