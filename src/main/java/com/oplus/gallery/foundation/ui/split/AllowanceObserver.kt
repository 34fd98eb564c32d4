package com.oplus.gallery.foundation.ui.split

import androidx.annotation.Keep
import com.oplus.gallery.foundation.ui.split.SelfSplitter.Companion.TAG
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.opensdk.wm.ActivityMultiWindowAllowanceObserverWrapper
import com.oplus.gallery.opensdk.wm.ActivityMultiWindowAllowanceWrapper

/**
 * Observer for changes in an [Activity]'s multi‑window allowance.
 *
 * Receives [ActivityMultiWindowAllowanceWrapper] updates and converts them into
 * a [SplitOperationUsability],
 * which is then dispatched to the hosting [SelfSplitter] for UI
 *  or functionality adjustments.
 *
 * Operations performed upon receiving an allowance update:
 * - Convert [ActivityMultiWindowAllowanceWrapper] to [SplitOperationUsability]
 * - Update [SelfSplitter.currentUsability] with this new usability
 * - Invoke [SelfSplitter.onSplitUsabilityChanged] callback with the same usability
 *
 * @param splitter The owning [SelfSplitter].
 */
@Keep
internal class AllowanceObserver(
    private val splitter: SelfSplitter
) : ActivityMultiWindowAllowanceObserverWrapper() {
    override fun onMultiWindowAllowanceChangedWrapper(allowance: ActivityMultiWindowAllowanceWrapper) {
        // Platform flags map as follows: self split becomes move-to-splitting-page, and
        // switch-to-split-screen becomes split-as-new-instance.
        val usability = if (allowance != null) {
            SplitOperationUsability(
                allowMoveToSplittingPage = allowance.allowSelfSplitToSplitScreen,
                allowSplitAsNewInstance = allowance.allowSwitchToSplitScreen,
                allowFullScreen = allowance.allowSwitchToFullScreen
            )
        } else {
            // A null allowance is treated as everything disallowed, matching
            // INVALID_SPLIT_USABILITY.
            SplitOperationUsability(
                allowMoveToSplittingPage = false,
                allowSplitAsNewInstance = false,
                allowFullScreen = false
            )
        }
        GLog.d(TAG) {
            "onMultiWindowAllowanceChanged allowance allowMoveToSplittingPage= ${usability.allowMoveToSplittingPage}" +
                    "allowSplitAsNewInstance= ${usability.allowSplitAsNewInstance} allowFullScreen= ${usability.allowFullScreen}"
        }
        splitter.run {
            // Stored before the callback fires, so a callback that calls getCurrentSplitUsability
            // already sees the new value.
            currentUsability = usability
            onSplitUsabilityChanged(usability)
        }
    }
}
