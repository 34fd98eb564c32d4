package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.viewmodel.pagemanagement.CShotPageManagementViewModel

/**
 * Builds the log message for quitting fast capture browsing.
 */
class QuickCaptureQuitLogLambda(private val viewModel: CShotPageManagementViewModel) : Function0<String?> {
    // Invokes this instance as a function.
    override fun invoke() = StringBuilder()
        .append("<notifyQuitFastCaptureBrowsingIfNeeded> is support quick public: ")
        .append(viewModel.isQuickPhotoSupported)
        .append(", has notify: ")
        .append(viewModel.isBrowsing)
        .toString()
}
