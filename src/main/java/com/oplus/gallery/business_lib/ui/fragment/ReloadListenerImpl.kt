/*
 * Relays reload events from the timeline view model to the fragment. Reload start and finish go
 * straight to fragment hooks, and cancel or interrupt does nothing. A time node update is applied
 * to the matching presentation at once, while the total count and selection follow-ups are posted
 * to the UI dispatcher in the fragment's lifecycle scope.
 */
package com.oplus.gallery.business_lib.ui.fragment

import androidx.lifecycle.lifecycleScope

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.timeline.diff.DiffResult
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.UI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReloadListenerImpl(private val fragment: BaseTimeNodeFragment) : TimelineViewModel.ReloadListener {
    override fun onReloadStart(type: String) {
        fragment.onDataReloadStart(type)
    }

    override fun onUpdateTimeNodes(
        type: String,
        totalCount: Int,
        timeNodes: List<TimeNode>,
        result: DiffResult?
    ) {
        // Updates for a type with no presentation are dropped, and nothing is posted.
        val presentation = fragment.timelineView.getPresentation(type) ?: return
        // The changed flag is captured now, so the posted block knows whether to notify even
        // though it runs later.
        val isTotalCountChanged = fragment.timelineView.updateTotalCount(presentation, totalCount)
        GLog.d(
            fragment.logTag,
            "onUpdateTimeNodes, totalCount=$totalCount, presentation=$presentation, changed=$isTotalCountChanged"
        )
        fragment.timelineView.updateTimeNodes(type, timeNodes, result)
        // Runs in the fragment's lifecycleScope, so it is cancelled if the fragment's lifecycle is
        // destroyed before it runs.
        fragment.lifecycleScope.launch(Dispatchers.UI) {
            // A null context means the fragment is not attached, so both follow-up callbacks are
            // skipped and only an error is logged.
            if (fragment.context == null) {
                GLog.e(
                    fragment.logTag,
                    "onUpdateTimeNodes. error state. added=${fragment.isAdded}, " +
                            "detached=${fragment.isDetached}"
                )
                return@launch
            }
            GLog.d(
                fragment.logTag,
                "onUpdateTimeNodes, launch onTotalCountChanged, isTotalCountChanged=$isTotalCountChanged"
            )
            if (isTotalCountChanged) {
                fragment.onTotalCountChanged(type, totalCount)
            }
            // In selection mode the fragment gets onSelectItemChange with -1 and false after each
            // node update.
            if (fragment.timelineView.isSelectionMode) {
                fragment.onSelectItemChange(-1, false)
            }
        }
    }

    /**
     * A cancelled or interrupted reload does not call onDataReloadFinish for that type.
     */
    override fun onReloadCancelOrInterrupt(type: String) {
    }

    override fun onReloadFinish(type: String) {
        fragment.onDataReloadFinish(type)
    }
}
