/*
 * Waits 3 seconds, then sets the cast's isTouchSeeking to false. If the coroutine is cancelled
 * during the delay, the flag is left unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.cast.protocol.oaf.HeyOafCast
import kotlinx.coroutines.delay

internal class SeekFoolProofingJob(private val cast: HeyOafCast) {

    suspend fun run() {
        GLog.d(TAG, "seekFoolProofingJob launch")
        delay(HEY_OAF_SEEK_RESET)
        GLog.d(TAG, "seekFoolProofingJob reset isTouchSeeking")
        cast.isTouchSeeking = false
    }

    private companion object {
        const val TAG = "HeyOafCast"
        const val HEY_OAF_SEEK_RESET = 3000L
    }
}
