/*
 * Message supplier returning fixed text saying the data loading mode update was skipped because
 * the state was null.
 */
package com.oplus.aiunit.vision

object LoadingModeLogger : () -> String? {
    override fun invoke(): String? {
        return "[updateDataLoadingMode] skip update loading mode , cause state is null"
    }
}
