/*
 * Lazily builds a log message saying a lift-and-shift view data change is ignored, and quotes its
 * detect status.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSViewData

internal class LnSViewDataLogMessage(
    private val lnSResultData: LnSViewData?
) : () -> String? {
    override fun invoke(): String? {
        // Safe calls print "null" when either the view data or its result data is missing.
        return "[onLnSViewDataChanged] do nothing with lnSDetectStatus:" +
            "${lnSResultData?.lnSResultData?.lnSDetectStatus}"
    }
}
