/*
 * Supplies the property_support_10_bit string resource through getStringSafe and the ContextGetter
 * context. The return type of invoke is inferred from that call.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object TenBitPropertyStringProvider: () -> String {
    override fun invoke() = getStringSafe(
        context = ContextGetter.context,
        resourceId = R.string.property_support_10_bit
    )
}
