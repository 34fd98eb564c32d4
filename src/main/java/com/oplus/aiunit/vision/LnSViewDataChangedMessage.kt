/*
 * Builds a log line with GLog.getTime applied to the L&S start time stored in the view data,
 * labelled as the whole process cost, followed by the launch parameters.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSViewData

class LnSViewDataChangedMessage(
    private val lnSResultData: LnSViewData,
    private val launchParams: LaunchParams
) : () -> String? {
    override fun invoke(): String {
        // GLog.getTime runs only when the message is invoked, not when it is constructed.
        return "[onLnSViewDataChanged] lns whole process cost total time = ${
            GLog.getTime(
                lnSResultData.startLnsTime
            )
        }, launchLnsResultPage $launchParams"
    }
}
