/*
 * Abstract base for content renderers that holds a validity flag, a render area and two listener
 * lists, each guarded by synchronizing on the list itself. Marking content valid or invalid sets
 * the flag, then passes its new value to every rendering listener through fireRenderingEvent. The
 * lifecycle hooks prepareContent, startPresent, stopPresent and releaseContent by default call
 * their callback with true at once. onSizeChange resets the render area so that it starts at the
 * origin.
 */
package com.oplus.gallery.photopager.renderer

import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.oplus.gallery.photopager.animationcontrol.AnimationControl

@Suppress("TooManyFunctions")
abstract class DrawableRenderer<RenderTarget, RenderContent> : IContentRenderer<RenderTarget, RenderContent> {

    /**
     * Lazy, so the reflective class-name lookup runs only once, on first use, and gives the
     * runtime subclass's name.
     */
    open val name: String by lazy { this::class.java.name }

    /**
     * Starts as an empty rect (0,0,0,0) until onSizeChange fills it.
     */
    open val renderArea = Rect()

    private val renderingListeners: MutableList<OnRenderingListener> = mutableListOf()

    private val contentChangedListeners: MutableList<OnContentChangedListener> = mutableListOf()

    /**
     * Whether content of renderer valid
     */
    private var contentValid: Boolean = false

    open val isContentValid: Boolean
        get() = contentValid

    open var onTransformUpdated: ((Int, View, AnimationControl) -> Unit)? = null

    /**
     * Defaults to a no-op lambda, so it can be invoked without a null check, unlike the nullable
     * callbacks beside it.
     */
    open var onContentSizeChanged: (width: Int, height: Int) -> Unit = {_, _ ->}

    open var onUpdateRendererAreaChanged: ((RectF, Rect) -> Unit)? = null

    fun addRenderingListener(listener: OnRenderingListener) {
        synchronized(renderingListeners) {
            renderingListeners.add(listener)
        }
    }

    fun removeRenderingListener(listener: OnRenderingListener) {
        synchronized(renderingListeners) {
            renderingListeners.remove(listener)
        }
    }

    /**
     * Listeners run over a copy of the list while the lock is held, so a listener may add or
     * remove itself on the same thread.
     */
    fun fireRenderingEvent(block: (OnRenderingListener) -> Unit) {
        synchronized(renderingListeners) {
            renderingListeners.toList().forEach {
                block(it)
            }
        }
    }

    fun addContentChangedListener(listener: OnContentChangedListener) {
        synchronized(contentChangedListeners) {
            contentChangedListeners.add(listener)
        }
    }

    fun removeContentChangedListener(listener: OnContentChangedListener) {
        synchronized(contentChangedListeners) {
            contentChangedListeners.remove(listener)
        }
    }

    /**
     * Uses the same copy-under-lock pattern as fireRenderingEvent, here for content-changed
     * listeners.
     */
    fun fireContentChangedEvent(block: (OnContentChangedListener) -> Unit) {
        synchronized(contentChangedListeners) {
            contentChangedListeners.toList().forEach {
                block(it)
            }
        }
    }

    open fun markAsContentValid() {
        // The flag is written before listeners are notified, so it is set even with no rendering
        // listeners registered.
        this.contentValid = true
        fireRenderingEvent {
            it.onRenderingValid(this@DrawableRenderer.contentValid)
        }
    }

    open fun markAsContentInvalid() {
        this.contentValid = false
        fireRenderingEvent {
            it.onRenderingValid(this@DrawableRenderer.contentValid)
        }
    }

    /**
     * The default calls the callback with true synchronously, on the caller's thread.
     */
    open fun prepareContent(callback: (Boolean) -> Unit = {}) {
        callback.invoke(true)
    }

    open fun startPresent(callback: (Boolean) -> Unit = {}) {
        callback.invoke(true)
    }

    open fun stopPresent(callback: (Boolean) -> Unit = {}) {
        callback.invoke(true)
    }

    open fun releaseContent(callback: (Boolean) -> Unit = {}) {
        callback.invoke(true)
    }

    open fun onFocusChanged(focused: Boolean) {
    }

    /**
     * For example, width 1080 and height 1920 give renderArea (0,0,1080,1920), and any earlier
     * offset is dropped.
     */
    override fun onSizeChange(width: Int, height: Int) {
        this.renderArea.set(0, 0, width, height)
    }

    /**
     * Only forwards to onReset; the validity flag, listeners and render area are left as they are.
     */
    override fun reset() {
        this.onReset()
    }

    /**
     * Returns "[?]" until a lambda is assigned.
     */
    open var dumpInfo: () -> String = { "[?]" }

    /**
     * Produces text like DrawableRenderer(name='…', hash='…'), where hash is the identity hash
     * unless a subclass overrides hashCode.
     */
    override fun toString() = buildString {
        append("DrawableRenderer(")
        append("name='$name'")
        append(", hash='${hashCode()}'")
        append(")")
    }
}
