/*
 * Supplies the cpu_info string from the storage's config ability, possibly null.
 */
package com.oplus.gallery.framework.abilities.config.storage

class CpuInfoGetter(private val storage: OtherSystemStorage) : () -> String? {
    override fun invoke(): String? = storage.configAbility.getStringConfig("cpu_info")
}
