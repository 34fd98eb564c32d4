/*
 * Holds device facts for watermark choices: marketName defaults to Build.MODEL, every flag to
 * false and firstApiLevel to 0.
 */
package com.oplus.gallery.framework.abilities.watermark.file

import android.os.Build
import com.oplus.gallery.foundation.util.version.ApiLevelUtil

data class PhoneInfo(
    val marketName: String = Build.MODEL,
    val isRealmeBrand: Boolean = false,
    val isOneplusBrand: Boolean = false,
    val isRegionCN: Boolean = false,
    val isTablet: Boolean = false,
    val firstApiLevel: Int = 0,
    val isSupportedIpuWatermark: Boolean = false,
) {
    /**
     * Negates the ApiLevelUtil check and is recomputed on each read.
     */
    val isFirstAPILevelBeforeU: Boolean get() = !ApiLevelUtil.isFirstApiLevelAtLeastU(firstApiLevel)
}
