package com.oplus.gallery.framework.abilities.watermark.util

/**
 * Watermark master infomation utils.
 *
 * Use for obtaining basic master information such as device name.
 *
 * Fro instance: the suffix of device name.
 */
object WatermarkMasterInfoUtils {
    /**
     * The list is public and mutable, and any suffix added here is matched too.
     */
    @JvmField
    val deviceNameSuffixes: ArrayList<String> = arrayListOf(
        "Premium Edition"
    )

    /**
     * Get the suffix of device name.
     *
     * For instance: "Premium Edition".
     *
     * @param deviceName Device name with complete string.
     * @return The suffix of device name, else return null.
     */
    @JvmStatic
    fun getDeviceNameSuffix(deviceName: String): String? {
        // List order decides the result: the first suffix that matches wins, even if a later one
        // also matches.
        deviceNameSuffixes.forEach { deviceNameSuffix ->
            if (deviceName.endsWith(deviceNameSuffix)) {
                return deviceNameSuffix
            }
        }
        return null
    }
}
