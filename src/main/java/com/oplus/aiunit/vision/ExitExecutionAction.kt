/*
 * Holds the executor, launch arguments, extras and finish flag so a page launch can run later.
 * Invoking it passes all four unchanged to launchPage.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.photo_page.ui.PhotoExitExecutor
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.PhotoLaunchArguments

class ExitExecutionAction(
    private val executor: PhotoExitExecutor,
    private val arguments: PhotoLaunchArguments,
    private val extra: Bundle,
    private val isFinishSelf: Boolean
) : () -> Unit {
    override fun invoke() {
        executor.launchPage(arguments, extra, isFinishSelf)
    }
}
