package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

/**
 * Logged when a new update task is skipped because one already exists.
 */
internal object TaskExistsLog : () -> Any? {
    /**
     * Log message for duplicate task
     */
    override fun invoke(): String? {
        return "[launchUpdatePlaybackInfoTask] task exists, skip"
    }
}
