/*
 * Builds the updateGooglePassScanState log line on each invoke. It appends the captured
 * FuncItem.State to a fixed prefix through LogMessageBuilder.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.FuncItem

class GooglePassScanStateLog(private val state: FuncItem.State) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[updateGooglePassScanState] emit new state: ")
            .append(state).toString()
    }
}
