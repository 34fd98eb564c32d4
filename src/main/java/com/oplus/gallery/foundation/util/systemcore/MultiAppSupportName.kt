/*
 * Looks up the sys_feature_multiapp_support string resource through getStringSafe on the context
 * held by ContextGetter, on every invoke.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal object MultiAppSupportName : () -> String {
    override fun invoke(): String {
        return ContextGetter.context.getStringSafe(R.string.sys_feature_multiapp_support)
    }
}
