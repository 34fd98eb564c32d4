package com.oplus.gallery.addon.os.oplusdevicepolicy

/**
 * The ROM's device policy store is not on a plain Android device: like the other wrappers when
 * their service is missing, each lookup answers the caller's default.
 */
object OplusDevicepolicyManagerWrapper {
    @JvmStatic
    fun getBoolean(name: String, type: Int, defValue: Boolean): Boolean = defValue
}
