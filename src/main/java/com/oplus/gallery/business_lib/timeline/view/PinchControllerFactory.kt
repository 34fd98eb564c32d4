/*
 * Creates a pinch controller wired to the zoom listener of the timeline view's presentation switch
 * processor, reading that listener anew at each call.
 */
package com.oplus.gallery.business_lib.timeline.view

import android.content.Context

internal class PinchControllerFactory(private val context: Context, private val timelineView: TimelineView) :
    (() -> TimelinePinchController) {
    override fun invoke(): TimelinePinchController {
        return TimelinePinchController(context, timelineView.presentationSwitchProcessor.zoomListener)
    }
}
