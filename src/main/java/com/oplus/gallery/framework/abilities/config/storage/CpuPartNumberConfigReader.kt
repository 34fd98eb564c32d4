/*
 * Returns the cpu_info_part_number string from the storage's config ability, unchanged, each time
 * it is invoked.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class CpuPartNumberConfigReader(private val storage: OtherSystemStorage) : () -> String? {
    override fun invoke(): String? = storage.configAbility.getStringConfig("cpu_info_part_number")
}
