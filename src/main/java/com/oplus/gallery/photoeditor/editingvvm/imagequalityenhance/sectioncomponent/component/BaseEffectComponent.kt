/*
 * Wraps a lazily created ImageQualityEnhanceEffectView so the editing section can show it, enable
 * it, feed it bitmaps and animate it through the ISectionViewComponent contract.
 * ensureComponentView builds the view once and attaches it through attachView. It then sizes the
 * view from the preview GestureAnimator and wires the view's end callback to push the editing
 * stack over the view bus. Every other call forwards to the view and does nothing while it is
 * null, so calls made before ensureComponentView or after destroy are ignored. destroy tears the
 * view down, detaches it and clears it, so a later ensureComponentView builds a fresh one.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceEffectView
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.ISectionViewComponent

/**
 * base class of effect view component
 *
 * @param sectionBus template bus of editing
 * @param layoutInflater layoutInflater for ui creation
 * @param attachView method to attach view as child of main view of editing
 * @param detachView method to detach view from main view of editing
 */
open class BaseEffectComponent(
    val sectionBus: ISectionBus<EditingFragment, EditingVM>,
    val layoutInflater: LayoutInflater,
    val attachView: (View) -> Unit,
    val detachView: (View) -> Unit,
) : ISectionViewComponent {

    companion object {
        private const val TAG = "BaseEffectComponent"
    }

    /**
     * Null until ensureEffectView succeeds, and null again after destroy; every forwarding method
     * checks it.
     */
    var effectView: ImageQualityEnhanceEffectView? = null

    override fun updateViewPosition() {
        // The position update is queued on the view rather than applied immediately, so
        // pictureArea is read when the queued work runs.
        effectView?.post(::updateEffectViewPosition)
    }

    /**
     * Reports false, not an error, when no view exists yet.
     */
    override fun isVisible(): Boolean = effectView?.isVisible ?: false

    override fun isEnable(): Boolean = effectView?.isEnabled ?: false

    override fun setVisible(visible: Boolean) {
        effectView?.isVisible = visible
    }

    override fun setEnable(enable: Boolean) {
        effectView?.isEnabled = enable
    }

    override fun hasContent(): Boolean = (effectView != null)

    override fun ensureComponentView() = ensureEffectView()

    override fun destroy() {
        // The view is torn down before it is detached, and the field is cleared last so
        // ensureEffectView can build a new view.
        effectView?.run {
            destroy()
            detachView.invoke(this)
            effectView = null
        }
    }

    fun setImageBitmap(bitmap: Bitmap) {
        effectView?.setImageBitmap(bitmap)
    }

    fun startRecognizeAnimation() {
        effectView?.startRecognizeAnimation()
    }

    fun startQualityEnhanceAnimation() {
        effectView?.startQualityEnhanceAnimation()
    }

    fun clearContent() {
        effectView?.clearContent()
    }

    /**
     * By default the source bitmap is handed back unchanged; subclasses may override this to
     * render a different destination before calling back.
     */
    open fun updateEffectArea(src: Bitmap, renderBitmapCallback: (dst: Bitmap) -> Unit) {
        renderBitmapCallback.invoke(src)
    }

    /**
     * Notifies the image quality enhance VM to push the editing stack once the effect has ended.
     */
    internal fun onEffectEnd() {
        // Sent through notifyOnce on the view bus, once each time the effect view reports its end.
        sectionBus.viewBus.notifyOnce<Any>("ImageQualityEnhanceVM/PushStack")
    }

    private fun ensureEffectView() {
        if (effectView != null) {
            return
        }

        val context = sectionBus.hostInstance.context
        // Without a host context no view is built; the method logs and leaves effectView null, so
        // hasContent() keeps returning false.
        if (context == null) {
            GLog.e(TAG, "[ensureEffectView] can't create effect's view because context from fragment is null")
            return
        }

        // The view is attached first and then initialised and configured inside apply; the field
        // is assigned only after all of this finishes.
        effectView = (ImageQualityEnhanceEffectView(context).apply {
            attachView.invoke(this)
            init()

            // Because this is a lambda, pictureArea is read each time the view asks for it, not
            // captured now.
            displayRectGetter = { this@BaseEffectComponent.sectionBus.hostInstance.pictureArea }
            // If no GestureAnimator is registered under this key, no original size is set. The
            // sizes are truncated to Int, so 4000.7 becomes 4000.
            sectionBus.viewBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.run {
                setOriginImageSize(this.imageWidth.toInt(), this.imageHeight.toInt())
            }

            onEffectEnd = { this@BaseEffectComponent.onEffectEnd() }
        })
    }

    /**
     * Runs only through the post in updateViewPosition.
     */
    private fun updateEffectViewPosition() {
        effectView?.contentRect = sectionBus.hostInstance.pictureArea
    }
}
