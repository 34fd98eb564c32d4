/*
 * Forwards a DrawableRenderer's properties and lifecycle calls to a wrapped renderer, so a
 * subclass overrides only what it needs. Content source, size, validity and the prepare, release
 * and present calls pass straight through. Reading renderArea or calling either mark-valid method
 * throws UnsupportedOperationException. The two callback properties are asymmetric: a set stores
 * the lambda on the wrapped renderer, while a get returns a fresh lambda that calls the open
 * handle methods. Listeners registered in init re-fire the wrapped renderer's rendering and
 * content-changed events to this wrapper's own listeners.
 */
package com.oplus.gallery.business.renderer

import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.renderer.OnContentChangedListener
import com.oplus.gallery.photopager.renderer.OnRenderingListener

abstract class DrawableRendererWrapper<RenderTarget, RenderContent>(
    val wrappedRenderer: DrawableRenderer<RenderTarget, RenderContent>,
) :
    DrawableRenderer<RenderTarget, RenderContent>() {

    /**
     * The base name with the wrapped renderer's name appended.
     */
    override val name = super.name + wrappedRenderer.name

    /**
     * Copied from the wrapped renderer once at construction; assigning it later does not change
     * the wrapped renderer's dumpInfo.
     */
    override var dumpInfo: () -> String = wrappedRenderer.dumpInfo

    /**
     * The getter builds a new lambda on each read and is never null, even when the wrapped
     * renderer holds no callback; in that case invoking it does nothing.
     */
    override var onTransformUpdated: ((index: Int, view: View, control: AnimationControl) -> Unit)?
        get() = { index: Int, view: View, control: AnimationControl ->
            handleTransformUpdated(index, view, control)
        }
        set(value) {
            wrappedRenderer.onTransformUpdated = value
        }

    override var onUpdateRendererAreaChanged:
                ((visibleArea: RectF, renderAreaInPicSpace: Rect) -> Unit)?
        get() = { visibleArea: RectF, renderAreaInPicSpace: Rect ->
            handleRendererAreaChanged(visibleArea, renderAreaInPicSpace)
        }
        set(value) {
            wrappedRenderer.onUpdateRendererAreaChanged = value
        }

    override val presentation: RenderTarget
        get() = wrappedRenderer.presentation

    override val renderArea: Rect
        get() = throw UnsupportedOperationException(
            "Not support get renderArea in the subclass now."
        )

    override val width: Int
        get() = wrappedRenderer.width

    override val height: Int
        get() = wrappedRenderer.height

    override var onContentSizeChanged: (width: Int, height: Int) -> Unit
        get() = wrappedRenderer.onContentSizeChanged
        set(value) {
            wrappedRenderer.onContentSizeChanged = value
        }

    override var contentSource: RenderContent?
        get() = wrappedRenderer.contentSource
        set(value) {
            wrappedRenderer.contentSource = value
        }

    override fun onReset() = wrappedRenderer.onReset()

    override val isContentValid: Boolean
        get() = wrappedRenderer.isContentValid

    override fun markAsContentInvalid() {
        throw UnsupportedOperationException(
            "Not support call markAsContentValid in the subclass now."
        )
    }

    override fun markAsContentValid() {
        throw UnsupportedOperationException(
            "Not support call markAsContentValid in the subclass now."
        )
    }

    override fun onSizeChange(width: Int, height: Int) =
        wrappedRenderer.onSizeChange(width, height)

    override fun requestRender() = wrappedRenderer.requestRender()

    override fun reset() = wrappedRenderer.reset()

    override fun prepareContent(callback: (result: Boolean) -> Unit) =
        wrappedRenderer.prepareContent(callback)

    override fun releaseContent(callback: (result: Boolean) -> Unit) =
        wrappedRenderer.releaseContent(callback)

    override fun startPresent(callback: (result: Boolean) -> Unit) =
        wrappedRenderer.startPresent(callback)

    override fun stopPresent(callback: (result: Boolean) -> Unit) =
        wrappedRenderer.stopPresent(callback)

    /**
     * By default this invokes whatever the wrapped renderer holds, so an override changes what
     * callers of the property getter reach.
     */
    open fun handleRendererAreaChanged(
        visibleArea: RectF,
        displayArea: Rect
    ) {
        wrappedRenderer.onUpdateRendererAreaChanged?.invoke(visibleArea, displayArea)
    }

    open fun handleTransformUpdated(
        index: Int,
        parent: View,
        animationControl: AnimationControl
    ) {
        wrappedRenderer.onTransformUpdated?.invoke(index, parent, animationControl)
    }

    // Forwards content changes of the wrapped renderer to this renderer's listeners
    private val contentChangedListener: OnContentChangedListener =
        OnContentChangedListener {
            fireContentChangedEvent { listener -> listener.onContentChanged() }
        }

    private val renderingListener = object : OnRenderingListener {
        override fun onPreRendering() {
            fireRenderingEvent { listener -> listener.onPreRendering() }
        }

        override fun onPostRendering() {
            fireRenderingEvent { listener -> listener.onPostRendering() }
        }

        override fun onRenderingValid(isValid: Boolean) {
            fireRenderingEvent { listener -> listener.onRenderingValid(isValid) }
        }
    }

    /**
     * Kotlin runs initializers in order, so both listener fields above are already set when
     * registered here; moving this block above them would register null.
     */
    init {
        wrappedRenderer.addRenderingListener(renderingListener)
        wrappedRenderer.addContentChangedListener(contentChangedListener)
    }
}
