/*
 * Reads a boolean app feature flag through the content resolver, and returns defaultValue when the
 * provider does not report the feature as supported. With the default of true, an unsupported
 * feature therefore counts as enabled.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.Context
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils

class AppFeatureGetter(
    private val context: Context,
    private val feature: String?,
    private val defaultValue: Boolean = true,
) : IFeatureGetter {
    override fun get(): Boolean? {
        if (!AppFeatureProviderUtils.isFeatureSupport(context.contentResolver, feature)) {
            return defaultValue
        }
        return AppFeatureProviderUtils.getBoolean(context.contentResolver, feature, false)
    }

    override fun toString(): String {
        return feature ?: ""
    }

}
