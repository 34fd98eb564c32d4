/*
 * Reports LnS support when LnSSwitchParser accepts the CPU part number that CPUInfoUtils resolves
 * from the config queries, or when the storage's separate LnS flag is set.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.photopage.LnSSwitchParser
import com.oplus.gallery.foundation.util.cpu.CPUInfoUtils

class LnSCpuSupport(
    private val storage: OtherSystemStorage
) : () -> Boolean? {
    override fun invoke(): Boolean? {
        return LnSSwitchParser().isDeviceSupportLnS(
            storage.context,
            CPUInfoUtils.getCpuPartNumber(CpuPartNumberQuery(storage), CpuInfoQuery(storage))
        ) || storage.isSupportRealmeLns
    }
}
