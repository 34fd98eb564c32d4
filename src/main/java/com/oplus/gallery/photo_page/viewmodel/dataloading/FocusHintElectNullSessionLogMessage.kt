package com.oplus.gallery.photo_page.viewmodel.dataloading

/**
 * Lazy log message describing that focus-hint elect dataSession is null.
 */
internal class FocusHintElectNullSessionLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey
) : () -> String? {

    /**
     * Build null-dataSession message text for focus-hint elect flow.
     */
    override fun invoke(): String? {
        // Only the key is logged because there is no session to print in this case.
        return StringBuilder().append("[loadDataFromFocusHintElect] load failed , cause dataSession is null , key : ")
            .append(key).toString()
    }
}
