/*
 * Finds which slot of the model holds itemPath and publishes that slot as the focus hint through
 * the focus controller. The index lookup runs on the model's ReloadTask dispatcher. The result is
 * then checked against the diffed view data count, and only an in-range slot that differs from the
 * current hint is published.
 */
package com.oplus.gallery.cast_page.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkFocusHintFromModel(
    model: PresentationContentViewModel, focusController: PresentationContentViewModel.FocusController, itemPath: String,
) {
    val itemPathNumber = withContext(with(model) { Dispatchers.ReloadTask }) { model.findIndexByPathFromModel(itemPath) }
    if (itemPathNumber < 0) {
        GLog.w(model.tag) { "[doCheckFocusHintFromModel] can't find slot for itemPath($itemPath) in model(${model.model})" }
        // A hint is filled in only when none exists, using slot 0, so an unknown path never
        // overwrites a valid hint.
        if (focusController.focusHintLiveData.value == null) {
            val newFocusHint = PresentationContentViewModel.FocusHint(itemPath, 0)
            focusController.setOrPostFocusHint(newFocusHint)
        }
        return
    }

    // A found index past the diffed data means the view data lags the model. For example, index 7
    // with 5 items fails this check, so the check is scheduled again.
    if (itemPathNumber !in 0 until with(PresentationContentViewModel) { model.diffedViewDataSet.getViewDataCount() }) {
        GLog.d(model.tag) {
            "[doCheckFocusHintFromModel] slotFromModel not in range [0, " +
                    "${with(PresentationContentViewModel) { model.diffedViewDataSet.getViewDataCount() }}), schedule again"
        }
        focusController.scheduleCheckFocusHint()
        return
    }

    val oldFocusHint = focusController.focusHintLiveData.value
    if (oldFocusHint != null && itemPathNumber == oldFocusHint.slot) {
        GLog.d(model.tag) { "[doCheckFocusHintFromModel] not changed, skip. itemPath=$itemPath, slot=$itemPathNumber" }
        return
    }

    val hint = PresentationContentViewModel.FocusHint(itemPath, itemPathNumber)
    GLog.d(model.tag) { "[doCheckFocusHintFromModel] updating model focusHint=$hint" }
    focusController.setOrPostFocusHint(hint)
}
