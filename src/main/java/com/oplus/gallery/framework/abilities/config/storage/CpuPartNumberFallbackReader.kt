/*
 * Reads the same cpu_info_part_number key as CpuPartNumberConfigReader through an identical
 * lookup, returning it unchanged.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class CpuPartNumberFallbackReader(private val storage: OtherSystemStorage) : () -> String? {
    override fun invoke(): String? = storage.configAbility.getStringConfig("cpu_info_part_number")
}
