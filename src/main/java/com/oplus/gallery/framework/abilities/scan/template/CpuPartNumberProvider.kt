/*
 * Reads the CPU part number string from the config ability's "cpu_info_part_number" entry, as a
 * function object.
 */
package com.oplus.gallery.framework.abilities.scan.template

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

object CpuPartNumberProvider : () -> String? {
    override fun invoke(): String? {
        return ConfigAbilityWrapper.getString(
            "cpu_info_part_number"
        )
    }
}
