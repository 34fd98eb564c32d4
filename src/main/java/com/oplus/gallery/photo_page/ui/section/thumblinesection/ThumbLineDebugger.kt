/*
 * Logs the state of the thumb line's visible items whenever a broadcast reaches the receiver, for
 * debugging. attach stores the RecyclerView to inspect and detach clears it. The receiver reads
 * whichever view is stored at the moment it fires, and does nothing if none is attached or the
 * view has no layout manager.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.findFirstVisiblePosition
import com.oplus.gallery.foundation.util.ext.findLastVisiblePosition
import com.oplus.gallery.photo_page.ui.section.thumblinesection.climber.ThumbLineClimberStateMachine

/**
 * 调试工具
 *
 */
internal class ThumbLineDebugger {
    var recyclerView: RecyclerView? = null
    /**
     * Created on first access only. For each visible position it logs the view's hash code, or 0
     * when no view is found, the view's tag, and the tag's slot when the tag is a
     * ThumbLineClimberStateMachine. If the first visible position is past the last, nothing is
     * logged between the begin and end lines.
     */
    private val dumpReceiver: Lazy<BroadcastReceiver> = lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                recyclerView?.let { recyclerView ->
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager != null) {
                        GLog.d(TAG) { "dumpViewHolders begin" }
                        val begin = layoutManager.findFirstVisiblePosition()
                        val end = layoutManager.findLastVisiblePosition()
                        for (position in begin..end) {
                            val viewHolder = layoutManager.findViewByPosition(position)
                            val tag = viewHolder?.tag
                            val climber = tag as? ThumbLineClimberStateMachine
                            val slot = climber?.thumbLineSlot
                            GLog.d(
                                TAG,
                                "ViewHolder position:$position, view:${viewHolder?.hashCode() ?: 0},StateMachine:$tag, slot:${slot?.convertToString()}"
                            )
                        }
                        GLog.d(TAG) { "dumpViewHolders end" }
                    }
                }
            }
        }
    }

    fun attach(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun detach() {
        recyclerView = null
    }

    companion object {

        private const val TAG = "ThumbLineDebugger"
        const val DEBUG_LOAD_AND_BIND_DATA = false
    }
}
