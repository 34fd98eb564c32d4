/*
 * Applied to each sliding window, this reloads the time nodes of every other window that shares
 * the given node type and model type.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType

internal class NodeTypeReloadAction(
    private val nodeType: TimeNodeType,
    private val modelType: String,
    private val slidingWindow: BaseSlidingWindow,
    private val viewModel: TimelineViewModel
) : (BaseSlidingWindow) -> Unit {
    override fun invoke(window: BaseSlidingWindow) {
        if(window.swConfig.nodeType == nodeType) {
            // The originating window is skipped, and when createReloadTask returns null nothing is
            // reloaded.
            if (window.model.modelType == modelType && window != slidingWindow) {
                viewModel.createReloadTask(window, false, "reloadTimeNodesByNodeType")?.reloadTimeNodes()
            }
        }
    }
}
