/*
 * Wraps a no-argument callback as a Runnable whose run() picks how to execute it from an integer
 * type fixed at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.cardwidget.util.TaskRunner
import com.oplus.gallery.photo_page.ui.transition.FocusSlotPostRunner

/**
 * Runs [callback]; types 0 and 7 hand it to dedicated runners.
 */
class ActionRunnable(
    private val callback: () -> Unit,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            // Any type other than 0 or 7 runs the callback inline on the calling thread.
            0 -> TaskRunner.execute("Facade.CardClientFacade", callback)
            7 -> FocusSlotPostRunner.invokeBlock(callback)
            else -> callback()
        }
    }
}
