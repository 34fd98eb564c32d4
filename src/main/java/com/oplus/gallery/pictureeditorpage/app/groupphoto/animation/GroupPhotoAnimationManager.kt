package com.oplus.gallery.pictureeditorpage.app.groupphoto.animation

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.vfxsdk.magicediteffect.VFXTextureView

/**
 * Animation management class of group photo.
 */
internal class GroupPhotoAnimationManager(private val context: Context) {
    /**
     * Null until initialize runs, so every call made before then does nothing.
     */
    private var vfxTextureView: VFXTextureView? = null

    companion object
    {
        private const val TAG: String = "GroupPhotoAnimationManager"

        // Duration of the face repair animation.
        private const val FINE_TUNING_DURATION: Float = 350F

        // Duration of the face focus highlight animation.
        private const val TARGET_FACE_DURATION: Float = 700F

        // Duration of the face scan highlight animation.
        private const val REFERENCE_FACE_DURATION: Float = 1600F
    }

    /**
     * Creates the animation view, adds it to [rootView] and starts the group photo thread.
     */
    fun initialize(rootView: ViewGroup) {
        vfxTextureView = VFXTextureView(context)
        rootView.addView(
            vfxTextureView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        if (vfxTextureView != null) {
            // The group photo thread starts only after the view has been added to rootView.
            vfxTextureView?.startGroupPhotoThread()
        } else {
            GLog.w(TAG) { "[initialize] vfxTextureView still null after initialize!" }
        }
    }

    /**
     * Exit the render thread of animation.
     */
    fun exitRenderThread() {
        // Does nothing if initialize has not run.
        vfxTextureView?.exitRenderThread()
    }

    /**
     * Clean the content of animation.
     */
    fun clearContent() {
        // This is logged even when there is no view, so the log alone does not prove the content
        // was cleared.
        GLog.d(TAG) { "[clearContent] vfxTextureView content clear. animation should disappear." }
        vfxTextureView?.clearContent()
    }

    /**
     * Set listener of animation status.
     */
    fun setAnimationStatusListener(listener: VFXTextureView.AnimationStatusListener) {
        vfxTextureView?.setAnimationStatusListener(listener)
    }

    /**
     * Set the display rect of the animation.
     */
    fun setDisplayRect(left: Int, top: Int, right: Int, bottom: Int) {
        vfxTextureView?.setDisplayRect(left, top, right, bottom)
    }

    /**
     * The size of original image. A warning is logged if either side is not greater than 1.
     */
    fun setOriginImageSize(width: Int, height: Int) {
        // A side of 1 or less is still passed to the view; only a warning is logged.
        if (width <= 1 || height <= 1) {
            GLog.w(TAG) {
                "[setOriginImageSize] input width=" + width + ", height=" + height +
                ", sth wrong will happen in animation!"
            }
        }
        vfxTextureView?.setOriginImageSize(width, height)
    }

    /**
     * Starts the face focus highlight animation at [facePosition].
     */
    fun startFaceFocusHighlightAnimation(facePosition: FloatArray) {
        // The focus highlight runs for 700, under half the 1600 used by the scan highlight.
        vfxTextureView?.startFaceFocusHighlightAnimation(facePosition, TARGET_FACE_DURATION)
    }

    /**
     * Starts the face repair animation.
     */
    fun startFaceRepairAnimation() {
        // The repair animation uses the shortest duration here, 350.
        vfxTextureView?.startFaceRepairAnimation(FINE_TUNING_DURATION)
    }

    /**
     * Starts the face scan highlight animation at [facePosition].
     */
    fun startFaceScanHighlightAnimation(facePosition: FloatArray) {
        // At 1600, the scan highlight is the longest of the three animations.
        vfxTextureView?.startFaceScanHighlightAnimation(facePosition, REFERENCE_FACE_DURATION)
    }

    /**
     * Starts the photo detect animation.
     */
    fun startPhotoDetectAnimation() {
        vfxTextureView?.startPhotoDetectAnimation()
    }

    /**
     * Input bitmap of clean face.
     */
    fun setCleanFaceBitmap(bitmap: Bitmap) {
        vfxTextureView?.setCleanFaceBitmap(bitmap)
    }
}
