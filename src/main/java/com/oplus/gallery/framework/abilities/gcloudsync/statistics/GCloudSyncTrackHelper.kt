/*
 * Reports cloud sync statistics events through the inherited track helper: each function passes a
 * fixed numeric event id to track, logs its arguments, fills the event object it receives with
 * properties and then calls save on it. @JvmStatic lets Java callers reach these functions as
 * static methods.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.statistics

import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.statistics.BaseCloudSyncTrackHelper

object GCloudSyncTrackHelper : BaseCloudSyncTrackHelper() {

    @JvmStatic
    fun trackCloudSyncSwitchState(isOpen: Boolean, isSuccess: Boolean, provider: String) =
        track("2006014033") {
            GLog.d(
                "GCloudSyncTrackHelper",
                "trackCloudSyncSwitchState: " + "isOpen = $isOpen, isSuccess = $isSuccess, provider = $provider"
            )
            it.putProperty("operation", if (isOpen) "open" else "close")
            // Success goes out as the string "1" or "0", while trackGoogleAppState below puts its
            // Int result in unchanged.
            it.putProperty("result", if (isSuccess) "1" else "0")
            it.putProperty("cloud_service_provider", provider)
            it.save()
        }

    @JvmStatic
    fun trackGoogleAppState(result: Int) = track("2006014026") {
        GLog.d("GCloudSyncTrackHelper", "trackGoogleAppState: result = $result")
        it.putProperty("result", result)
        // Both Google-specific events fix the provider to "google", whereas the switch event takes
        // it from the caller.
        it.putProperty("cloud_service_provider", "google")
        it.save()
    }

    @JvmStatic
    fun trackGoogleRedirectionEntry(from: String) = track("2006014020") {
        GLog.d("GCloudSyncTrackHelper", "trackGoogleRedirectionEntry: from = $from")
        it.putProperty("click_sync_type", from)
        it.putProperty("cloud_service_provider", "google")
        it.save()
    }

}
