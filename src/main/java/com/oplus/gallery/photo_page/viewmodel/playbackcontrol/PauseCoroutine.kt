/*
 * Makes the view model's pause() callable as a suspend function.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

internal suspend fun PhotoPlaybackViewModel.pauseCoroutine() = pause()
