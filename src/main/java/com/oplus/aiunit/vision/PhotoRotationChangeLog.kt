/*
 * Lazily builds a log message with the new item's media id and its rotation change from the old
 * item.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

class PhotoRotationChangeLog(
  private val newItem: PhotoItemViewData,
  private val oldItem: PhotoItemViewData,
) : () -> String {
  override fun invoke(): String {
    // The id comes from the new item only.
    val newId = newItem.mediaId
    val oldRotation = oldItem.rotation
    val newRotation = newItem.rotation
    return "[notifyPhotoRotationToIntegrationUITransitionIfNeeded] " +
      "id=$newId, rotation=($oldRotation -> $newRotation)"
  }
}
