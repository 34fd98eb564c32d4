package com.oplus.gallery.framework.abilities.config.storage

/**
 * Reads the full CPU info string from the config ability.
 */
internal class CpuInfoQuery(private val storage: OtherSystemStorage) : () -> String? {
    /**
     * Same key as CpuInfoLookup and CpuInfoSource; a null config value passes through.
     */
    override fun invoke(): String? = storage.configAbility.getStringConfig("cpu_info")
}
