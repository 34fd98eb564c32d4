/*
 * Listens for touches and finishes flexible activities when a press lands outside the touched
 * view. On that press it logs the event, then walks the tracked activity list. Each live activity
 * that the window wrapper classes as flexible, under the two given mode flags, is finished.
 */
package com.oplus.aiunit.vision

import android.view.MotionEvent
import android.view.View
import com.oplus.gallery.addon.view.FlexibleWindowManagerWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isOutOfBounds

class OutsideTouchActivityCloser(
    private val activity: BaseActivity,
    private val flexibleModeA: Boolean,
    private val flexibleModeB: Boolean
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Action 0 is MotionEvent.ACTION_DOWN, so moves and releases pass through untouched.
        if (event != null && event.getAction() == 0) {
            // The view must be non-null for a non-null event; the bounds check decides whether the
            // press was outside it.
            if (v!!.isOutOfBounds(event)) {
                GLog.d("BaseActivity", ListAppender.newBuilderWithChar('<').append(activity.clazzSimpleName)
                    .append("> decorView ACTION_DOWN and OutOfBounds").toString())
                for (reference in ActivityLifecycle.getActivityList()) {
                    // References whose get() returns null are skipped. This local shadows the
                    // constructor's activity, which only names the log line above.
                    val activity = reference.get()
                    if (activity != null && FlexibleWindowManagerWrapper.isFlexibleActivity(flexibleModeA, flexibleModeB, activity.getResources().getConfiguration())) {
                        GLog.d("BaseActivity", ListAppender.newBuilderWithChar('<').append(activity.getLocalClassName())
                            .append(" close when touch out side of FlexibleActivity").toString())
                        activity.finish()
                    }
                }
            }
        }
        // Returns false, so the event is never consumed and normal touch handling still runs.
        return false
    }
}
