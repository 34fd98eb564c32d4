/*
 * When immersion turns on, turns immersion interactivity off, but only if no photo page transition
 * is running or its state is unknown; false or null input does nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingSection

internal class PhotoCastingImmersionHandler(
  private val section: PhotoCastingSection,
) : (Boolean?) -> Unit {
  override fun invoke(isImmersive: Boolean?) {
    if (isImmersive == true) {
      val value2 =
        section.viewModel.pageManagement.photoPageTransitionState
          .value
      if (value2 == null || !value2.isDoingTransition) {
        section.viewModel.pageManagement
          .changeImmersionInteractive(false)
      }
    }
  }
}
