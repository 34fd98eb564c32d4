/*
 * Builds a lazy debug message for the network player state check: should-play-on-focus and
 * window-focused joined by "||", then the current play UI state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoOnlinePlayerViewModel
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PlayerStateOnNetwork

class PlayerStateLog(
    private val viewModel: PhotoOnlinePlayerViewModel,
    private val currentPlayerState: PlayerStateOnNetwork
) : () -> String {

    override fun invoke(): String =
        "[doPlayerStateOnNetworkValid] shouldPlay=${viewModel.shouldPlayOnWindowFocus}||${viewModel.windowFocused}" +
            "  playUIState=$currentPlayerState"
}
