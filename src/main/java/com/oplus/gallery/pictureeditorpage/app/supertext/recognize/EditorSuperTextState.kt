/*
 * Runs OCR on the photo shown in the editor and turns the result into selectable, highlighted text
 * laid over the image. create starts OCR on an IO coroutine, and OcrCallbackImpl hands the result
 * back on the UI thread. While OCR runs, setOcrLoading locks touch, scrolling and menu items;
 * onOcrFinished unlocks them and attaches renderListener, which keeps the text overlay's matrix in
 * step with the editor's pose. If the content is zooming out when OCR ends, highlighting waits for
 * the animation-end listener. When the state resumes after adjust mode with changed content, OCR
 * runs again on the new bitmap.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.recognize

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.graphics.RectF
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

import com.oplus.aiunit.vision.CallbackRouter
import com.oplus.aiunit.vision.ImmersionSelectionListener
import com.oplus.aiunit.vision.SuperTextTouchToggle
import com.oplus.gallery.basebiz.track.SuperTextTrackHelper
import com.oplus.gallery.business_lib.supertext.SuperTextOcrCallback
import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap
import com.oplus.gallery.business_lib.supertext.data.SuperTextImageInfo
import com.oplus.gallery.foundation.opengl.transform.Matrix as TransformMatrix
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack
import com.oplus.gallery.pictureeditorpage.app.supertext.EditorBaseSuperTextState
import com.oplus.gallery.pictureeditorpage.app.supertext.adjust.EditorSuperTextAdjustState
import com.oplus.gallery.pictureeditorpage.app.supertext.recognize.view.SuperTextBusiness
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.standard_lib.app.getUI
import com.oplus.supertext.core.view.ExtractionIconView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class EditorSuperTextState(
    pictureContext: PictureContext,
    rootView: ViewGroup?,
    photoEditorView: PhotoEditorView
) : EditorBaseSuperTextState(TYPE_SUPER_TEXT, pictureContext, rootView, photoEditorView) {
    /**
     * Set in createSheet; initialize later gives this sheet the shared OCR ability.
     */
    private var superTextSheet: SuperTextSheet? = null
    /**
     * Copy of the image pack that resume compares against to detect changed content. It is only
     * set in enterAdjustState and in resume's re-OCR branch, so no re-OCR can happen before adjust
     * mode has been entered once.
     */
    private var savedImagePack: SuperTextImagePack? = null
    /**
     * Written from the IO coroutine in create once the sheet supplies image info.
     */
    internal var imageInfo: SuperTextImageInfo? = null

    // OCR finished while the content was zooming out; highlighting waits for the animation to end.
    internal var pendingHighlight: Boolean = false
    /**
     * Set by enterAdjustState. While true, clickCancel refuses to leave, and resume animates the
     * display rect and shows the overlay again.
     */
    internal var inAdjustState: Boolean = false
    /**
     * True from setOcrLoading until onOcrFinished. highlightIfPrepared and the render wiring in
     * resume wait for it to clear.
     */
    private var ocrInProgress: Boolean = false
    /**
     * One-shot flag: the next updateDisplayRect call clears it and does nothing else.
     * onUiConfigChanged also clears it.
     */
    internal var skipDisplayRectUpdate: Boolean = false
    // Set when an immersion change was turned into a switch of the super-text immersive mode.
    internal var immersionChangeNegated: Boolean = false

    /**
     * Width in pixels of the bitmap OCR ran on. updateMatrix divides the gesture animator's image
     * width by it; 0 makes that ratio 0.
     */
    internal var horizontalWidth: Int = 0
    /**
     * Reused and reset on every updateMatrix call instead of being allocated per frame.
     */
    private val renderMatrix: Matrix = Matrix()
    private val lastRenderMatrix: TransformMatrix? = null
    /**
     * Tapping the edit icon leaves the page through the normal cancel path and records the click.
     */
    internal val business: SuperTextBusiness = SuperTextBusiness().apply {
        editIconClickListener = {
            clickCancel(null)
            SuperTextTrackHelper.trackExtractionIconClick(true)
        }
    }

    /**
     * Receives OCR results and posts each handling step to the UI dispatcher, because the editor
     * view and overlay are changed there.
     */
    private class OcrCallbackImpl(private val state: EditorSuperTextState) : SuperTextOcrCallback {
        override fun onSuccess(resultWrap: AiUnitOcrResultWrap) {
            state.viewModelScope.launch(Dispatchers.getUI()) {
                resultWrap.aiUnitOCRResult?.let {
                    // Text is prepared for selection only when a result exists and contains text;
                    // highlighting and unlocking still happen for empty results.
                    if (resultWrap.containsText()) {
                        state.business.prepareSelectText(it)
                    }
                }
                // During a zoom-out the work is deferred: onAnimationFinished later highlights and
                // calls onOcrFinished, so the controls stay locked until the animation ends.
                if (state.mEditablePage.isContentZoomingOut()) {
                    state.pendingHighlight = true
                } else {
                    state.business.highlight(true)
                    state.onOcrFinished()
                }
            }
        }

        /**
         * Errors still call onOcrFinished, so touch, scrolling and menu items are not left
         * disabled.
         */
        override fun onError(errorCode: Int) {
            state.viewModelScope.launch(Dispatchers.getUI()) {
                state.onOcrFinished()
                GLog.w(TAG, "[ocrWithPath], ocrPathWithCache error, errorCode:${errorCode}")
            }
        }
    }

    override fun createSheet(): Sheet {
        return SuperTextSheet().apply { superTextSheet = this }
    }

    override fun createNavigateUIController(): EditorNavigateUIController {
        return EditorSuperTextUIController(mPictureContext, mRootView, this)
    }

    /**
     * Locks the UI and then, off the main thread, fetches image info and the bitmap. If the sheet
     * or its info is missing, onOcrFinished is posted back to the UI thread so the controls
     * unlock.
     */
    override fun create() {
        super.create()
        (getUIController() as EditorSuperTextUIController).setMenuViewItemClickable(false)
        setOcrLoading(false)
        viewModelScope.launch(Dispatchers.IO) {
            val sheet = mSheet as? SuperTextSheet
            if (sheet == null) {
                GLog.w(TAG, "ocrWithPath, can't ocr because superTextSheet is null")
                launch(Dispatchers.getUI()) { onOcrFinished() }
            } else {
                val imageInfo = sheet.getSuperTextImageInfo()
                if (imageInfo == null) {
                    GLog.w(TAG, "[ocrWithPath], mediaImageInfo == null")
                    launch(Dispatchers.getUI()) { onOcrFinished() }
                } else {
                    this@EditorSuperTextState.imageInfo = imageInfo
                    val bitmap = sheet.imagePack?.bitmap
                    // Without a bitmap the scale falls back to 1f.
                    val scale = bitmap?.let { sheet.getScaleFactor(it.width, it.height) } ?: 1f
                    // Stored for updateMatrix; a null width from the sheet becomes 0.
                    horizontalWidth = (mSheet as SuperTextSheet).getHorizontalWidth()
                        ?: 0
                    ability.ocrBitmapWithCache(
                        bitmap, imageInfo, scale,
                        OcrCallbackImpl(this@EditorSuperTextState)
                    )
                }
            }
        }
    }

    /**
     * visible=true (re-OCR on resume) starts the loading animation, while false (first OCR in
     * create) only sets the loading animation type. In both cases OCR is marked in progress and
     * touch, scrolling, the touch listener and menu items are disabled.
     */
    private fun setOcrLoading(visible: Boolean) {
        ocrInProgress = true
        if (visible) {
            business.startLoading()
        } else {
            business.setLoadingStatus(ExtractionIconView.AnimType.LOADING)
        }
        getEditorView().apply {
            this.setTouchable(false)
            this.setScrollable(false)
            this.setOnTouchListener(null)
        }
        (getUIController() as EditorSuperTextUIController).setMenuViewItemEnable(false)
    }

    /**
     * Reverses setOcrLoading. Turning on post-render and adding renderListener makes updateMatrix
     * run on the following frames.
     */
    internal fun onOcrFinished() {
        ocrInProgress = false
        business.stopLoading()
        getEditorView().apply {
            this.setTouchable(true)
            this.setScrollable(true)
            this.setOnTouchListener(touchListener)
            this.triggerPostRender(true)
            this.addGLRenderListener(renderListener)
        }
        (getUIController() as EditorSuperTextUIController).setMenuViewItemEnable(true)
    }

    /**
     * Reached both from initialize and at the end of an animation. It highlights only when the
     * animation has ended and OCR is done, so whichever of the two finishes last does the
     * highlighting.
     */
    internal fun highlightIfPrepared() {
        if (getEditorView().isAnimationEnded() && !ocrInProgress) {
            business.highlight(true)
        }
    }

    /**
     * Cancels coroutines launched by this state, releases the OCR ability and detaches the
     * editor-view listeners before tearing down the overlay.
     */
    override fun destroy() {
        super.destroy()
        viewModelScope.cancel()
        ability.release()
        getEditorView().apply {
            setOnTouchListener(null)
            this.triggerPostRender(false)
            this.removeGLRenderListener(renderListener)
        }
        business.exitSelectText()
        business.destroy()
    }

    /**
     * Gives the sheet the ability and queues highlightIfPrepared through the sheet's post.
     */
    override fun initialize(context: PictureContext?, photoEditorView: PhotoEditorView?, page: EditablePhotoPage?) {
        super.initialize(context, photoEditorView, page)
        superTextSheet?.run {
            this.superTextAbility = this@EditorSuperTextState.ability
            this.post { highlightIfPrepared() }
        }
    }

    /**
     * Binds the selection overlay into the container and enables double click. The editor's
     * long-press listener is cleared, and the magnifier targets the GL root only when that root is
     * a SurfaceView.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun attachView(containerView: ViewGroup) {
        business.bindViews(containerView)
        business.select()
        getEditorView().setOnLongPressListener(null)
        val surfaceView = mPictureContext.getGLRoot() as? SurfaceView
        if (surfaceView != null) {
            business.setMagnifierTargetView(surfaceView)
        }
        business.isDoubleClickEnable = true
    }

    /**
     * Goes back to the photo page at index 0 and removes this state from the state manager.
     */
    override fun exit() {
        mEditablePage.startPhotoPage(0)
        mEditablePage.getEditorStateManager().finish(this)
    }

    fun cancelSelectText() {
        business.cancelSelectText()
    }

    /**
     * Ignored while in adjust mode. If exitSelectText returns true or loading is still running,
     * the tap is consumed without leaving. Otherwise the highlight and selection are removed, menu
     * items are disabled, and the base cancel runs only when the exit animation finishes.
     */
    override fun clickCancel(view: View?) {
        if (inAdjustState) {
            GLog.w(TAG, "clickCancel: entering adjust state, cannot exit.")
            return
        }
        if (business.exitSelectText() || business.isLoading) {
            return
        }
        business.highlightAnim(false)
        business.unselect(true)
        val controller = getUIController() as EditorSuperTextUIController
        controller.setMenuViewItemEnable(false)
        controller.startExitAnim {
            super.clickCancel(view)
        }
    }

    /** The end of the exit animation started by [clickCancel]: the page is then left. */
    internal fun onCancelClicked(view: View?) = super.clickCancel(view)

    /**
     * The skip flag is used up here. Otherwise render interception, which enterAdjustState turns
     * on, is turned off before the base class recomputes the rect.
     */
    override fun updateDisplayRect(enableAnim: Boolean) {
        if (skipDisplayRectUpdate) {
            skipDisplayRectUpdate = false
            return
        }
        mPhotoEditorView.setInterceptRender(false)
        super.updateDisplayRect(enableAnim)
    }

    /**
     * Overwrites the given rect with the whole window from the current UI config and returns the
     * same object; for example, a 1080 by 2400 window gives (0, 0, 1080, 2400).
     */
    override fun onDisplayRectUpdated(defaultPhotoPageVisibleRect: RectF): RectF {
        defaultPhotoPageVisibleRect.left = 0f
        defaultPhotoPageVisibleRect.top = 0f
        defaultPhotoPageVisibleRect.right = (mPictureContext.getActivity().getCurrentAppUiConfig().windowWidth.current as Number).toInt().toFloat()
        defaultPhotoPageVisibleRect.bottom = (mPictureContext.getActivity().getCurrentAppUiConfig().windowHeight.current as Number).toInt().toFloat()
        return defaultPhotoPageVisibleRect
    }

    /**
     * Stops post-render, detaches the render and animation listeners and leaves any text
     * selection, so no overlay updates happen while paused.
     */
    override fun pause(isFinishing: Boolean) {
        super.pause(isFinishing)
        getEditorView()?.apply {
            this.triggerPostRender(false)
            this.removeGLRenderListener(renderListener)
            this.removeAnimationRenderListener(animationRenderListener)
        }
        business.exitSelectText()
    }

    /**
     * The display rect is animated only when coming back from adjust mode, and only then is the
     * overlay shown with the enter animation.
     */
    override fun resume(fromLifecycle: Boolean) {
        super.resume(fromLifecycle)
        updateDisplayRect(inAdjustState)
        if (inAdjustState) {
            business.show()
            (getUIController() as? EditorSuperTextUIController)?.startEnterAnim()
        }
        getEditorView().apply {
            // Removing the listener before adding it keeps repeated resumes from registering it
            // twice.
            this.removeAnimationRenderListener(animationRenderListener)
            this.addAnimationRenderListener(animationRenderListener)
            this.setRenderBackground(mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_photoPage_background_normal))
            mEditablePage.getGestureAnimator().addAnimatedListener(this)
        }
        business.setSingleTapCallback(ImmersionSelectionListener(this))
        // While text is selected, the bottom action bar and tool bar cannot be clicked; they
        // become clickable again once the selection clears.
        business.setTextSelectedStateChanged { isSelected ->
            if (isSelected) {
                setBottomActionBarClickable(false)
                setToolBarClickable(false)
            } else {
                setBottomActionBarClickable(true)
                setToolBarClickable(true)
            }
        }
        business.setInterceptParentMotionCallback { intercepted ->
            SuperTextTouchToggle(this@EditorSuperTextState).invoke(intercepted)
        }
        // OCR runs again only when both packs exist and their effect type or vertex array differ,
        // as after the adjust state changed the picture.
        val imagePack = (mSheet as? SuperTextSheet)?.imagePack
        val needOcr = imagePack != null && savedImagePack != null &&
                (imagePack.effectType != savedImagePack!!.effectType || 
                !imagePack.vertexArray.contentEquals(savedImagePack?.vertexArray))
        if (needOcr) {
            GLog.d(TAG, "resume, has content change")
            val info = (mSheet as? SuperTextSheet)?.getSuperTextImageInfo()
            if (info == null) {
                GLog.w(TAG, "[create], mediaImageInfo == null")
                clickCancel(null)
            } else {
                setOcrLoading(true)
                val tempBitmap = (mSheet as? SuperTextSheet)?.imagePack?.bitmap
                val width = if (tempBitmap == null) {
                    0
                } else {
                    tempBitmap.width
                }
                // Ratio of the displayed image width to the bitmap width; for example, 2160f over
                // 1080 gives 2. A missing bitmap gives width 0 and a scale of 0f.
                val scaleX = if (width <= 0) 0f else getGestureAnimator().getImageWidth() / width
                // The snapshot is replaced so the next resume compares against the content now
                // being recognized.
                savedImagePack = (mSheet as SuperTextSheet).imagePack?.properties?.run {
                    SuperTextImagePack(this)
                }
                viewModelScope.launch(Dispatchers.IO) {
                    // Set to the same bitmap width, so the ratio in updateMatrix matches the scale
                    // passed to OCR.
                    horizontalWidth = width
                    ability.ocrBitmapWithCache(
                        tempBitmap, info, scaleX,
                        OcrCallbackImpl(this@EditorSuperTextState)
                    )
                }
            }
        } else {
            // Content unchanged: touch comes back at once. Render wiring waits if OCR is still
            // running, because onOcrFinished will attach it.
            getEditorView().setOnTouchListener(touchListener)
            if (!ocrInProgress) {
                getEditorView().apply {
                    this.triggerPostRender(true)
                    this.removeGLRenderListener(renderListener)
                    this.addGLRenderListener(renderListener)
                }
            }
        }
    }

    /**
     * Each rendered frame that carries a matrix leads to updateMatrix, so the overlay follows
     * pans, zooms and rotations.
     */
    internal val renderListener = object : PhotoEditorView.OnRenderListener {
        override fun onRender(matrix: TransformMatrix?, isAnimating: Boolean) {
            if (matrix != null) {
                if (lastRenderMatrix != null && matrix.equalsTransform(lastRenderMatrix)) {
                    return
                }
                updateMatrix()
            }
        }
        override fun onPreRender(isAnimating: Boolean) {}
        override fun onRenderEnd(isAnimating: Boolean, isExiting: Boolean, targetIndex: Int) {}
    }

    private val animationRenderListener = object : PhotoEditorView.OnAnimationRenderListener {
        override fun onAnimationStart(type: Int) {}
        override fun onAnimationUpdate(type: Int) {}
        override fun onAnimationEnd(type: Int) {
            onAnimationFinished()
        }
    }

    /**
     * Runs on the UI thread. It either completes OCR that was deferred during a zoom-out or tries
     * a normal highlight.
     */
    private fun onAnimationFinished() {
        viewModelScope.launch(Dispatchers.getUI()) {
            if (pendingHighlight) {
                pendingHighlight = false
                business.highlight(true)
                onOcrFinished()
            } else {
                highlightIfPrepared()
            }
        }
    }

    /**
     * The order of post-operations matters: scale, then translate, then rotate about the origin.
     * For example, pose scale 0.5 with image width 2160 and horizontalWidth 1080 gives hw 2 and a
     * final scale of 1.0 before the pose offset is applied.
     */
    fun updateMatrix() {
        val pose = getEditorView().getFinalPose()
        val hw = if (horizontalWidth <= 0) 0f else getGestureAnimator().getImageWidth() / horizontalWidth
        renderMatrix.reset()
        renderMatrix.postScale(pose.scaleX * hw, pose.scaleY * hw)
        renderMatrix.postTranslate(pose.x, pose.y)
        renderMatrix.postRotate(pose.degree, 0f, 0f)
        business.updateImageMatrix(renderMatrix)
    }

    /**
     * Returns at once without an image pack. The snapshot is taken only if none exists, so resume
     * compares against the content from before adjusting. A backup bitmap that has not been
     * recycled becomes the overlay for the alpha animation; then the state changes and
     * inAdjustState is set.
     */
    fun enterAdjustState() {
        (mSheet as SuperTextSheet).imagePack ?: return
        if (savedImagePack == null) {
            savedImagePack = (mSheet as SuperTextSheet).imagePack?.properties?.let { SuperTextImagePack(it) }
        }
        getEditorView().apply {
            this.setOnTouchListener(null)
            this.setRenderBackground(mContext.getColor(com.oplus.gallery.photoeditor.R.color.picture3d_editor_background_editable))
        }
        business.highlight(false)
        business.exitSelectText()
        business.hide()
        (getUIController() as? EditorSuperTextUIController)?.onEnterAdjustState()
        val adjustState = EditorSuperTextAdjustState(mPictureContext, mRootView, getEditorView())
        mEditablePage.getEditorPhotoDataAdapter()?.removeAllEffectTextureListeners()
        savedImagePack?.bitmap?.let { backupBitmap ->
            if (backupBitmap.isRecycled) {
                GLog.w(TAG, "can't set animation texture because bitmap is recycled")
            } else {
                getEditorView().apply {
                    this.setInterceptRender(true)
                    this.setGestureAlphaAnimation(true)
                    this.setOverlayAlphaAnimation(MutableTexture(backupBitmap), true, false)
                }
            }
        }
        changeState(adjustState)
        inAdjustState = true
        setToolBarClickable(true)
        setBottomActionBarClickable(true)
    }

    /**
     * Only orientation, screen-mode or multi-window changes reset the skip flag and give the
     * editor the page's current visible rect.
     */
    fun onUiConfigChanged(uiConfig: AppUiResponder.AppUiConfig) {
        if (uiConfig.orientation.isChanged() || uiConfig.screenMode.isChanged() || uiConfig.isInMultiWindow.isChanged()) {
            skipDisplayRectUpdate = false
            getEditorView().overridePreviewVisibleRect(mEditablePage.queryPhotoPageVisibleRect())
        }
    }

    override fun isTouchable() = true
    override fun isScrollable() = true
    override fun switchState(fromState: Int, toState: Int) {}
    override fun isNeedExitAnim() = false
    fun updateIconPosition(left: Int, top: Int) = business.updateIconPosition(left, top)
    companion object {
        const val TYPE_SUPER_TEXT = "SuperText"
        private const val TAG = "EditorSuperTextState"
    }

    /**
     * Attached in onOcrFinished and resume; cleared while OCR runs, in adjust mode, on pause and
     * on destroy.
     */
    private val touchListener: PhotoEditorView.OnTouchListener = CallbackRouter(this, 1)
}
