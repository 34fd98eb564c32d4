package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * Lazily builds a log message noting the original media item is missing, with its path.
 */
internal class CalculateOliveVideoSizeLog(
  private val mediaItem: MediaItem,
) : () -> String {
  override fun invoke(): String = "[calculateOliveVideoSize] originalMediaItem not found, path=${mediaItem.path}"
}
