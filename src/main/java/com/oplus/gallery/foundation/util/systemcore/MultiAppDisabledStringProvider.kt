/*
 * Supplies the sys_feature_multiapp_disabled string resource as a no-argument function. Each call
 * looks it up again through getStringSafe with the context held by ContextGetter.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object MultiAppDisabledStringProvider: () -> String {
    override fun invoke(): String{
        return getStringSafe(
            context = ContextGetter.context,
            resourceId = R.string.sys_feature_multiapp_disabled
        )
    }
}
