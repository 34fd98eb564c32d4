/*
 * Handles a content-change message across sliding windows: the first window whose model type
 * equals message.obj gets a reload task, and its refresh time is stamped only if refresh accepts
 * the task.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import android.os.Message
import android.os.SystemClock
import kotlin.jvm.internal.Ref

internal class ContentChangedRefresher(
    private val refreshed: Ref.BooleanRef,
    private val message: Message,
    private val viewModel: TimelineViewModel
) : Function1<BaseSlidingWindow, Unit> {
    override fun invoke(baseSlidingWindow: BaseSlidingWindow) {
        if (!this.refreshed.element && baseSlidingWindow.model.modelType == this.message.obj) {
            val viewModel: TimelineViewModel = this.viewModel
            if (viewModel.refresh(task = viewModel.createReloadTask(baseSlidingWindow, reloadFrom = "onContentChanged"))) {
                this.viewModel.timeInterval.updateTime(baseSlidingWindow.model.modelType, SystemClock.elapsedRealtime())
            }
            // Set even when refresh returns false, so no later window is reloaded for this
            // message.
            this.refreshed.element = true
        }
    }
}
