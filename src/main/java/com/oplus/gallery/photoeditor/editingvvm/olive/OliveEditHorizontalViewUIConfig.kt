/*
 * Supplies the margins, sizes and scale for the horizontal olive edit layout, reading each value
 * from dimension resources on every call. The preview area's bottom margin is reused from the
 * sound control container, so the two stay aligned. All margins except the preview's top and
 * bottom are zero.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.content.res.Resources
import android.graphics.Rect
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photoeditor.R

class OliveEditHorizontalViewUIConfig(override val appUiConfig: AppUiResponder.AppUiConfig)
  : IOLiveEditViewUIConfig {

  /**
   * Left and right are zero, the top comes from its own dimension, and the bottom equals the sound
   * control container's bottom margin.
   */
  override fun getPreviewAreaMargin(resources: Resources): Rect {
    val defaultMarginTop =
      resources.getDimensionPixelOffset(R.dimen.olive_edit_horizontal_preivew_area_container_margin_top)
    return Rect(0, defaultMarginTop,
      0, getSoundControlContainerMargin(resources).bottom)
  }

  /**
   * This uses getDimensionPixelSize, which rounds the value and keeps a nonzero dimension at least
   * 1 px. The margin getters use getDimensionPixelOffset, which truncates.
   */
  override fun getPreviewAreaMarginBottom(resources: Resources): Int {
    return resources.getDimensionPixelSize(R.dimen.olive_edit_preivew_area_container_margin_bottom_horizontal)
  }

  override fun getRecommendViewMargin(resources: Resources): Rect {
    return Rect(0, 0, 0,
      resources.getDimensionPixelOffset(R.dimen.olive_edit_horizontal_recommend_margin_bottom))
  }

  override fun getRecommendViewSize(resources: Resources): Int {
    return resources.getDimensionPixelSize(R.dimen.olive_edit_horizontal_recommend_view_size)
  }

  override fun getSoundControlContainerMargin(resources: Resources): Rect {
    return Rect(0, 0, 0,
      resources.getDimensionPixelOffset(R.dimen.olive_edit_horizontal_sound_control_container_margin_bottom))
  }

  override fun getThumbnailContainerMargin(resources: Resources): Rect {
    return Rect(0, 0, 0,
      resources.getDimensionPixelOffset(R.dimen.olive_edit_thumbnail_horizontal_container_margin_bottom)
    )
  }

  /**
   * Returns a new Scale on each access that shrinks the thumbnail container to 70% on both axes.
   */
  override val thumbnailContainerScale: Scale get() {
    return Scale(0.7f, 0.7f)
  }
}
