/*
 * Returns the cpu_info_part_number config string from the storage's config ability, or null.
 */
package com.oplus.gallery.framework.abilities.config.storage

class CpuPartNumberLookup(private val storage: OtherSystemStorage) : () -> String? {
    override fun invoke(): String? = storage.configAbility.getStringConfig("cpu_info_part_number")
}
