/*
 * Lists the four combinations of whether reloading is allowed while the page lifecycle is active
 * and while it is inactive, and DataLoadingDecider reads the two flags.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

enum class DataLoadingMode(
    val isForegroundSupported: Boolean,
    val isBackgroundSupported: Boolean
) {
    ReloadForever(true, true),
    ReloadInForeground(true, false),
    ReloadInBackground(false, true),
    ForbiddenForever(false, false);

    companion object {
        /**
         * Inverse of the constructor flags: returns the entry whose pair matches.
         */
        fun getMode(isForegroundSupported: Boolean, isBackgroundSupported: Boolean): DataLoadingMode =
            when {
                isForegroundSupported && isBackgroundSupported -> ReloadForever
                isForegroundSupported && !isBackgroundSupported -> ReloadInForeground
                !isForegroundSupported && isBackgroundSupported -> ReloadInBackground
                else -> ForbiddenForever
            }
    }
}
