/*
 * Returns a new PathInterpolator with fixed control points each time it is invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import android.view.animation.PathInterpolator

object PathInterpolatorFactory : () -> PathInterpolator {
    override fun invoke(): PathInterpolator {
        return PathInterpolator(0.17f, 0.17f, 0f, 1f)
    }
}
