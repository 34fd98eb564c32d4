/*
 * Reads the same cpu_info key as CpuInfoConfigReader through an identical lookup, returning the
 * value unchanged.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class CpuInfoFallbackReader(private val storage: OtherSystemStorage) : () -> String? {
    override fun invoke(): String? = storage.configAbility.getStringConfig("cpu_info")
}
