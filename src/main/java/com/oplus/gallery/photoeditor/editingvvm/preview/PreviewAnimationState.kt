/*
 * Signals animation start, update and end, and every subtype passes its integer animationType to
 * the shared base.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

internal sealed class PreviewAnimationState(val animationType: Int) {

    class AnimationStart(animationType: Int) : PreviewAnimationState(animationType)

    class AnimationUpdate(animationType: Int) : PreviewAnimationState(animationType)

    class AnimationEnd(animationType: Int) : PreviewAnimationState(animationType)
}
