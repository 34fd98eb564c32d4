package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cshot.FastCShotImageInfo

class ImageInfoMapLogger(
    private val imagePathMap: Map<Long, FastCShotImageInfo>,
    private val startTime: Long
) : () -> String? {

    /** Executes the image info map logger operation.
     *
     * @return The formatted log message as a String.
     */
    override fun invoke(): String? {
        // The builder is left ending in "cost time=" so LogTimeUtils can append to it.
        val builder = StringBuilder("<loadImageInfoMap> result map size=").append(imagePathMap.size)
            .append(", cost time=")
        return LogTimeUtils.appendCostTime(startTime, builder)
    }
}
