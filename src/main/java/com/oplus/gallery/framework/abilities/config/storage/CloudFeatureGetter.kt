/*
 * Turns a cloud string config into a tri-state flag: exactly "1" gives true and any other value
 * gives false. A null key or a missing value gives null, so callers can fall back to other
 * sources.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.framework.abilities.config.IConfigAbility

class CloudFeatureGetter (
    private val key: String?,
    private val configAbility: IConfigAbility,
) : IFeatureGetter {

    companion object {}

    override fun get(): Boolean? {
        var result: Boolean? = null
        if (key != null) {
            configAbility.getStringConfig(key)?.let { value ->
                result = value == "1"
            }
        }
        return result
    }
}
