/*
 * Smooth-scrolls a RecyclerView so that the target item lands at the start edge, using a shared
 * ease-out curve. When RecyclerView reports that the target view is laid out, onTargetFound
 * replaces the default action with its own distance and time.
 */
package com.oplus.gallery.albumsetpage.selection.albums.ui

import android.content.Context
import android.view.View
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.TargetDispatchRunnable
import kotlin.math.sqrt

class LinearTopSmoothScroller(context: Context, internal val onArrived: (() -> Unit)?) :
    LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
        val dx = calculateDxToMakeVisible(targetView, this.horizontalSnapPreference)
        // One extra pixel is added to the snap-to-start distance.
        val dy = calculateDyToMakeVisible(targetView, this.verticalSnapPreference) + 1
        val distance = sqrt((dx * dx + dy * dy).toDouble()).toInt()
        val time = calculateTimeForDeceleration(distance)
        // A zero distance gives zero time, so onArrived runs at once instead of scrolling;
        // otherwise a runnable is posted on the target view to fire after the same duration.
        if (time > 0) {
            action.update(-dx, -dy, time, interpolator)
            targetView.postDelayed(TargetDispatchRunnable(this, 29), time.toLong())
        } else {
            onArrived?.invoke()
        }
    }

    companion object {
        private val interpolator = PathInterpolator(0f, 0f, 0.1f, 1f)
    }
}
