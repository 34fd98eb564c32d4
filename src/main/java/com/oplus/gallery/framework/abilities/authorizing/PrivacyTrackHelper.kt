/*
 * Sends privacy consent analytics events through Tracker, each as a single track in one shared
 * category. Each track has its own event id and, where given, a type or state property. Every
 * helper saves its track inside the block that createTrack passes on.
 */
package com.oplus.gallery.framework.abilities.authorizing

import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack

internal object PrivacyTrackHelper {
    fun createTrack(event: String, @WorkerThread block: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(event, "2006023", block = block)
    }

    /**取消授权。*/
    fun trackCancelAuthorization() {
        createTrack("2006023003") { track ->
            track.save()
        }
    }

    /**
     * 功能单独同意
     */
    fun trackFunctionIndividualAgree(functionType: String) {
        // The type property carries the key passed to authorizePrivacy, listed or not.
        createTrack("2006023002") { track ->
            track.putProperty("type", functionType)
            track.save()
        }
    }

    /**
     * 点击用户通知的同意并使用按钮
     */
    fun trackUserNoticeAgreeAll() {
        createTrack("2006023001") { track ->
            track.putProperty("state", 1)
            track.save()
        }
    }

    /**
     * Shares the agree-all event id; state 2 marks base-only consent, where state 1 marks
     * agree-all.
     */
    fun trackUserNoticeAgreeBase() {
        createTrack("2006023001") { track ->
            track.putProperty("state", 2)
            track.save()
        }
    }

    /**
     * 点击用户通知更新的同意使用按钮
     */
    fun trackUserNoticeUpdateAgreeAll() {
        createTrack("2006023004") { track ->
            track.putProperty("state", 1)
            track.save()
        }
    }

    /**
     * Same event id as the update agree-all call, told apart by state 2.
     */
    fun trackUserNoticeUpdateAgreeBase() {
        createTrack("2006023004") { track ->
            track.putProperty("state", 2)
            track.save()
        }
    }
}
