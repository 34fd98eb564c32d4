/*
 * Builds, on invoke, a log line about releasing and reloading the focus video resource, appending
 * the view model's current retryCount.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import kotlin.jvm.internal.Lambda

class ReloadResourceLogMessage(@JvmField val viewModel: PhotoPlaybackViewModel) : Lambda<String?>(0), Function0<String?> {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[shouldReloadFocusVideoResource] should release and reload resource ")
            .append(viewModel.retryCount)
            .toString()
    }
}
