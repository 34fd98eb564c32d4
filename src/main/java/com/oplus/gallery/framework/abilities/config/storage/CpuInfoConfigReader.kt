/*
 * Returns the cpu_info string from the storage's config ability, unchanged, on each invocation.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class CpuInfoConfigReader(private val storage: OtherSystemStorage) : () -> String? {
    override fun invoke(): String? = storage.configAbility.getStringConfig("cpu_info")
}
