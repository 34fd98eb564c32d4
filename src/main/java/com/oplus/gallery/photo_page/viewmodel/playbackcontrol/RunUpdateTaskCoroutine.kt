/*
 * Runs the given task directly in the calling coroutine and returns once run() completes.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

internal suspend fun runUpdateTaskCoroutine(
    updateTask: Runnable
) = updateTask.run()
