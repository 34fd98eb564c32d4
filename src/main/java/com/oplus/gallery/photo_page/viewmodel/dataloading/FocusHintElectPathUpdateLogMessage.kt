package com.oplus.gallery.photo_page.viewmodel.dataloading

/**
 * Lazy log message describing focus-hint item path update in focus-hint-elect flow.
 */
internal class FocusHintElectPathUpdateLogMessage(
    private val itemPath: String?,
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey
) : () -> String? {

    /**
     * Build focus-hint-elect path update message text.
     */
    override fun invoke(): String? {
        // The prefix differs from FocusHintPathUpdateLogMessage only by flow name, so logs show
        // which flow changed the path.
        return StringBuilder().append("[loadDataFromFocusHintElect] update focus hint item path to ")
            .append(itemPath)
            .append(" , key : ").append(key).toString()
    }
}
