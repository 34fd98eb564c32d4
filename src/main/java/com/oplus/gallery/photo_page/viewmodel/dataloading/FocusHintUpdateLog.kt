/*
 * Builds, only when invoked, a message recording the new focus hint item path, followed by the
 * load key it was updated under.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal class FocusHintUpdateLog(
    private val itemPath: String,
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
) : () -> String? {
    override fun invoke(): String? {
        return buildString {
            append("[loadDataFromFocusHint] update focus hint item path to ")
            append(itemPath)
            append(" , key : ")
            append(key)
        }
    }
}
