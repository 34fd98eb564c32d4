package com.oplus.aiunit.vision

/**
 * Log message when hiding the page is skipped because the display is switching.
 */
object HidePageSkipLog : () -> String? {

    /**
     * The message is constant, so one shared object serves every call.
     */
    override fun invoke(): String? =
        "[shouldHidePageWhenMaskHided] skip, isSwitchingDisplay=true"
}
