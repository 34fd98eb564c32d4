/*
 * Holds the live state of an editing session: assets keyed by Uri and four observable lists of
 * active tracks, clips, effect usages and transition usages. Each list reports a change with a
 * request code and a sink description key, which are forwarded to one replaceable topology
 * callback. destroy marks the context dead before emptying everything, after which no notification
 * reaches the callback.
 */
package com.oplus.gallery.framework.editingability.context

import android.app.Application
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.asset.AvAsset
import com.oplus.gallery.framework.editingability.track.AvClip
import com.oplus.gallery.framework.editingability.track.AvTrack
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage
import com.oplus.gallery.framework.editingability.track.usage.AvTransitionUsage
import com.oplus.gallery.framework.editingability.util.ObservableRequestMutableList
import com.oplus.gallery.framework.editingability.util.debug

class AvContext(
    val application: Application,
) {
    internal companion object {
        private const val TAG: String = "AvContext"
    }

    /**
     * Read at each notification, so a callback assigned later applies to subsequent changes; the
     * default ignores them.
     */
    var trackTopologyChangedCallback: (Int, String) -> Unit = { _, _ -> }

    /**
     * Only ever set to true and never reset, so a destroyed context stays silent for good.
     */
    private var destroyed: Boolean = false

    /**
     * Holds one asset per Uri; putting an existing Uri replaces its asset.
     */
    val assets: MutableMap<Uri, AvAsset> = mutableMapOf()

    /**
     * The four lists share this pattern: log the change, then forward the request code and key
     * only while the context has not been destroyed.
     */
    val activeTracks: ObservableRequestMutableList<AvTrack> = ObservableRequestMutableList { requestCode, sinkDescriptionKey ->
        GLog.debug(TAG) { "activeTracks change , notifyTrackTopologyChangedCallback requestCode = $requestCode sinkDescriptionKey = $sinkDescriptionKey" }
        if (!destroyed) {
            trackTopologyChangedCallback(requestCode, sinkDescriptionKey)
        }
    }
    val activeClips: ObservableRequestMutableList<AvClip> = ObservableRequestMutableList { requestCode, sinkDescriptionKey ->
        GLog.debug(TAG) { "activeClips change , notifyTrackTopologyChangedCallback requestCode = $requestCode sinkDescriptionKey = $sinkDescriptionKey" }
        if (!destroyed) {
            trackTopologyChangedCallback(requestCode, sinkDescriptionKey)
        }
    }
    val activeEffectUsages: ObservableRequestMutableList<AvEffectUsage> = ObservableRequestMutableList { requestCode, sinkDescriptionKey ->
        GLog.debug(TAG) { "activeEffectUsages change , notifyTrackTopologyChangedCallback requestCode = $requestCode sinkDescriptionKey = $sinkDescriptionKey" }
        if (!destroyed) {
            trackTopologyChangedCallback(requestCode, sinkDescriptionKey)
        }
    }
    val activeTransitionUsages: ObservableRequestMutableList<AvTransitionUsage> = ObservableRequestMutableList { requestCode, sinkDescriptionKey ->
        GLog.debug(TAG) { "activeTransitionUsages change , notifyTrackTopologyChangedCallback requestCode = $requestCode sinkDescriptionKey = $sinkDescriptionKey" }
        if (!destroyed) {
            trackTopologyChangedCallback(requestCode, sinkDescriptionKey)
        }
    }

    fun destroy() {
        // Set before the clears so that any change notice they raise is not forwarded to the
        // callback.
        destroyed = true
        assets.clear()
        activeTracks.clear()
        activeClips.clear()
        activeEffectUsages.clear()
        activeTransitionUsages.clear()
    }
}
