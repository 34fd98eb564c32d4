/*
 * Reloads the resources of the currently playing item when asked. It records the playback
 * position, frees the item's loaded full-resolution content, and then asks the pager section to
 * invalidate the focus slot. It returns without doing anything when shouldReload is false, when
 * there is no focus item data, or when there is no pager section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusSlot

class  PhotoPlaybackReloadAction(
  private val playbackSection: PhotoPlaybackSection,
) : (Boolean) -> Unit {
  override fun invoke(shouldReload: Boolean) {
    if (!shouldReload) return

    val itemViewData = playbackSection.viewModel.dataLoading.focusItemViewData
    val slot = playbackSection.viewModel.dataLoading.focusSlot
    // The slot is read before this check and is passed on as read.
    if (itemViewData == null) return

    val pagerSection = playbackSection.getPhotoPagerSection() ?: return

    GLog.w("PhotoPlaybackSection", null, ReloadSlotInvalidateLog(shouldReload))

    // 记录播放位置
    val position = playbackSection.viewModel.playback.getCurrentPosition()
    // Only a positive position is recorded; a position of 0 or less is skipped.
    if (position > 0L) {
      playbackSection.viewModel.playback.recordPosition(position)
    }

    // 释放原始图资源
    playbackSection.viewModel.contentLoading.releaseLoadedContent(itemViewData, SizeType.FullResolution(5))

    // This runs last, after the position is saved and the content is released.
    pagerSection.notifySlotInvalidate(slot)
  }

  /**
   * Builds the warning text only when invoked; it appends the flag that was passed in.
   */
  class ReloadSlotInvalidateLog(private val shouldReload: Boolean) : () -> String {
    override fun invoke() = buildString {
      append("[shouldReloadCurrentPlayingResources] notifySlotInvalidate for slot:")
      append(shouldReload)
    }
  }
}
