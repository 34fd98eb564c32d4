package com.coloros.gallery3d.app.manager

import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper

/**
 * Tracks the gallery startup with the given time.
 */
object StartupTrackLambda : (Long) -> Unit {
    /**
     * A singleton object; costMills is forwarded unchanged to the startup tracking.
     */
    override fun invoke(costMills: Long) {
        LaunchExitPopupTrackHelper.trackGalleryStartup(costMills)
    }
}
