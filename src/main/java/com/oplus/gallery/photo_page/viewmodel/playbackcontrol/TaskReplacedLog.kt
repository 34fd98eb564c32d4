/*
 * Supplies a fixed log message used when an update playback info task is replaced and dropped.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

internal object TaskReplacedLog : () -> String? {
    /**
     * Log message for replaced task
     */
    override fun invoke(): String? {
        return "[launchUpdatePlaybackInfoTask] task replaced, drop"
    }
}
