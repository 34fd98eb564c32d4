/*
 * Reports whether phone clone is disabled by querying the app feature provider with the
 * disable-phone-clone key, through the context's content resolver.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PhoneCloneDisabledCheck : () -> Boolean {

    override fun invoke() = AppFeatureProviderUtils.isFeatureSupport(
        ContextGetter.context.contentResolver, FeatureUtils.KEY_FEATURE_DISABLE_PHONE_CLONE
    )
}
