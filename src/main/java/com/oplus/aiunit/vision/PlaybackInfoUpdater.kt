/*
 * Receives new playback info, lets the details section update its photo tag against the previously
 * stored info, then stores the new info.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.detailsInfo.PhotoDetailsInfoSection
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo

/**
 * 播放信息更新器。
 * 根据新旧播放信息调用 [PhotoDetailsInfoSection.updatePhotoTagByPlaybackInfoIfNeeded]，
 * 并记录最新的播放信息。
 */
class PlaybackInfoUpdater(
    private val section: PhotoDetailsInfoSection,
) : (PlaybackInfo?) -> Unit {
    /**
     * 播放信息变化时按需更新标签，并保存新的播放信息。
     *
     * @param playbackInfo 播放信息对象。
     */
    override fun invoke(playbackInfo: PlaybackInfo?) {
        // This call must run before the assignment below, or the old and new arguments would be
        // the same object.
        section.updatePhotoTagByPlaybackInfoIfNeeded(playbackInfo, section.mPlaybackInfo)
        section.mPlaybackInfo = playbackInfo
    }
}
