/*
 * Returns the open-provider authority straight from a single string resource. Unlike its
 * neighbours, it makes no version-based choice.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object AuthorityOpenProvider : () -> String {
    override fun invoke(): String {
        return getStringSafe(ContextGetter.context, R.string.authority_open_provider)
    }
}
