/*
 * Offers frame extraction as an app ability, passing each request's surface, source rectangle and
 * index to SurfaceControlCapturing and returning its captured bitmap, or null.
 */
package com.oplus.gallery.framework.abilities.extraction.frame

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.SurfaceControl

import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.frameextractor_lib.surface.SurfaceControlCapturing

internal class FrameExtractAbilityImpl : AbsAppAbility(), IFrameExtractAbility {

  /**
   * The ability is its own domain instance, so closing the domain runs the empty close below.
   */
  override val domainInstance: AutoCloseable = this

  override fun extractFrame(surfaceControl: SurfaceControl, sourceRect: Rect, index: Int): Bitmap? {
    return SurfaceControlCapturing(surfaceControl, sourceRect, index).capture()
  }

  override fun close() {
  }
}
