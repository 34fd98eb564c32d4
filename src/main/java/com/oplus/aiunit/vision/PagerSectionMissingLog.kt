package com.oplus.aiunit.vision

/**
 * Log message for a missing pager section.
 */
internal object PagerSectionMissingLog : () -> String {
    /**
     * Stateless, so one shared instance serves every log call.
     */
    override fun invoke() = "[initViews] can't get pagerSection, not config in PhotoFragment? check code!"
}
