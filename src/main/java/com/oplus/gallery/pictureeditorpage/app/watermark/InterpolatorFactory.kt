/*
 * Creates a new PathInterpolator with fixed bezier control points on each invocation.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.view.animation.PathInterpolator

object InterpolatorFactory : () -> PathInterpolator {
    override fun invoke(): PathInterpolator {
        return PathInterpolator(0.17f, 0.17f, 0.0f, 1.0f)
    }
}
