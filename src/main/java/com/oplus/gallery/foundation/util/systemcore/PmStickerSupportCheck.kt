/*
 * Decides PM sticker support: the app feature or the debug property must enable it, and the PM
 * resource package name must also be non-empty. For example, with the feature off, the debug
 * property on and a non-empty package name, the result is true.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PmStickerSupportCheck : () -> Boolean {

    override fun invoke(): Boolean {
        return (FeatureUtils.hasAppFeature(
            ContextGetter.context,
            FeatureUtils.KEY_SUPPORT_PM_STICKER,
            ""
        )
                || GProperty.DEBUG_PM_STICKER) && AppBrandConstants.Package.PACKAGE_NAME_PM_RES.isNotEmpty()
    }
}
