/*
 * Fills a tracking event with the held properties and saves it. Each null property is skipped, so
 * only non-null values are written.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.tracing.track.SingleTrack

class TrackPropertiesSetter(
  private val clickShortcutEntrance: String?,
  private val clickCloud: String?,
  private val emptyRestoreType: String?,
  private val enterAddress: String?,
  private val pageId: String?,
) : (SingleTrack) -> Unit {
  override fun invoke(track: SingleTrack) {
    clickShortcutEntrance?.let { track.putProperty("click_shortcutentrance", it) }
    clickCloud?.let { track.putProperty("click_cloud", it) }
    emptyRestoreType?.let { track.putProperty("empty_restore_type", it) }
    enterAddress?.let { track.putProperty("enter_address", it) }
    pageId?.let { track.putProperty("page_id", it) }
    // Save runs after all puts, even when every property is null.
    track.save()
  }
}
