/*
 * Stores a page launch request as a no-argument function, so a later call passes the saved
 * arguments, extra bundle and finish flag to launchPage.
 */
package com.oplus.aiunit.vision

import android.os.Bundle

import com.oplus.gallery.photo_page.ui.PhotoExitExecutor
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.PhotoLaunchArguments

class ExitWithArgumentsAction(
        private val executor: PhotoExitExecutor,
        private val arguments: PhotoLaunchArguments,
        private val extra: Bundle,
        private val isFinishSelf: Boolean
) : () -> Unit {
    @Override
    override fun invoke() {
        executor.launchPage(arguments, extra, isFinishSelf)
    }
}
