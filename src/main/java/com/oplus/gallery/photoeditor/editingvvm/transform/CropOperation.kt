/*
 * Immutable crop outcome: whether cropping happened, the clip frame size, and a flag forcing the
 * capsule button hidden.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.util.Size

data class CropOperation(
    val shouldForceHideCapsuleBtn: Boolean,
    val cropped: Boolean,
    val clipFrame: Size
) {
    override fun toString(): String {
        return "CropOperation(shouldForceHideCapsuleBtn=$shouldForceHideCapsuleBtn, cropped=$cropped, " +
            "clipFrame=$clipFrame)"
    }
}
