/*
 * Per-renderer action that maps a captured Boolean to View.VISIBLE or View.INVISIBLE and applies
 * it to renderers implementing IPageRenderPresentationVisibilityUpdater.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.business.renderer.IPageRenderPresentationVisibilityUpdater
import com.oplus.gallery.photopager.renderer.DrawableRenderer

public class PresentationVisibilityUpdate(
  visible: Boolean,
) : Function1<DrawableRenderer<View, Drawable>, Unit> {
  private val `$visible`: Boolean

  init {
    `$visible` = visible
  }

  public override operator fun invoke(renderer: DrawableRenderer<View, Drawable>) {
    val visibility = if (`$visible`) View.VISIBLE else View.INVISIBLE
    // Other renderers are left unchanged; false never yields View.GONE.
    if (renderer is IPageRenderPresentationVisibilityUpdater) {
      renderer.updatePresentationVisibility(visibility)
      return
    }
  }


}
