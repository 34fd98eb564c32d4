/*
 * Forwards a launch success flag to the section's onLnSLaunchResultState whenever the callback is
 * invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

class LnSLaunchResultHandler(private val receiver: PhotoLnSSection) : (Boolean) -> Unit {

  override fun invoke(success: Boolean) {
    receiver.onLnSLaunchResultState(success)
  }
}
