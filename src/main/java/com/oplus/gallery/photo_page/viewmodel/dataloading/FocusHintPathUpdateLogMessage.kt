package com.oplus.gallery.photo_page.viewmodel.dataloading

/**
 * Lazy log message describing focus-hint item path update in shared load flow.
 */
internal class FocusHintPathUpdateLogMessage(
    private val itemPath: String,
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey
) : () -> String? {

    /**
     * Build focus-hint path update message text.
     */
    override fun invoke(): String? {
        // itemPath is appended first so the new path leads the line, followed by the key it
        // applies to.
        return StringBuilder().append("[loadDataFromShare] update focus hint item path to ").append(itemPath)
            .append(" , key : ").append(key).toString()
    }
}
