/*
 * Records mosaic-feature usage events. Each public method builds one event through trackEvent,
 * which has Tracker.trackStore create a single track with the given event id under the shared
 * group id "2006024" and passes that track to the method's lambda. The lambda then sets properties
 * on the track.
 */
package com.oplus.gallery.foundation.tracing.helper

import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack

object MosaicTrackHelper {

    @JvmStatic
    fun trackAutoMosaicPatternPref(autoMosaicPattern: String) {
        trackEvent("2006024002") { track ->
            track.putProperty("auto_mosaic_pattern", autoMosaicPattern)
            track.save()
        }
    }

    @JvmStatic
    fun trackMosaicFunctionUsage(photoLabel: String?, isManualUsed: Boolean, addCount: Int, removeCount: Int) {
        trackEvent("2006024004") { track ->
            if (photoLabel != null) {
                track.putProperty("photo_label", photoLabel)
            }
            // Counts are stored as passed, so a zero count is still recorded.
            track.putProperty("region_click_add_count", addCount)
            track.putProperty("region_click_remove_count", removeCount)
            track.putProperty("is_manual_used", isManualUsed)
            track.save()
        }
    }

    @JvmStatic
    fun trackPrivacyMosaicUsage(privacyMosaicSwitch: Boolean, photoLabel: String?, callType: Int) {
        trackEvent("2006024001") { track ->
            track.putProperty("auto_mosaic_switch", privacyMosaicSwitch)
            track.putProperty("call_type", callType)
            if (photoLabel != null) {
                track.putProperty("photo_label", photoLabel)
            }
            track.save()
        }
    }

    @JvmStatic
    fun trackShowAutoMosaicButton(photoLabel: String?, privacyParserSkillVersion: Int) {
        trackEvent("2006024003") { track ->
            if (photoLabel != null) {
                track.putProperty("photo_label", photoLabel)
            }
            // Unlike the other three methods, this one does not call track.save() itself; it
            // passes the track and version to VisionLogHelper under the key auto_mosaic_version.
            VisionLogHelper.saveTrackProperty(privacyParserSkillVersion, track, "auto_mosaic_version")
        }
    }

    /**
     * Every event id used here begins with the group id passed as the second argument.
     */
    fun trackEvent(name: String, @WorkerThread function: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(name, "2006024") { function(it) }
    }
}
