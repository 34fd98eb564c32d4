package com.oplus.aiunit.vision

/**
 * Log message when no selected items for download.
 */
object NoSelectedItemsLog : () -> String? {
    override fun invoke(): String? {
        // The message carries no state, so the object is reused for every call.
        return "[downloadOriginalPhoto] SelectedItems is no data , return!"
    }
}
