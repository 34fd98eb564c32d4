/*
 * Supplies the fixed error text logged when quick photo loading times out.
 */
package com.oplus.aiunit.vision

object QuickLoadingTimeoutLog : () -> String? {
    override operator fun invoke(): String? {
        return "checkQuickLoadingState, Photo loading timeout"
    }
}
