/*
 * On each call, builds a new GestureDetector for the timeline view's context, with a new
 * ClickGestureProcessor from that view as its listener.
 */
package com.oplus.gallery.business_lib.timeline.view

import android.content.Context
import android.view.GestureDetector

internal class ClickGestureDetectorFactory(private val context: Context, private val timelineView: TimelineView) :
    (() -> GestureDetector) {
    override fun invoke(): GestureDetector {
        return GestureDetector(context, timelineView.ClickGestureProcessor())
    }
}
