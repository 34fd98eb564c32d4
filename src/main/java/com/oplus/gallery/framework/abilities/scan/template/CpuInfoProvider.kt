/*
 * A function object that returns the configured "cpu_info" string, which may be null.
 */
package com.oplus.gallery.framework.abilities.scan.template

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

internal object CpuInfoProvider : () -> String? {
    override fun invoke(): String? {
        return ConfigAbilityWrapper.getString("cpu_info")
    }
}
