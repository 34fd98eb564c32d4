/*
 * Reads the olive played threshold, in milliseconds, from a new parameter manager on each call,
 * and logs the value before returning it.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.photopage.OliveParamManager
import com.oplus.gallery.foundation.util.debug.GLog

internal object OlivePlayedThresholdGetter : () -> Long {

    override fun invoke(): Long {
        // Because a fresh OliveParamManager is created each time, there is no caching here.
        val thresholdTimeForLnsShow = OliveParamManager().olivePlayedThresholdTimeForLnsShowInMs
        GLog.d("OtherSystemStorage", "olive played threshold time for lns show is $thresholdTimeForLnsShow ms")
        return thresholdTimeForLnsShow
    }
}
