/*
 * Singleton supplier that returns the same constant log message each call.
 */
package com.oplus.aiunit.vision

object HidePageWhenMaskHidedLog : Function0<String?> {

    override fun invoke(): String? {
        return "[shouldHidePageWhenMaskHided] go, shouldHidePage"
    }
}
