/*
 * Reacts to photo-page input features by unmuting playback audio when the features request it,
 * logging the request first through a message built only on demand.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel

class FeaturesUnmuteHandler(
    private val model: PhotoPlaybackViewModel,
) : (PhotoInputArgumentsViewModel.Features) -> Unit {
    override fun invoke(features: PhotoInputArgumentsViewModel.Features) {
        // When shouldUnmute is false, nothing is logged and the volume is left unchanged.
        if (features.shouldUnmute) {
            GLog.d(
                "PhotoPlaybackViewModel",
                msgBlock = FeaturesUnmuteLog(features),
            )
            // Does nothing when the view model has no audio volume controller.
            model.obtainAudioVolumeController()?.unmute()
        }
    }

    class FeaturesUnmuteLog(
        private val features: PhotoInputArgumentsViewModel.Features,
    ) : () -> String? {
        override fun invoke(): String? =
            LogMessageBuilder.newLogBuilder("[inputArguments.features] shouldUnmute=")
                .append(features.shouldUnmute)
                .toString()
    }
}
