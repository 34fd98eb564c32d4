/*
 * Reads the sys_feature_resolution_switch string resource through the shared application context
 * and exposes it as a String function object.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ResolutionSwitchTextProvider : () -> String {

    override fun invoke(): String {
        return ContextGetter.context.getStringSafe(R.string.sys_feature_resolution_switch)
    }
}
