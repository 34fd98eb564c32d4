/*
 * Builds, only when invoked, a log line with the window focus state, the playing flag and the
 * play-on-focus flag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoOnlinePlayerViewModel

class NetworkInvalidLogMessage(
    private val viewModel: PhotoOnlinePlayerViewModel,
    private val playing: Boolean
) : () -> String? {
    override fun invoke(): String? {
        // The last value is printed without a label.
        return "[doPlayerStateOnNetworkInvalid] hasFocused=${viewModel.windowFocused}" +
            ",playing=$playing,${viewModel.shouldPlayOnWindowFocus}"
    }
}
