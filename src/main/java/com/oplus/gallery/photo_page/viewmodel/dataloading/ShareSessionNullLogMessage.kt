package com.oplus.gallery.photo_page.viewmodel.dataloading

/**
 * Lazy log message describing that shareSession is null.
 */
internal class ShareSessionNullLogMessage(
    private val key: PhotoDataLoadingViewModel.PhotoPagingLoadKey
) : () -> String? {

    /**
     * Build null-shareSession message text.
     */
    override fun invoke(): String? {
        // Only the key can be logged, since the session itself is null here.
        return StringBuilder().append("[loadDataFromShare] load failed , cause shareSession is null , key : ")
            .append(key).toString()
    }
}
