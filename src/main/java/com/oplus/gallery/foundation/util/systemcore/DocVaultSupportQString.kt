/*
 * Supplies string resource sys_feature_docvault_support_q from the shared ContextGetter context
 * via getStringSafe.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object DocVaultSupportQString : () -> String {
    /**
     * Looked up again on each call; this object keeps no state.
     */
    override fun invoke(): String =
        ContextGetter.context.getStringSafe(
            R.string.sys_feature_docvault_support_q,
        )
}
