package com.oplus.gallery.foundation.ui.split

/**
 * The following parameters of the current page can be used when
 * the request is to split screen.
 * Each parameters of [SplitOperationUsability] is returned by the request page activity.
 *
 * @property allowMoveToSplittingPage Is allowed for the current page to split as self.
 * @property allowSplitAsNewInstance Is allowed to launch a new instance of the current page to split.
 * @property allowFullScreen Is allowed to back to full screen from split screen.
 */
data class SplitOperationUsability(
    val allowMoveToSplittingPage: Boolean,
    val allowSplitAsNewInstance: Boolean,
    val allowFullScreen: Boolean
) {
    companion object {
        /**
         * All-false default used before any allowance update. Because this is a data class, any
         * all-false usability equals this value.
         */
        val INVALID_SPLIT_USABILITY = SplitOperationUsability(
            allowMoveToSplittingPage = false,
            allowSplitAsNewInstance = false,
            allowFullScreen = false,
        )
    }
}
