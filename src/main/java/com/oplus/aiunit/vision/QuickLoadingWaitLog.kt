/*
 * Supplies the fixed text logged when waiting for a quick photo to load.
 */
package com.oplus.aiunit.vision

object QuickLoadingWaitLog : () -> String? {
    override operator fun invoke(): String? {
        return "checkQuickLoadingState, photo is quick, Waiting for loading"
    }
}
