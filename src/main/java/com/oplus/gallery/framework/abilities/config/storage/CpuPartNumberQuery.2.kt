package com.oplus.gallery.framework.abilities.config.storage

/**
 * Reads the CPU part number from the config ability.
 */
internal class CpuPartNumberQuery(private val storage: OtherSystemStorage) : () -> String? {
    /**
     * Same key as CpuPartNumberLookup and CpuPartNumberSource; a null config value passes through.
     */
    override fun invoke(): String? = storage.configAbility.getStringConfig("cpu_info_part_number")
}
