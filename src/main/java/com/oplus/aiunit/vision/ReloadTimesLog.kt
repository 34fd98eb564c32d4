/*
 * Lazily builds a log message saying video reloads went over the limit, with the playback model's
 * retry count read at build time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel

class ReloadTimesLog(private val model: PhotoPlaybackViewModel) : () -> String {
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("[shouldReloadFocusVideoResource] reload times exceeds ")
            .append(model.retryCount)
            .toString()
}
