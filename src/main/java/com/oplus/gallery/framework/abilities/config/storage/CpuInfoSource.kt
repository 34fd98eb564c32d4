/*
 * Returns the string config "cpu_info" from the storage's config ability, possibly null.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class CpuInfoSource(private val storage: OtherSystemStorage) : () -> String? {
    override fun invoke(): String? = storage.configAbility.getStringConfig("cpu_info")
}
