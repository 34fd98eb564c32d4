/*
 * Returns one constant message, for logging a failed file open during crop-region lookup.
 */
package com.oplus.aiunit.vision

object CropRegionOpenFailedLog : () -> String? {
    override fun invoke(): String? {
        return "<getCropRegion> open file failed, null will be returned."
    }
}
