package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.gallery.foundation.liftandshift.data.LnSDetectResult
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * extract the detect result items result. return the items to show effect.
 * return null if no detect result.
 *
 */
class DetectResultItemsExtractor(
    private val currentRenderResult: (String) -> List<LnSResultItem>?
) : (LnSDetectResult?) -> List<LnSResultItem>? {
    override operator fun invoke(result: LnSDetectResult?): List<LnSResultItem>? {
        val detectStatus = result?.lnSDetectStatus
        // Only a non-null result with a non-null, succeeded status may supply items; anything else
        // uses the cache.
        val statusSucceed = result != null && detectStatus != null && detectStatus.isSucceed
        if (statusSucceed) { // Use result data of the detect result.
            val detectResultData = result?.lnSDetectResultData?.lnSResultData
            // A succeeded status with null data still falls back to the render cache.
            if (detectResultData != null) return detectResultData
        }
        // use result of render result cache.
        return currentRenderResult("onSecondLnsJobResultGot")
            ?: run {
                GLog.e("PhotoLnSViewModel") { NoRenderResultLog() }
                null
            }
    }

}
