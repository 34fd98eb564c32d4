/*
 * Chains the animations: the end of the face highlight starts the face repair animation, and the
 * end of the group photo animation runs any pending finish callback.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import com.oplus.vfxsdk.magicediteffect.VFXTextureView

class GroupPhotoAnimationStatusListener(private val controller: EditorGroupPhotoUIController) :
    VFXTextureView.AnimationStatusListener {
    override fun onFaceHighlightAnimationEnd() {
        controller.startFaceRepairAnimation()
    }

    override fun onGroupPhotoAnimationEnd() {
        controller.animationFinishCallback?.invoke()
    }
}
