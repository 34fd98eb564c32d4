package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * the log before awaiting the content LnS result
 */
object FetchContentAwaitLog : () -> String {

    override fun invoke(): String {
        // Constant message; the singleton lets every caller share one log lambda.
        return "[fetchContentLnS] await."
    }
}
