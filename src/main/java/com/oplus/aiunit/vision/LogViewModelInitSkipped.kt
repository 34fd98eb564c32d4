/*
 * Supplies a fixed log message for skipping view model setup when required inputs are null.
 */
package com.oplus.aiunit.vision

internal object LogViewModelInitSkipped : () -> String {
    override fun invoke(): String {
        return "[initializeViewModel] selectionDataId is null or albumModel is null"
    }
}
