/*
 * Carries the tap point for either a confirmed single tap or a tap-up.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

import android.graphics.PointF

internal sealed class SingleTapEvent(val point: PointF) {
    class SingleTapConfirmed(point: PointF) : SingleTapEvent(point)
    class SingleTapUp(point: PointF) : SingleTapEvent(point)
}
