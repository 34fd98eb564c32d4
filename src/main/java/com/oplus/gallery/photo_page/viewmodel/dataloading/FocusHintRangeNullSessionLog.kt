/*
 * Builds, only when invoked, the failure message for a focus-hint range load whose data session is
 * null, with the load key appended.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal class FocusHintRangeNullSessionLog(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey,
) : () -> String? {
    override fun invoke(): String? {
        return buildString {
            append("[loadDataFromFocusHintRange] load failed , cause dataSession is null")
            append(" , key : ")
            append(key)
        }
    }
}
