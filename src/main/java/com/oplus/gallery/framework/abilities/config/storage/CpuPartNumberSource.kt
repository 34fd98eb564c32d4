/*
 * Reads the string config "cpu_info_part_number" on each invocation; the result may be null.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class CpuPartNumberSource(private val storage: OtherSystemStorage) : () -> String? {
    override fun invoke(): String? = storage.configAbility.getStringConfig("cpu_info_part_number")
}
