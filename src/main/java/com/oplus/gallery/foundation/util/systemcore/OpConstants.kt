package com.oplus.gallery.foundation.util.systemcore

/**
 * Region codes that the region mark property starts with.
 */
object OpConstants {
    const val SYSTEM_REGION_IN = "IN"
    const val SYSTEM_REGION_VN = "VN"
}
