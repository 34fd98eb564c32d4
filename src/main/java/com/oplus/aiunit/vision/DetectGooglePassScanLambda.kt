/*
 * Runs Google Pass scan detection on a media item, then logs the result and hands it to a callback
 * on the main thread.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.googlepassscan.GooglePassScanInfo
import com.oplus.gallery.framework.abilities.scan.googlepassscan.IGooglePassScanAbility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DetectGooglePassScanLambda(
    private val ability: IGooglePassScanAbility,
    private val mediaItem: MediaItem,
    private val detectResult: (GooglePassScanInfo?) -> Unit
) {
    /**
     * Detection runs in the caller's coroutine context, and only the logging and the callback
     * switch to the main dispatcher.
     */
    suspend fun run() {
        val info = ability.detect(mediaItem, null)
        withContext(Dispatchers.Main) {
            GLog.d("PhotoMenuGooglePassScanActionRule", 3) {
                "[detectImmediately] detect info: $info"
            }
            // A null info is passed on as is, so the callback must accept null.
            detectResult(info)
        }
    }
}
