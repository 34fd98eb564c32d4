/*
 * Connects a doodle drawing engine to the photo editor: it builds the pen toolbar, creates a
 * PaintView over the source bitmap and keeps that view's canvas matrix in step with the preview's
 * gesture animator. Control runs through one duplex channel on "DoodleVM/UiState": the section
 * posts DoodleUIBean requests on it, and doodleObserver acts on the beans it receives. Startup
 * order is onCreate, then INIT (listener and toolbar), then START_INIT with a non-null
 * originBitmap (matrix request and paint view creation). Zoom, gesture-animation and UI-config
 * events are turned into further beans or main-thread coroutines. onDestroy undoes the listeners,
 * backgrounds and subscriptions.
 */
package com.oplus.gallery.photoeditor.editingvvm.doodle

import android.graphics.ColorSpace
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.MarginLayoutParamsCompat
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.DoodleRefreshPaintSuspendLambda
import com.oplus.aiunit.vision.DoodleSectionRefreshCoroutine
import com.oplus.aiunit.vision.DoodleZoomCoroutine
import com.oplus.aiunit.vision.DoodleZoomSuspend
import com.oplus.aiunit.vision.GenerateBitmapCoroutine
import com.oplus.aiunit.vision.EditorUiActionRunnable
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.IEditorCustomUI
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateMarginRelative
import com.oplus.gallery.photoeditor.BuildConfig
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewRenderState
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.BallPenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.EraserView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.GeometryView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.LassoView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.MarkView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PencilView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DoodleSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus), IEditorCustomUI, GestureAnimator.OnAnimatedListener {

    companion object {
        const val TAG = "DoodleSection"

        private val sectionSpec = SectionSpec(DoodleSection::class.java)

        val SPEC: SectionSpec
            get() = sectionSpec

        /**
         * Runs once, when the companion is first initialised (for example on the first read of
         * SPEC; the const TAG is inlined and does not trigger it). It registers the default paint
         * attributes with BALLPEN as the default type, using the application-wide context rather
         * than any section's context.
         */
        init {
            Toolkit.setDefaultPaintAttrs(
                ContextGetter.context,
                getDoodleDefaultAttrs(),
                Paint.Type.BALLPEN
            )
        }

        /**
         * Builds two default paints, for BALLPEN and PEN. Both use the ordinal of Stroke.TYPE3 as
         * the stroke value, and the float arguments are passed to Paint unchanged.
         */
        private fun getDoodleDefaultAttrs(): ArrayList<Paint> {
            val defaultAttrs = arrayListOf<Paint>()
            val defaultStroke = Paint.Stroke.TYPE3
            defaultAttrs.add(Paint(Paint.Type.BALLPEN, defaultStroke.ordinal, 0.93f, 0.25f, 0.25f, 1f))
            defaultAttrs.add(Paint(Paint.Type.PEN, defaultStroke.ordinal, 0f, 0f, 0f, 1f))
            return defaultAttrs
        }
    }

    var paintView: PaintView? = null
    private var toolkit: Toolkit? = null
    private var paintViewAdaptListener: PaintViewAdaptListener? = null
    /**
     * imageTx, imageTy and imageScale keep the last image transform taken from a PaintViewScale.
     * When a field is missing they fall back to 0, 0 and 1, the identity transform.
     */
    internal var imageTx = 0f
    internal var imageTy = 0f
    /**
     * Set by onUiConfigChanged and cleared only when a RENDER_END bean arrives. While it is set,
     * every preview RenderEnd sends a new matrix request.
     */
    private var needsMatrixUpdate = false
    internal var uiChannel: NotifierChannel<Unit>? = null
    internal var imageScale = 1F

    /**
     * Kept in a field so that onDestroy can pass the same lambda instance to unsubscribe. Only
     * RenderEnd is acted on; every other state is just logged.
     */
    private val previewRenderObserver: (PreviewRenderState) -> Unit = { state ->
        when (state) {
            is PreviewRenderState.RenderEnd -> {
                if (needsMatrixUpdate) {
                    updateMatrix()
                }
            }

            else -> {
                GLog.d(TAG) { "[previewRenderObserver] $state" }
            }
        }
    }

    /**
     * Dispatches beans from the DoodleVM channel by id, and any id not listed here is ignored.
     * Like previewRenderObserver, it is held as a field so that unsubscribeDuplexT receives the
     * same reference.
     */
    private val doodleObserver: (DoodleUIBean) -> Unit = { bean ->
        when (bean.id) {
            DoodleBeanId.INIT -> {
                GLog.d(TAG) { "[doodleObserver] init: ${bean.paintViewScale} originBitmap: ${bean.originBitmap}" }
                initPaintViewAdaptListener()
                initDoodleView()
                sectionContentView?.isClickable = true
            }

            DoodleBeanId.REFRESH_PAINT_VIEW -> {
                GLog.d(TAG) { "[doodleObserver] refresh paint view: ${bean.shouldRefreshPaintView}" }
                // Pauses and then resumes the paint view whatever the value of
                // shouldRefreshPaintView, which is only logged here. Nothing happens while
                // paintView is still null.
                paintView?.onPause()
                paintView?.onResume()
            }

            DoodleBeanId.OPERATING_REDO -> {
                GLog.d(TAG) { "[doodleObserver] operating redo" }
                paintView?.redo()
            }

            DoodleBeanId.OPERATING_UNDO -> {
                GLog.d(TAG) { "[doodleObserver] operating undo" }
                paintView?.undo()
            }

            DoodleBeanId.GENERATE_BITMAP -> {
                GLog.d(TAG) { "[doodleObserver] generate bitmap" }
                paintView?.readCanvasData()
            }

            DoodleBeanId.RENDER_END -> {
                GLog.d(TAG) { "[doodleObserver] render end" }
                // Applies the transform carried by the bean, with missing values falling back to
                // identity. It then passes matrixArray to the canvas and clears the pending-update
                // flag, so later preview RenderEnd events stop asking for a matrix.
                imageScale = bean.paintViewScale?.curImgScale ?: 1F
                imageTx = bean.paintViewScale?.curImgTx ?: 0F
                imageTy = bean.paintViewScale?.curImgTy ?: 0F
                paintView?.updateCanvas(bean.paintViewScale?.matrixArray)
                needsMatrixUpdate = false
            }

            DoodleBeanId.START_INIT -> {
                GLog.d(TAG, 3) { "[doodleObserver] start init" }
                // Without a source bitmap nothing is created. When one is present, the matrix
                // request goes out before the paint view exists, so the RENDER_END reply finds a
                // view to update only if it arrives after initPaintView.
                if (bean.originBitmap != null) {
                    updateMatrix()
                    initPaintView(bean)
                }
            }

            else -> {}
        }
    }

    /**
     * Resolved from the bus on first access and then cached, including a null result, so a missing
     * GestureAnimator is not looked up again.
     */
    private val gestureAnimatorLazy: Lazy<GestureAnimator?> = lazy {
        vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")
    }

    internal val gestureAnimator: GestureAnimator? by gestureAnimatorLazy

    /**
     * Requires the section container to be inflated, because the toolkit is looked up inside
     * sectionContainerView. If the host context is null, the toolbar and the title bar keep their
     * current backgrounds.
     */
    private fun initDoodleView() {
        toolkit = sectionContainerView?.findViewById(R.id.doodle_toolkit)
        showRightMasking()
        var color = sectionBus.hostInstance.context?.resources?.getColor(
            R.color.picture3d_editor_title_bar_background,
            null
        )
        if (color != null) {
            toolkit?.setBackground(color)
            sectionBus.rootView.findViewById<RelativeLayout>(R.id.title_bar_container).setBackgroundColor(color)
            sectionBus.rootView.findViewById<View>(R.id.toolbar_container).setBackgroundColor(color)
        }
        // add doodle tool
        val context = toolkit?.context
        // Each pen view is added only when the toolkit has a context. All of them pass false
        // except the last one, GeometryView, which passes true.
        context?.let { toolkit?.addPenView(BallPenView(it, null), false) }
        context?.let { toolkit?.addPenView(PencilView(it, null), false) }
        context?.let { toolkit?.addPenView(MarkView(it, null), false) }
        context?.let { toolkit?.addPenView(PenView(it, null), false) }
        context?.let { toolkit?.addPenView(EraserView(it, null), false) }
        context?.let { toolkit?.addPenView(LassoView(it, null), false) }
        context?.let { toolkit?.addPenView(GeometryView(it, null), true) }
        updatePreviewMargins()
    }

    /**
     * A PaintView is created and attached to the toolkit even when the bitmap has zero size. In
     * that case only the canvas setup below is skipped, and an error is logged.
     */
    private fun initPaintView(bean: DoodleUIBean) {
        paintView = sectionBus.hostInstance.context?.let { PaintView(it) }
        paintView?.let {
            toolkit?.setPaintView(it)
            if (BuildConfig.isRealmeEdition) {
                toolkit?.enableColorExtraction(false)
            }
        }
        val originBitmapWidth = bean.originBitmap?.width ?: 0
        val originBitmapHeight = bean.originBitmap?.height ?: 0
        if (originBitmapWidth != 0 && originBitmapHeight != 0) {
            initPaintViewAdaptListener()
            imageScale = bean.paintViewScale?.curImgScale ?: 1F
            imageTx = bean.paintViewScale?.curImgTx ?: 0F
            imageTy = bean.paintViewScale?.curImgTy ?: 0F
            paintView?.let {
                // The third onCreate argument is true only when the bitmap's color space equals
                // the named DISPLAY_P3 space. Any other space, or a null one, gives false.
                if (bean.originBitmap?.colorSpace == ColorSpace.get(ColorSpace.Named.DISPLAY_P3)) {
                    GLog.d(TAG) { "[initPaintView] originBitmap is display p3" }
                    it.onCreate(originBitmapWidth, originBitmapHeight, true)
                } else {
                    GLog.d(TAG) { "[initPaintView] originBitmap is not display p3" }
                    it.onCreate(originBitmapWidth, originBitmapHeight, false)
                }
                it.enableVibration()
                // The canvas is created and started before listeners are attached and before the
                // bitmap is set as background. The view is then added next to the compare button
                // in the base UI.
                it.initCanvas(bean.paintViewScale?.matrixArray)
                it.onStart()
                it.setUnlimitedScale(true)
                it.addListener(paintViewAdaptListener)
                it.setZoomListener(paintViewAdaptListener)
                vBus.notifyOnce<Any>("PreviewVM/EnableRenderTexture", true)
                it.setBackground(bean.originBitmap)
                addExtraViewToBaseUIView(
                    it,
                    sectionBus.rootView.findViewById<View>(R.id.compare_button)
                )
            }
        } else {
            GLog.e(TAG, "[initPaintView] originBitmapWidth or originBitmapHeight is 0")
        }
    }

    /**
     * Requests a matrix update by sending RENDER_END with the gesture animator's final pose as an
     * affine matrix. The matrix is null when there is no animator. Nothing is sent before onCreate
     * sets uiChannel.
     */
    private fun updateMatrix() {
        uiChannel?.notify(
            DoodleUIBean(
                id = DoodleBeanId.RENDER_END,
                paintViewScale = PaintViewScale(
                    matrix = gestureAnimator?.finalPose?.affine()
                )
            )
        )
    }

    private fun initPaintViewAdaptListener() {
        // This method is called from both INIT and initPaintView. The guard makes sure the gesture
        // listener and the adapter are registered only once.
        if (paintViewAdaptListener != null) {
            GLog.d(TAG, 3) { "paintViewAdaptListener is !=null" }
            return
        }
        gestureAnimator?.addAnimatedListener(this)
        paintViewAdaptListener = object : PaintViewAdaptListener() {
            override fun onAddedNode() {
                super.onAddedNode()
                GLog.d("PaintViewAdaptListener") { "[onAddedNode]" }
                // Every callback moves its work onto Dispatchers.Main through lifecycleScope, so
                // pending work is cancelled with the section's lifecycle.
                lifecycleScope.launch(Dispatchers.Main) {
                    uiChannel?.notify(
                        DoodleUIBean(
                            id = DoodleBeanId.UPDATE_DOODLE_CANVAS_BITMAP,
                            doodleCanvasBitmap = paintView?.canvasBitmap
                        )
                    )
                }
            }

            override fun onGenerateImage() {
                super.onGenerateImage()
                GLog.d("PaintViewAdaptListener") { "[onGenerateImage]" }
                // The callbacks below launch prebuilt coroutine objects, cast to suspend blocks,
                // with this section as the first argument.
                lifecycleScope.launch(
                    Dispatchers.Main,
                    block = GenerateBitmapCoroutine(this@DoodleSection) as suspend CoroutineScope.() -> Unit
                )
            }

            override fun onZoomStart() {
                super.onZoomStart()
                lifecycleScope.launch(
                    Dispatchers.Main,
                    block = DoodleZoomSuspend(this@DoodleSection, null) as suspend CoroutineScope.() -> Unit
                )
            }

            override fun onZoomEnd() {
                super.onZoomEnd()
                lifecycleScope.launch(
                    Dispatchers.Main,
                    block = DoodleSectionRefreshCoroutine(this@DoodleSection, null) as suspend CoroutineScope.() -> Unit
                )
            }

            // Forwards scale and the centre point to DoodleZoomCoroutine. The pr argument is only
            // passed on to the superclass.
            override fun onZooming(scale: Float, cx: Float, cy: Float, pr: Int) {
                super.onZooming(scale, cx, cy, pr)
                lifecycleScope.launch(
                    Dispatchers.Main,
                    block = DoodleZoomCoroutine(this@DoodleSection, scale, cx, cy, null) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

    private fun showRightMasking() {
        // Returns without doing anything if the layout has no right_masking view. Otherwise the
        // mask is shown above its siblings and a UI action is posted.
        val rightMasking = sectionBus.rootView.findViewById<View>(R.id.right_masking) ?: return
        rightMasking.visibility = View.VISIBLE
        rightMasking.bringToFront()
        post(EditorUiActionRunnable(this, 5))
    }

    /**
     * Picks margins by window form: standard landscape gets a start margin from the 24dp
     * dimension, tablet landscape from the 40dp dimension, and every other form gets only a top
     * margin. For example, in portrait the result is start 0 and top equal to the preview top
     * dimension.
     */
    private fun updatePreviewMargins() {
        val uiConfig = (sectionBus.hostInstance as EditingFragment).currentAppUiConfig
        val rootView = sectionBus.rootView
        val resources = rootView.resources
        var marginStart = 0
        var marginTop = 0
        when (WindowSizeForm.getSizeForm(uiConfig)) {
            WindowSizeForm.STANDARD_LANDSCAPE -> {
                marginStart = resources.getDimensionPixelOffset(R.dimen.photo_editor_margin_24_dp)
            }

            WindowSizeForm.TABLET_LANDSCAPE -> {
                marginStart =
                    resources.getDimensionPixelOffset(R.dimen.photo_editor_margin_40_dp)
            }

            else -> {
                marginTop =
                    resources.getDimensionPixelOffset(R.dimen.picture3d_editor_preview_margin_top)
            }
        }
        // Horizontal padding is cleared before the early return, so it is reset even when the
        // margins already match.
        sectionContainerView?.let {
            it.setPadding(
                0,
                it.paddingTop,
                0,
                it.paddingBottom
            )
            // Layout params that are not MarginLayoutParams count as 0 here. The update is skipped
            // when the current start and top margins already equal the wanted ones.
            if (((it.layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.let { params -> MarginLayoutParamsCompat.getMarginStart(params) } ?: 0) == marginStart
                && ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) == marginTop) {
                return
            }

            // The end margin is kept as it is and the bottom margin is forced to 0.
            it.updateMarginRelative(
                start = marginStart,
                top = marginTop,
                end = (it.layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.let { params -> MarginLayoutParamsCompat.getMarginEnd(params) } ?: 0,
                bottom = 0
            )
        }
    }

    /**
     * Losing focus sends shouldRefreshPaintView as true, and gaining focus sends it as false.
     */
    fun focusChange(gainFocus: Boolean) {
        uiChannel?.notify(
            DoodleUIBean(
                id = DoodleBeanId.REFRESH_PAINT_VIEW,
                shouldRefreshPaintView = !gainFocus
            )
        )
    }

    /**
     * Chooses the landscape toolbar layout when the editor is in landscape.
     */
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.picture3d_editor_doodle_toolbar_landscape
        } else {
            R.layout.picture3d_editor_doodle_toolbar
        }
    }

    override fun getContainerViewID(): Int {
        return R.id.toolbar_container
    }

    override fun getContainerViewHeightResourceId(): Int {
        return R.dimen.picture3d_doodle_text_container_bar_height
    }

    override fun getContainerViewWidthResourceId(): Int {
        return R.dimen.picture3d_editor_doodle_toolbar_width_landscape
    }

    /**
     * Does nothing until a paint view exists. Otherwise it asks for the canvas matrix to match the
     * animation's final pose.
     */
    override fun onAnimationStart(animId: Int) {
        GLog.d(TAG) { "[onAnimationStart]" }
        if (paintView == null) {
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            updateMatrix()
        }
    }

    /**
     * onAnimationStop and onAnimationUpdated report the animation state as ANIMATE_UPDATED, with
     * false when the animation stops and true on each update.
     */
    override fun onAnimationStop(animId: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            uiChannel?.notify(
                DoodleUIBean(
                    id = DoodleBeanId.ANIMATE_UPDATED,
                    isAnimateUpdated = false
                )
            )
        }
    }

    override fun onAnimationUpdated(animId: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            uiChannel?.notify(
                DoodleUIBean(
                    id = DoodleBeanId.ANIMATE_UPDATED,
                    isAnimateUpdated = true
                )
            )
        }
    }

    override fun onCallAfterEditorScheme() {
        showRightMasking()
    }

    override fun onCallBeforeEditorScheme() {
        showRightMasking()
    }

    /**
     * The channel is subscribed before INIT is sent. A notify on a null uiChannel would be dropped
     * without any error.
     */
    override fun onCreate() {
        super.onCreate()
        uiChannel = vBus.subscribeDuplexT("DoodleVM/UiState", doodleObserver)
        vBus.subscribeT<PreviewRenderState>("PreviewVM/PreviewRenderState", previewRenderObserver)
        uiChannel?.notify(
            DoodleUIBean(
                id = DoodleBeanId.INIT,
                paintViewScale = PaintViewScale(
                    matrix = gestureAnimator?.finalPose?.affine()
                )
            )
        )
    }

    /**
     * Detaches the paint view's listeners before destroying it. It then clears the backgrounds set
     * in initDoodleView, hides the right mask and unsubscribes both observers.
     */
    override fun onDestroy() {
        super.onDestroy()
        paintView?.let {
            removeExtraViewFromBaseUIView(it)
            it.removeListener(paintViewAdaptListener)
            it.removeZoomListener()
            it.onDestroy()
        }
        gestureAnimator?.removeAnimatedListener(this)

        sectionBus.rootView.findViewById<RelativeLayout>(R.id.title_bar_container).setBackgroundColor(android.graphics.Color.TRANSPARENT)
        sectionBus.rootView.findViewById<View>(R.id.toolbar_container).setBackgroundColor(android.graphics.Color.TRANSPARENT)
        sectionBus.rootView.findViewById<View>(R.id.right_masking)?.visibility = View.GONE
        toolkit?.setPadding(
            toolkit?.paddingLeft ?: 0,
            toolkit?.paddingTop ?: 0,
            toolkit?.paddingRight ?: 0,
            toolkit?.paddingBottom ?: 0
        )
        vBus.unsubscribeDuplexT("DoodleVM/UiState", uiChannel, doodleObserver)
        vBus.unsubscribe("PreviewVM/PreviewRenderState", previewRenderObserver)
    }

    override fun onPause() {
        super.onPause()
        paintView?.onPause()
        // After pausing the paint view, it sends REFRESH_DATA with shouldRefreshPaintView set to
        // false.
        uiChannel?.notify(
            DoodleUIBean(
                id = DoodleBeanId.REFRESH_DATA,
                shouldRefreshPaintView = false
            )
        )
    }

    override fun onResume() {
        super.onResume()
        paintView?.onResume()
    }

    override fun onStart() {
        super.onStart()
        paintView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        paintView?.onStop()
    }

    override fun onUiConfigChanged(baseActivity: BaseActivity, flags: Int, config: EditorAppUiConfig) {
        super.onUiConfigChanged(baseActivity, flags, config)
        val bean = vBus.get<DoodleUIBean>("DoodleVM/UiState")
        // A state that is missing or not yet marked counts as the first change. That call only
        // asks for the flag to be set and then returns, so none of the layout work below runs on
        // it.
        if (bean?.isFirstConfigChanged != true) {
            uiChannel?.notify(
                DoodleUIBean(
                    id = DoodleBeanId.CHANGE_UI_CONFIG,
                    isFirstConfigChanged = true
                )
            )
            return
        }
        if (BuildConfig.isRealmeEdition) {
            toolkit?.enableColorExtraction(false)
        }
        // A change that only affects the system bars keeps the toolkit's popup and orientation.
        // Any other change re-orients the toolkit and marks the matrix for an update on the next
        // preview render end.
        if (!config.isSystembarchanged) {
            toolkit?.popupWindowDismiss()
            toolkit?.setToolkitOrientation(EditorUIConfig.getListOrientation(config.appUiConfig))
            needsMatrixUpdate = true
        }
        // The state is read again at this point rather than reusing bean from above.
        if (vBus.get<DoodleUIBean>("DoodleVM/UiState")?.shouldRefreshPaintView == true) {
            lifecycleScope.launch(
                Dispatchers.Main,
                block = DoodleRefreshPaintSuspendLambda(this, null) as suspend CoroutineScope.() -> Unit
            )
        }
        val isLandscape = EditorUIConfig.isEditorLandscape(config.appUiConfig)
        // In landscape the toolkit is placed on the right, and in any other orientation it sits at
        // the bottom.
        toolkit?.setGravity(if (isLandscape) Gravity.RIGHT else Gravity.BOTTOM)
        updatePreviewMargins()
    }
}
