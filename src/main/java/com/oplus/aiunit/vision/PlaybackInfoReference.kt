/*
 * Forwards each playback info change, null included, to the given PhotoLnSSection, so the section
 * can be passed wherever a one-argument function is expected.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo

class PlaybackInfoReference(private val photoSection: PhotoLnSSection) : Function1<PlaybackInfo?, Unit> {

    override fun invoke(playbackInfo: PlaybackInfo?) {
        photoSection.playbackInfoChanged(playbackInfo)
    }
}
