/*
 * Describes an animator update by type, with duration and delay defaulting to zero and an optional
 * interpolator.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import android.view.animation.Interpolator

data class OperatingAnimatorUpdater(
    val type: AnimatorUpdateType, val duration: Int = 0, val interpolator: Interpolator? = null,
    val delay: Int = 0
) {
    override fun toString(): String {
        return "OperatingAnimatorUpdater(type=$type, duration=$duration, interpolator=$interpolator, delay=$delay)"
    }
}
