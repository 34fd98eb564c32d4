/*
 * Shows the photo editor's GL preview and connects it to the editing view models through the
 * section bus. onCreate finds the GL root view, builds a PhotoEditorView as its content pane and
 * publishes a GL scope on the main VM. It then subscribes handlers that pass bus values (textures,
 * display rect, gestures, modes) to the view. It also keeps duplex channels on which the view's
 * gesture, animation and render callbacks are republished. onStart and onStop resume and pause the
 * GL root view, and onDestroy undoes every subscription, listener and the GL scope.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

import android.graphics.PointF
import android.util.Size
import android.view.MotionEvent
import android.view.View
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.transform.ScaleAndRotateParam
import com.oplus.gallery.photoeditor.editingvvm.transform.ScrollDistance
import com.oplus.gallery.photoeditor.editingvvm.transform.TouchType
import com.oplus.gallery.photoeditor.gl.glThread.IGLScope
import com.oplus.gallery.photoeditor.gl.glThread.wrap
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.gl.widget.GLRootView
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail

/**
 * One instance owns one PhotoEditorView. Every handler reaches it with a safe call, so any value
 * that arrives before onCreate or after a failed view lookup does nothing.
 */
class PreviewSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus) {
    // Applies the end texture of an overlay alpha animation once the animation ends
    inner class EndTextureAnimationListener(
        var texture: Texture?,
    ) : PhotoEditorView.OnAnimationRenderListener {
        override fun onAnimationStart(animId: Int) {}

        override fun onAnimationUpdate(animId: Int) {}

        /**
         * Runs for any animation id, because animId is not checked. The first end after
         * registration applies the stored texture, and later ends find texture null and only
         * unregister.
         */
        override fun onAnimationEnd(animId: Int) {
            GLog.i(
                TAG,
                "AnimationRenderListener onAnimationEnd texture:$texture",
            )
            // texture is a var that REMOVE_ANIMATION_LISTENER can clear from outside. Once it is
            // cleared, an animation that ends after cancellation changes no texture or size.
            if (texture != null) {
                photoEditorView?.setTextureNotInvalidate(texture!!)
                photoEditorView?.updateTextureSize(Size(texture!!.width, texture!!.height))
                photoEditorView?.setIsDoingAnimation(false)
                texture = null
            }
            // This removes only this instance, leaving any newer overlay listener registered.
            photoEditorView?.removeAnimationRenderListener(this)
        }
    }

    /**
     * Created in onCreate and destroyed in onDestroy. It stays null until onCreate runs.
     */
    internal var photoEditorView: PhotoEditorView? = null
    private var glRootView: GLRootView? = null
    private var defaultPreviewArea: View? = null
    /**
     * The five channels come back from subscribeDuplexT in onCreate. The view callbacks notify
     * through them, and those notifications are skipped while a channel is still null.
     */
    private var longPressChannel: NotifierChannel<Unit>? = null
    private var singleTapChannel: NotifierChannel<Unit>? = null
    private var animationStateChannel: NotifierChannel<Unit>? = null
    private var renderStateChannel: NotifierChannel<Unit>? = null
    /**
     * Holds only the most recent overlay end listener. A new ALPHA_ANIMATION overwrites this
     * reference without unregistering the previous one.
     */
    private var overlayAnimationListener: EndTextureAnimationListener? = null
    private var animationUiChannel: NotifierChannel<Unit>? = null

    /**
     * This and the next three handlers ignore incoming values. Their subscription is made only to
     * obtain the channel that this section notifies on.
     */
    private val longPressHandler: (LongPressEvent) -> Unit = {}

    private val singleTapHandler: (SingleTapEvent) -> Unit = {}

    private val animationStateHandler: (PreviewAnimationState) -> Unit = {}

    private val renderStateHandler: (PreviewRenderState) -> Unit = {}

    private val screenNailPreviewHandler: (isShowScreennailAsPreview: Boolean) -> Unit = {
        updateScreenNailPreview(it)
    }

    /**
     * Chooses how the view applies a new display rect. With page level 0 the type is 2. Otherwise
     * the wrapper's own executeType wins, and when it is null the type is 2 during the opening
     * animation and 1 otherwise. For example, with page level 1, no wrapper type and no opening
     * animation, the result is 1. When currentStrategy is null the page-level test fails, so the
     * wrapper path is taken.
     */
    private val displayRectHandler: (displayRectWrapper: DisplayRectWrapper) -> Unit = {
        val isOpeningAnimating = photoEditorView?.isOpeningAnimating() ?: false
        val defaultExecuteType = if (isOpeningAnimating) 2 else 1
        // Page level 0 always uses execute type 2, other levels prefer the wrapper's own type
        val executeType =
            if (currentStrategy?.pageLevel == 0) {
                2
            } else {
                it.executeType ?: defaultExecuteType
            }

        GLog.d(
            TAG,
            "[onDisplayRectWrapperChanged] displayRectWrapper=$it executeType=$executeType",
        )
        photoEditorView?.setDisplayRect(it.displayRect, it.withAnimation, executeType)
    }

    private val textureSizeHandler: (newSize: Size) -> Unit = {
        GLog.d(TAG, "[onTextureSizeChanged] newSize=$it")
        photoEditorView?.updateTextureSize(it)
    }

    /**
     * The flag is inverted: enable=true turns interception off so the texture renders, and
     * enable=false blocks rendering.
     */
    private val renderTextureHandler: (enable: Boolean) -> Unit = {
        GLog.d(TAG, "[onRenderTextureStateChanged] enable=$it")
        photoEditorView?.setInterceptRender(!it)
    }

    /**
     * Turns off the screennail preview before the new texture is set, so the texture is what gets
     * shown.
     */
    private val currentTextureHandler: (texture: Texture) -> Unit = {
        GLog.d(TAG, "[onCurrentTextureChanged] texture=$it")
        updateScreenNailPreview(false)
        photoEditorView?.setTexture(it)
    }

    private val videoTextureHandler: (texture: Texture) -> Unit = {
        GLog.d(TAG, "[onVideoTextureChanged] texture=$it")
        photoEditorView?.setVideoTexture(it)
    }

    /**
     * A null texture is passed through unchanged, which lets publishers clear the overlay.
     */
    private val overlayTextureHandler: (texture: MutableTexture?) -> Unit = {
        GLog.d(TAG, "[onOverlayTextureChanged] texture=$it")
        photoEditorView?.setOverLayTexture(it)
    }

    private val highlightTextureHandler: (texture: MutableTexture?) -> Unit = {
        GLog.d(TAG, "[onHighlightTextureChanged] texture=$it")
        photoEditorView?.setHighlightTexture(it)
    }

    private val previewScreenNailHandler: (previewScreenNail: PreviewScreenNail) -> Unit = {
        GLog.d(
            TAG,
            "[onPreviewScreenNailChanged] previewScreenNail=$it",
        )
        photoEditorView?.setPreviewScreenNail(it)
    }

    private val previewModeHandler: (PhotoEditorView.PreviewMode) -> Unit = {
        GLog.d(TAG, "[onPreviewModeChanged] previewMode=$it")
        photoEditorView?.setPreviewMode(it)
    }

    /**
     * The alpha goes on the whole GL root view, not just the editor view, so everything drawn in
     * that surface fades together.
     */
    private val previewAlphaHandler: (alpha: Float) -> Unit = {
        GLog.d(TAG, "[onPreviewAlphaChanged] alpha=$it")
        glRootView?.alpha = it
    }

    private val touchableHandler: (Boolean) -> Unit = {
        GLog.d(TAG, "[onIsTouchableChanged] isTouchable=$it")
        photoEditorView?.setTouchable(it)
    }

    private val scrollableHandler: (Boolean) -> Unit = {
        GLog.d(TAG, "[onIsScrollableChanged] isScrollable=$it")
        photoEditorView?.setScrollable(it)
    }

    private val scrollDistanceHandler: (ScrollDistance) -> Unit = {
        photoEditorView?.scroll(it.distanceX, it.distanceY)
    }

    /**
     * The published boolean is ignored. Every notification triggers an invalidate.
     */
    private val invalidateHandler: (notify: Boolean) -> Unit = {
        notifyInvalidate()
    }

    /**
     * Passes each phase of a scale or rotate gesture to the matching view call. Only DOING
     * forwards the gesture detector.
     */
    private val scaleRotateHandler: (ScaleAndRotateParam) -> Unit = {
        when (it.type) {
            TouchType.BEGIN -> {
                photoEditorView?.scaleAndRotateBegin(
                    it.pivotX,
                    it.pivotY,
                    it.angle,
                    it.scale,
                )
            }

            TouchType.DOING -> {
                photoEditorView?.scaleAndRotate(
                    it.pivotX,
                    it.pivotY,
                    it.angle,
                    it.scale,
                    it.detector,
                )
            }

            TouchType.END -> {
                photoEditorView?.scaleRotateEnd(
                    it.pivotX,
                    it.pivotY,
                    it.angle,
                    it.scale,
                )
            }
        }
    }

    private val oliveVideoPreviewHandler: (show: Boolean) -> Unit = {
        GLog.d(TAG, "[onShowOliveVideoPreviewChanged] show=$it")
        photoEditorView?.setVideoActive(it)
    }

    /**
     * Any relayout of the default preview area forces a redraw, even when its bounds did not
     * change.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        GLog.i(TAG, "area is relayout")
        notifyInvalidate()
    }

    /**
     * Republishes the view's animation callbacks as PreviewAnimationState values, keeping the
     * animation id.
     */
    private val animationRenderListener = object : PhotoEditorView.OnAnimationRenderListener {
        override fun onAnimationEnd(animationId: Int) {
            animationStateChannel?.notify(PreviewAnimationState.AnimationEnd(animationId))
        }

        override fun onAnimationStart(animId: Int) {
            animationStateChannel?.notify(PreviewAnimationState.AnimationStart(animId))
        }

        override fun onAnimationUpdate(animId: Int) {
            animationStateChannel?.notify(PreviewAnimationState.AnimationUpdate(animId))
        }
    }

    /**
     * Republishes each render pass as PreRender, Rendering (with the matrix) and RenderEnd (with
     * the render id).
     */
    private val renderListener = object : PhotoEditorView.OnRenderListener {
        override fun onPreRender(pageAnimRendering: Boolean) {
            renderStateChannel?.notify(PreviewRenderState.PreRender(pageAnimRendering))
        }

        override fun onRender(matrix: Matrix?, pageAnimRendering: Boolean) {
            renderStateChannel?.notify(PreviewRenderState.Rendering(matrix, pageAnimRendering))
        }

        override fun onRenderEnd(rendered: Boolean, pageAnimRendering: Boolean, renderId: Int) {
            renderStateChannel?.notify(
                PreviewRenderState.RenderEnd(
                    rendered, pageAnimRendering, renderId,
                ),
            )
        }
    }

    /**
     * A long press with a null event publishes nothing. Finish is always published, so subscribers
     * can get a Finish without a Begin.
     */
    private val longPressListener: PhotoEditorView.OnLongPressListener =
        object : PhotoEditorView.OnLongPressListener {
            override fun onLongPress(event: MotionEvent?) {
                event?.let {
                    longPressChannel?.notify(LongPressEvent.Begin(PointF(it.x, it.y)))
                }
            }

            override fun onLongPressFinish() {
                longPressChannel?.notify(LongPressEvent.Finish)
            }
        }

    /**
     * Converts both tap callbacks to view-local points. Null events are dropped.
     */
    private val singleTapListener: PhotoEditorView.OnSingleTapListener =
        object : PhotoEditorView.OnSingleTapListener {
            override fun onSingleTapConfirmed(event: MotionEvent?) {
                event?.let {
                    singleTapChannel?.notify(SingleTapEvent.SingleTapConfirmed(PointF(it.x, it.y)))
                }
            }

            override fun onSingleTapUp(event: MotionEvent?) {
                event?.let {
                    singleTapChannel?.notify(SingleTapEvent.SingleTapUp(PointF(it.x, it.y)))
                }
            }
        }

    /**
     * Carries out overlay animation and texture-swap commands from PreviewVM. Ids it does not
     * handle are ignored.
     */
    private val animationUiHandler: (PreviewAnimationUiBean) -> Unit = {
        GLog.d(TAG, "previewAniObserver id=${it.id}")
        when (it.id) {
            PreviewAniUiBeanId.ALPHA_ANIMATION -> {
                // Nothing happens when the bean has no overlay animation. In that case the
                // doing-animation flag and the listener are left untouched.
                it.overlayAlphaAnimation?.let { overlayAlphaAnimation ->
                    photoEditorView?.setOverlayAlphaAnimation(
                        overlayAlphaAnimation.texture,
                        overlayAlphaAnimation.autoRecycle,
                        overlayAlphaAnimation.fadeIn,
                    )
                    // The end texture may be null. Its listener then only clears nothing and
                    // unregisters itself when the animation ends.
                    overlayAnimationListener = EndTextureAnimationListener(overlayAlphaAnimation.endTexture)
                    photoEditorView?.setIsDoingAnimation(true)
                    photoEditorView?.addAnimationRenderListener(overlayAnimationListener)
                }
            }

            // Cancels the pending overlay end. Clearing the texture first means that an end
            // callback still in flight applies nothing, and the doing-animation flag is reset
            // here.
            PreviewAniUiBeanId.REMOVE_ANIMATION_LISTENER -> {
                overlayAnimationListener?.texture = null
                photoEditorView?.removeAnimationRenderListener(overlayAnimationListener)
                photoEditorView?.setIsDoingAnimation(false)
                overlayAnimationListener = null
            }

            // Same swap as SET_TEXTURE_NOT_INVALIDATE, but also resizes the view to the texture's
            // width and height.
            PreviewAniUiBeanId.UPDATE_TEXTURE_AND_SIZE_NOT_INVALID -> {
                it.notInvalidTexture?.let { notInvalidTexture ->
                    updateScreenNailPreview(false)
                    photoEditorView?.setTextureNotInvalidate(notInvalidTexture)
                    photoEditorView?.updateTextureSize(Size(notInvalidTexture.width, notInvalidTexture.height))
                }
            }

            PreviewAniUiBeanId.SET_TEXTURE_NOT_INVALIDATE -> {
                it.notInvalidTexture?.let { notInvalidTexture ->
                    updateScreenNailPreview(false)
                    photoEditorView?.setTextureNotInvalidate(notInvalidTexture)
                }
            }

            else -> {}
        }
    }

    /**
     * The order matters. The GL root and glScope come first, then the view, which must exist
     * before setContentPane. Subscriptions come last, so a value delivered right away finds the
     * view ready.
     */
    override fun onCreate() {
        super.onCreate()
        glRootView = sectionBus.rootView.findViewById<GLRootView>(R.id.picture_gl_root_view)?.apply {
            // Texture pooling is turned off for this root view, and the GL context creator comes
            // from the session proxy.
            setUseTexturePool(false)
            setGLContextCreator(sectionBus.mainVM.sessionProxy.getGLContextCreator())
            // This one-shot callback asks PreviewVM to create its preview sink on the first
            // surface creation. It then removes itself so that later surface recreations do not
            // ask again.
            addSurfaceCreatedCallback(object : GLRootView.ISurfaceCreatedCallback {
                override fun onSurfaceCreated(canvas: GLCanvas?) {
                    GLog.d(TAG, 3) { "onSurfaceCreated: " }
                    vBus.notifyOnce<Any>("PreviewVM/CreatePreviewSink")
                    removeSurfaceCreatedCallback(this)
                }
            })
            // Runs submitted GL tasks when the GL root view becomes idle
            sectionBus.mainVM.glScope = object : IGLScope {
                override fun submit(block: (GLCanvas) -> Unit) {
                    // The block is cast to accept a nullable canvas before wrap, to fit the idle
                    // listener's signature.
                    this@apply.addOnGLIdleListener((block as (GLCanvas?) -> Unit).wrap())
                    GLog.d(TAG, "[submit] task has been submitted")
                }
            }
        }
        // When the flag is missing, lossless support is treated as false, and the view receives
        // the negation (true).
        val supportLossless: Boolean = vBus.get<Boolean>("InputArgumentsVM/IsSupportLossless") ?: false
        photoEditorView = PhotoEditorView(sectionBus.hostInstance.activity, !supportLossless).apply {
            setupAnimator(vBus.get<GestureAnimator>("PreviewVM/GestureAnimator"))
            setOnLongPressListener(longPressListener)
            setOnSingleTapListener(singleTapListener)
            addAnimationRenderListener(animationRenderListener)
            addGLRenderListener(renderListener)
            setOnSurfaceChangedListener(surfaceChangeListener)
        }
        glRootView?.setContentPane(photoEditorView)
        defaultPreviewArea = sectionBus.rootView.findViewById(R.id.default_preview_area)
        defaultPreviewArea?.addOnLayoutChangeListener(layoutChangeListener)
        // Each subscribeDuplexT call returns the channel that the listeners above notify on.
        longPressChannel = vBus.subscribeDuplexT("PreviewVM/LongPressState", longPressHandler)
        singleTapChannel = vBus.subscribeDuplexT("PreviewVM/SingleTapState", singleTapHandler)
        animationStateChannel = vBus.subscribeDuplexT("PreviewVM/PreviewAnimationState", animationStateHandler)
        renderStateChannel = vBus.subscribeDuplexT("PreviewVM/PreviewRenderState", renderStateHandler)
        animationUiChannel = vBus.subscribeDuplexT("PreviewVM/AnimationUiStatus", animationUiHandler)
        vBus.run {
            subscribeT("PreviewVM/ShowScreenNail", screenNailPreviewHandler)
            subscribeT("PreviewVM/DisplayRectWrapper", displayRectHandler)
            subscribeT("PreviewVM/TextureSize", textureSizeHandler)
            subscribeT("PreviewVM/EnableRenderTexture", renderTextureHandler)
            subscribeT("PreviewVM/CurrentTexture", currentTextureHandler)
            subscribeT("OliveVideoEditVM/OliveVideoTexture", videoTextureHandler)
            subscribeT("PreviewVM/OverLayTexture", overlayTextureHandler)
            subscribeT("PreviewVM/HighlightTexture", highlightTextureHandler)
            subscribeT("PreviewVM/PreviewScreenNail", previewScreenNailHandler)
            subscribeT("PreviewVM/PreviewMode", previewModeHandler)
            subscribeT("PreviewVM/PreviewAlpha", previewAlphaHandler)
            subscribeT("PreviewVM/IsScrollable", scrollableHandler)
            subscribeT("PreviewVM/IsTouchable", touchableHandler)
            subscribeT("PreviewVM/ScrollDistance", scrollDistanceHandler)
            subscribeT("PreviewVM/Invalidate", invalidateHandler)
            subscribeT("PreviewVM/ScaleRotate", scaleRotateHandler)
            subscribeT("PreviewVM/ShowOliveVideoPreview", oliveVideoPreviewHandler)
            subscribeT("PageManagementVM/StrategyID", strategyIdHandler)
            subscribeT("PreviewVM/RenderListenerRegister", renderListenerRegisterHandler)
            subscribeT("PreviewVM/UpdateTexture", updateTextureHandler)
        }
    }

    /**
     * The GL root view resumes after super.onStart. onStop pauses it before super.onStop, which
     * reverses the order.
     */
    override fun onStart() {
        super.onStart()
        glRootView?.onResume()
    }

    override fun onStop() {
        glRootView?.onPause()
        super.onStop()
    }

    /**
     * Tears down in the reverse direction of onCreate. It passes the same handler objects that
     * were subscribed, removes view listeners before destroy, clears queued GL idle tasks, and
     * then withdraws glScope so no new GL work is submitted.
     */
    override fun onDestroy() {
        super.onDestroy()
        vBus.run {
            unsubscribe("PreviewVM/ShowScreenNail", screenNailPreviewHandler)
            unsubscribe("PreviewVM/DisplayRectWrapper", displayRectHandler)
            unsubscribe("PreviewVM/TextureSize", textureSizeHandler)
            unsubscribe("PreviewVM/EnableRenderTexture", renderTextureHandler)
            unsubscribe("PreviewVM/CurrentTexture", currentTextureHandler)
            unsubscribe("OliveVideoEditVM/OliveVideoTexture", videoTextureHandler)
            unsubscribe("PreviewVM/OverLayTexture", overlayTextureHandler)
            unsubscribe("PreviewVM/HighlightTexture", highlightTextureHandler)
            unsubscribe("PreviewVM/PreviewScreenNail", previewScreenNailHandler)
            unsubscribe("PreviewVM/PreviewMode", previewModeHandler)
            unsubscribe("PreviewVM/PreviewAlpha", previewAlphaHandler)
            unsubscribe("PreviewVM/IsScrollable", scrollableHandler)
            unsubscribe("PreviewVM/IsTouchable", touchableHandler)
            unsubscribe("PreviewVM/ScrollDistance", scrollDistanceHandler)
            unsubscribe("PreviewVM/Invalidate", invalidateHandler)
            unsubscribe("PreviewVM/ScaleRotate", scaleRotateHandler)
            unsubscribe("PreviewVM/ShowOliveVideoPreview", oliveVideoPreviewHandler)
            unsubscribe("PageManagementVM/StrategyID", strategyIdHandler)
            unsubscribe("PreviewVM/RenderListenerRegister", renderListenerRegisterHandler)
            unsubscribe("PreviewVM/UpdateTexture", updateTextureHandler)
            unsubscribeDuplexT("PreviewVM/LongPressState", longPressChannel, longPressHandler)
            unsubscribeDuplexT("PreviewVM/SingleTapState", singleTapChannel, singleTapHandler)
            unsubscribeDuplexT("PreviewVM/PreviewAnimationState", animationStateChannel, animationStateHandler)
            unsubscribeDuplexT("PreviewVM/PreviewRenderState", renderStateChannel, renderStateHandler)
            unsubscribeDuplexT("PreviewVM/AnimationUiStatus", animationUiChannel, animationUiHandler)
        }
        defaultPreviewArea?.removeOnLayoutChangeListener(layoutChangeListener)
        photoEditorView?.run {
            removeAnimationRenderListener(animationRenderListener)
            removeGLRenderListener(renderListener)
            setOnLongPressListener(null)
            setOnSingleTapListener(null)
            setOnSurfaceChangedListener(null)
            destroy()
        }
        glRootView?.clearIdleListener()
        sectionBus.mainVM.glScope = null
    }

    /**
     * The three texture-swap paths call this with false before setting a texture. ShowScreenNail
     * can set the preview either way.
     */
    private fun updateScreenNailPreview(isShowScreennailAsPreview: Boolean) {
        GLog.d(
            TAG,
            "[onShowScreennailAsPreviewChange] isShowScreennailAsPreview=$isShowScreennailAsPreview",
        )
        photoEditorView?.showScreenNailAsPreview(isShowScreennailAsPreview)
    }

    /**
     * Shared by the layout listener, the surface-change listener and the Invalidate topic.
     */
    private fun notifyInvalidate() {
        GLog.d(TAG, "[notifyInvalidate] start")
        photoEditorView?.invalidate()
    }

    /**
     * Any surface size change, including the first one, redraws at the new size.
     */
    private val surfaceChangeListener = object : PhotoEditorView.OnSurfaceChangedListener {
        override fun onSurfaceChanged(width: Int, height: Int) {
            notifyInvalidate()
        }
    }

    /**
     * Resets the view's transform when the editing strategy changes. The two watermark strategies
     * leave it alone. The transform strategy calls revert(true). Any other strategy calls
     * revert(false) only at page level 1 or higher. For example, at page level 0, or with no
     * current strategy (treated as 0), nothing is reverted.
     */
    private val strategyIdHandler: (Int) -> Unit = {
        if (it != R.id.strategy_watermark_master && it != R.id.strategy_watermark_personalized_edit) {
            if (it == R.id.strategy_transform) {
                photoEditorView?.revert(true)
            } else {
                if ((currentStrategy?.pageLevel ?: 0) >= 1) {
                    photoEditorView?.revert(false)
                }
            }
        }
    }

    /**
     * Lets other sections attach GL render listeners to the view. Unregistering a non-null
     * listener removes it and then publishes one UnregisterEvent(null). That null event does not
     * republish, so the chain ends after one extra event.
     */
    private val renderListenerRegisterHandler: (PreviewRenderListenerRegisterEvent) -> Unit = {
        when (it) {
            is PreviewRenderListenerRegisterEvent.RegisterEvent -> {
                photoEditorView?.addGLRenderListener(it.listener)
            }

            is PreviewRenderListenerRegisterEvent.UnregisterEvent -> {
                photoEditorView?.removeGLRenderListener(it.listener)
                it.listener?.let {
                    vBus.notifyOnce<Any>(
                        "PreviewVM/RenderListenerRegister",
                        PreviewRenderListenerRegisterEvent.UnregisterEvent(null),
                    )
                }
            }
        }
    }

    /**
     * Swaps the texture without invalidating. Unlike the texture-swap commands in
     * animationUiHandler, it neither turns off the screennail preview nor updates the texture
     * size.
     */
    private val updateTextureHandler: (texture: EditingPipelineTexture) -> Unit = {
        photoEditorView?.setTextureNotInvalidate(it)
    }

    /**
     * SPEC describes this section by its class.
     */
    companion object {
        private const val TAG = "PreviewSection"

        val SPEC = SectionSpec(PreviewSection::class.java)
    }
}
