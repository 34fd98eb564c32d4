/*
 * Builds a diagnostic log line for Google pass scan support, listing the support flag, the OS
 * version, the oneplus brand config and whether the device is outside CN.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils

internal class GooglePassScanMessage(private val isSupported: Boolean, private val storage: OtherSystemStorage) : () -> String? {
    override fun invoke(): String? {
        // A null is_oneplus_brand config prints as false, and the export value prints as the
        // inverse of isRegionCN().
        return StringBuilder("[isSupportGooglePassScan] support:").append(isSupported)
            .append("， osVersion:")
            .append(OSVersionUtils.valbeRenVersion)
            .append(",is_oneplus_brand:")
            .append(storage.configAbility.getBooleanConfig("is_oneplus_brand") ?: false)
            .append("export:")
            .append(!storage.isRegionCN()).toString()
    }
}
