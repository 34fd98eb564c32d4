/*
 * Animator listener that logs the start, end and cancel of an item animation when
 * DEBUG_ITEM_ANIMATOR is on, tagged with the view holder and a message flag. It removes itself
 * from the animator when the animation ends or is cancelled. Subclasses override these callbacks
 * and call super to keep both the logging and the removal.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend.anim

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty.DEBUG_ITEM_ANIMATOR

open class BaseAnimatorListener(
    val viewHolder: ViewHolder,
    val logTag: String,
    val messageFlag: String
) : AnimatorListener {

    /**
     * Set in onAnimationStart only while DEBUG_ITEM_ANIMATOR is on; the end and cancel logs
     * subtract it to report the cost in milliseconds.
     */
    protected var startTimeMillis = 0L

    override fun onAnimationStart(animator: Animator) {
        if (DEBUG_ITEM_ANIMATOR) {
            GLog.d(logTag, "onAnimationStart $messageFlag, $viewHolder")
            startTimeMillis = System.currentTimeMillis()
        }
    }

    override fun onAnimationRepeat(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        // The listener detaches before logging, so this animator does not call it back on a later
        // run.
        animator.removeListener(this)
        if (DEBUG_ITEM_ANIMATOR) {
            GLog.d(logTag, "onAnimationEnd $messageFlag, $viewHolder, cost:${System.currentTimeMillis() - startTimeMillis}")
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        animator.removeListener(this)
        if (DEBUG_ITEM_ANIMATOR) {
            GLog.d(logTag, "onAnimationCancel $messageFlag, $viewHolder, cost:${System.currentTimeMillis() - startTimeMillis}")
        }
    }

}
