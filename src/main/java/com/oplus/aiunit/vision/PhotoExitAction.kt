/*
 * Deferred call that, when invoked, passes the captured launch arguments, extra bundle and
 * finish-self flag to PhotoExitExecutor.launchPage.
 */
package com.oplus.aiunit.vision

import android.os.Bundle

import com.oplus.gallery.photo_page.ui.PhotoExitExecutor
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.PhotoLaunchArguments


class PhotoExitAction(private val executor: PhotoExitExecutor,
	private val arguments: PhotoLaunchArguments,
	private val extra: Bundle,
	private val isFinishSelf: Boolean) : Function0<Unit> {
	override fun invoke() {
		executor.launchPage(arguments, extra, isFinishSelf)
	}
}
