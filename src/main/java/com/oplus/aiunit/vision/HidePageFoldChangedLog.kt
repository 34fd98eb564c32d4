package com.oplus.aiunit.vision

/**
 * Log message for skipping page hiding after a fold status change.
 */
internal object HidePageFoldChangedLog : () -> String {
    /**
     * Stateless, so one shared instance serves every log call.
     */
    override fun invoke() =
        "[shouldHidePageWhenMaskHided] skip, foldStatusDiff.isChanged=true"
}
