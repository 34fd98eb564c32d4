/*
 * Reports whether the platform package manager declares the given system feature, and treats a
 * null feature name as supported.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.Context

class AndroidFeatureGetter(
    private val context: Context,
    private val feature: String?,
) : IFeatureGetter {
    override fun get(): Boolean? {
        return feature?.run { context.packageManager.hasSystemFeature(feature) } ?: true
    }

    override fun toString(): String {
        return feature ?: ""
    }

}
