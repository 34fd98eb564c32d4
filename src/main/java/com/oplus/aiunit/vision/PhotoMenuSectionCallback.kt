/*
 * Callback for PhotoMenuSection that refreshes its menus on every call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuSection

/** From class: PhotoMenuSection */
@Suppress(*["UNUSED_PARAMETER"])
public class PhotoMenuSectionCallback(
  section: PhotoMenuSection,
) : Function1<Boolean?, Unit> {
  private val `$section`: PhotoMenuSection

  init {
    `$section` = section
  }

  /**
   * The review-mode flag, including null, is ignored; each call triggers updateMenus.
   */
  public override operator fun invoke(isInReviewMode: Boolean?) {
    `$section`.updateMenus()
  }


}
