/*
 * Runs an AI graffiti editing screen: the user draws on a PaintView laid over the photo, and the
 * section shows the generation progress, the result and any error. It builds the doodle toolkit,
 * the PaintView, the interactive controls, the hint, the progress capsule and the effect view. It
 * trades AIGraffitiUiBean messages over the "AIGraffitiVM/UiState" duplex channel, and one
 * observer dispatches each incoming bean by its id. The channel must be subscribed in onCreate
 * before any notify can go out, and a START_INIT bean carrying a bitmap is what creates and starts
 * the PaintView. A "used,max" string, persisted after every result, gates generation, and
 * PaintView zoom callbacks are mirrored onto the preview's GestureAnimator.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorSpace
import android.graphics.Rect
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.UiThread
import androidx.lifecycle.lifecycleScope

import com.garberex.appcompat.button.COUIButton
import com.oplus.aiunit.meowai.client.AIGraffitiClient
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.IEditorCustomUI
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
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
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.track.AIGraffitiTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.ui.AIGraffitiGuideDialog
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.view.AIGraffitiInteractiveView
import com.oplus.gallery.photoeditor.editingvvm.doodle.PaintViewAdaptListener
import com.oplus.gallery.photoeditor.editingvvm.notification.GotItDialogAction
import com.oplus.gallery.photoeditor.editingvvm.notification.GotItMessageDialogAction
import com.oplus.gallery.photoeditor.editingvvm.notification.NetworkErrorDialogAction
import com.oplus.gallery.photoeditor.editingvvm.notification.RetryDialogAction
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAction
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewRenderState
import com.oplus.gallery.photoeditor.widget.EditorCompareButton
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.BallPenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.EraserView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * As IEditorCustomUI it supplies the toolbar layout and container ids. As
 * GestureAnimator.OnAnimatedListener it receives preview animation events, resyncs the PaintView
 * matrix and reports animation state on the UI channel.
 */
class AIGraffitiSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus), IEditorCustomUI, GestureAnimator.OnAnimatedListener {
    /**
     * Matrix resync after a layout change is delayed until the preview has finished a render. That
     * way the pose read by updateMatrix reflects the new layout. Any other render state is only
     * logged.
     */
    private val renderStateListener: (PreviewRenderState) -> Unit = {
        if (it is PreviewRenderState.RenderEnd) {
            if (needsMatrixUpdate) {
                updateMatrix()
            }
        } else {
            GLog.d(TAG, it.toString())
        }
    }

    /**
     * Holds the duplex channel returned by the subscription in onCreate. Until then it is null,
     * and every ?.notify call in this class silently does nothing.
     */
    internal var uiStateChannel: NotifierChannel<Unit>? = null

    private var stateView: AIGraffitiStateView? = null
    /**
     * Shows the merged original-plus-doodle image and its recognition and enhance animations. The
     * compare button hides it while pressed.
     */
    internal var effectView: AIGraffitiEffectView? = null
    internal var interactiveView: AIGraffitiInteractiveView? = null
    private var hintView: View? = null
    private var hintImageView: ImageView? = null
    private var hintTextView: SuitableSizeTextView? = null
    private var tipsButton: ImageButton? = null
    /**
     * Its label shows remaining and maximum uses. It starts disabled and is enabled only by
     * updateButtonStatus.
     */
    internal var generateButton: COUIButton? = null
    /**
     * The generate button's surrounding view. setViewsVisible hides it together with the tools.
     */
    private var bottomBarSpacer: View? = null
    internal var compareButton: EditorCompareButton? = null
    private var adjustmentBar: View? = null

    private var toolbarLayout: RelativeLayout? = null
    private var toolkit: Toolkit? = null
    /**
     * Created only in initPaintView, which runs when a START_INIT bean carries an origin bitmap.
     * Every lifecycle forward uses ?. because it may still be null.
     */
    var paintView: PaintView? = null
    /**
     * Also acts as a guard. Once it is non-null, initListener returns early, so listeners are
     * never registered twice.
     */
    private var paintViewListener: PaintViewAdaptListener? = null
    /**
     * Becomes the PaintView background. Its width and height decide whether the PaintView gets set
     * up at all.
     */
    internal var originBitmap: Bitmap? = null

    internal var aiGraffitiClient: AIGraffitiClient? = null

    // Image transformation data cache
    internal var imageScale: Float = 1.0f
    /**
     * The last pan values applied. applyZoomTransform computes each new translation as the
     * difference from these and then overwrites them.
     */
    internal var imageTranslateX: Float = 0.0f
    internal var imageTranslateY: Float = 0.0f
    /**
     * Set from the first onZooming callback while zoomFocusCaptured is false. Later callbacks
     * leave them unchanged until that flag is cleared.
     */
    internal var zoomFocusX: Float = 0.0f
    internal var zoomFocusY: Float = 0.0f
    internal var zoomFocusCaptured: Boolean = false

    // AIGC useTime control para
    internal var usedCount = 0  // 已使用的次数
    internal var maxCount = 0 // 最大可使用次数
    /**
     * Persisted as "used,max" and parsed in onCreate. When the key is missing, the default
     * "0,$MAX_TIME" yields usedCount 0 and maxCount 10.
     */
    internal var usedTimeRecord: String =
        ConfigAbilityWrapper.getString(SHARED_PREF_KEY_AI_GRAFFITI_USED_TIME) ?: "0,$MAX_TIME"
    /**
     * While this is true, showRetryDialog returns without posting another dialog.
     */
    internal var retryDialogShown = false
    /**
     * Captured once in onCreate from the current UI config. initDoodleView reads it for the
     * toolbar margin, while later layout passes take the orientation as a parameter.
     */
    internal var isLandscape = false

    /**
     * Set by onUiConfigChanged when the system bars did not change. renderStateListener consumes
     * it on the next RenderEnd, and the RENDER_END branch clears it.
     */
    private var needsMatrixUpdate = false

    /**
     * Looked up from the bus on first access and cached by lazy, including a null result. Every
     * use therefore goes through ?.
     */
    private val gestureAnimator by lazy {
        vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")
    }

    /**
     * Dispatches each UI-state bean by its id. Ids not listed here fall into the else branch,
     * which reacts only to STATUS_FAIL.
     */
    private val aiGraffitiObserver: (AIGraffitiUiBean) -> Unit = {
        val vmExitTime = 0L
        when (it.id) {
            // The listener must exist before the toolkit is built. Making the section content
            // clickable lets it consume touches rather than pass them to the views beneath.
            AIGraffitiBeanId.INIT -> {
                GLog.d(TAG, "ui state observer init: ${it.status}")
                initListener()
                initDoodleView()
                sectionContentView?.isClickable = true
            }

            // Cycles the PaintView through onPause and onResume. focusChange, updatePaintView and
            // onUiConfigChanged all send this id.
            AIGraffitiBeanId.REFRESH_PAINT_VIEW -> {
                GLog.d(TAG, "ui state observer refresh paint view: ${it.shouldRefreshPaintView}")
                paintView?.onPause()
                paintView?.onResume()
            }

            // Forwards to the PaintView. Its onRedone callback then sends REFRESH_PAINT_VIEW
            // through updatePaintView, and undo below follows the same path.
            AIGraffitiBeanId.OPERATING_REDO -> {
                GLog.d(TAG, "redo called")
                paintView?.redo()
            }

            AIGraffitiBeanId.OPERATING_UNDO -> {
                GLog.d(TAG, "undo called")
                paintView?.undo()
            }

            // The generation lifecycle is START, then SUCCESS (or a failure in the else branch),
            // then IDLE when the user leaves the result.
            AIGraffitiBeanId.GENERATE_BITMAP -> {
                GLog.d(TAG, "ai graffiti ui state observer generate bitmap,${it.status}, ${it.errorCode}")
                when (it.status) {
                    // Reads the canvas before the UI switches to the processing state, which hides
                    // the tools and shows the capsule in optimizing mode.
                    AIGraffitiStatus.STATUS_START -> {
                        // 读取画布数据
                        paintView?.readCanvasData()
                        GLog.d(TAG, "paintView?.readCanvasData()")
                        runOnUiThreadImmediate {
                            enterOptimizeProcessingState()
                        }
                    }

                    // The enhance animation starts before the capsule is hidden, and the result
                    // controls are then shown. exitOptimizeProcessingState runs last: it counts
                    // the use and, for error code 0, re-enables the generate button.
                    AIGraffitiStatus.STATUS_SUCCESS -> {
                        startQualityEnhanceAnimation()
                        hideProgressCapsuleOnUiThread()
                        hintTextView?.visibility = View.VISIBLE
                        hintImageView?.visibility = View.VISIBLE
                        tipsButton?.apply {
                            // Bring the tips button to the front so that it can be clicked.
                            bringToFront()
                            visibility = View.VISIBLE
                        }
                        adjustmentBar?.visibility = View.VISIBLE
                        compareButton?.setVisible(true)
                        AIGraffitiTrackHelper.trackAction(
                            3,
                            it.errorCode,
                            it.refuseType,
                            vmExitTime
                        )
                        exitOptimizeProcessingState(it.errorCode)
                    }

                    // Reached from the state view's next action. It drops the result controls,
                    // restores the drawing tools and reads the canvas again.
                    AIGraffitiStatus.STATUS_IDLE -> {
                        hideStateView()
                        setViewsVisible(true)

                        adjustmentBar?.visibility = View.GONE
                        paintView?.readCanvasData()
                        compareButton?.setVisible(false)
                    }

                    else -> {}
                }
            }

            // Takes scale and translation from the bean and falls back to 1, 0, 0 when
            // paintViewScale is absent. It then applies the matrix array to the PaintView canvas
            // and clears the pending-update flag.
            AIGraffitiBeanId.RENDER_END -> {
                GLog.w(TAG, "ui state observer render end")
                imageScale = it.paintViewScale?.curImgScale ?: 1.0f
                imageTranslateX = it.paintViewScale?.curImgTx ?: 0.0f
                imageTranslateY = it.paintViewScale?.curImgTy ?: 0.0f
                GLog.w(TAG, "ui state observer render matrix: $needsMatrixUpdate, $imageScale, $imageTranslateX, $imageTranslateY")

                paintView?.updateCanvas(it.paintViewScale?.matrixArray)
                needsMatrixUpdate = false
            }

            // Sent by the tips button and by resetToInitialState. A bean without an origin bitmap
            // is ignored. Otherwise updateMatrix first sends RENDER_END with the current pose, and
            // then the PaintView is built from the bean.
            AIGraffitiBeanId.START_INIT -> {
                GLog.w(TAG, "ui state observer start init")
                if (it.originBitmap != null) {
                    updateMatrix()
                    initPaintView(it)
                }
            }

            else -> {
                // A failure still goes through exitOptimizeProcessingState, so it consumes one use
                // and then picks a dialog or toast from the error code.
                if (it.status == AIGraffitiStatus.STATUS_FAIL) {
                    exitOptimizeProcessingState(it.errorCode)
                    AIGraffitiTrackHelper.trackAction(
                        2,
                        it.errorCode,
                        it.refuseType,
                        vmExitTime
                    )
                }
            }
        }
    }

    /**
     * The guide dialog shows on first use. The network check runs on IO and returns to Main only
     * to post the offline dialog, whose confirm leaves the editor.
     */
    override fun onCreate() {
        super.onCreate()
        if (isFirstUseAIGraffiti()) {
            showGuideDialog()
        }
        AppScope.launch(Dispatchers.IO) {
            if (!NetworkMonitor.isNetworkValidated()) {
                withContext(Dispatchers.Main) {
                    notifyOfflineDialogAction()
                }
            }
        }
        // The subscription must come before any notify below, because uiStateChannel stays null
        // until it returns.
        uiStateChannel = vBus.subscribeDuplexT("AIGraffitiVM/UiState", aiGraffitiObserver)
        vBus.subscribeT("PreviewVM/PreviewRenderState", renderStateListener)
        // While the compare button is held, the effect view goes invisible so the underlying
        // preview shows. It comes back on release.
        val view = sectionBus.rootView.findViewById<EditorCompareButton>(R.id.compare_button)?.apply {
            setCompareButtonTouchEventListener(object : EditorCompareButton.OnCompareButtonTouchEventListener {
                override fun onCompareTouchDown() {
                    effectView?.visibility = View.INVISIBLE
                }

                override fun onCompareTouchUp() {
                    effectView?.visibility = View.VISIBLE
                }
            })
            setVisible(true)
        }
        compareButton = view

        // Created only when a context exists. Every step that follows, including orientation
        // layout, then no-ops on null.
        interactiveView = context?.let { AIGraffitiInteractiveView(it) }
        isLandscape = EditorUIConfig.isEditorLandscape(sectionBus.hostInstance.currentAppUiConfig)

        interactiveView?.apply {
            bottomBarSpacer = aiGraffitiGenerateButtonView
            generateButton = aiGraffitiGenerateButton
            generateButton?.apply {
                // For example, "3,10" gives usedCount 3 and maxCount 10, so the label shows 7 of
                // 10. A record without exactly two parts falls back to 0 and MAX_TIME. A
                // non-numeric part makes toInt throw NumberFormatException.
                val useTimes = usedTimeRecord.split(",")
                usedCount = if (useTimes.size == 2) useTimes[0].toInt() else 0
                maxCount = if (useTimes.size == 2) useTimes[1].toInt() else MAX_TIME
                val remainTimes =
                    (maxCount - usedCount).coerceAtLeast(0)
                val text =
                    context?.resources?.getString(
                        com.oplus.gallery.basebiz.R.string.common_generate,
                        remainTimes,
                        maxCount
                    )
                setText(text, TextView.BufferType.NORMAL)
                isEnabled = false
            }
            tipsButton = aiGraffitiTipsButton
            adjustmentBar = aiGraffitiAdjustmentBar
        }
        interactiveView?.let {
            addExtraViewToBaseUIView(it)
        }
        // Tapping tips restarts drawing by asking for a START_INIT in the idle status.
        interactiveView?.setOnTipsClickListener {
            uiStateChannel?.notify(
                AIGraffitiUiBean(
                    id = AIGraffitiBeanId.START_INIT,
                    status = AIGraffitiStatus.STATUS_IDLE
                )
            )
        }

        interactiveView?.setOnAdjustmentBarClickListener {
            // 点击调整条，不做处理
        }

        // When usedCount reaches maxCount, for example 10 of 10, the tips dialog appears instead,
        // and its OK button exits the editor.
        interactiveView?.setOnGenerateButtonClickListener {
            // 点击生成按钮：次数用完时提示，否则通知生成
            if (usedCount >= maxCount) {
                showFrequentUseTips()
            } else {
                vBus.notifyOnce("AIGraffitiVM/Generate")
            }
        }

        // Margins and button sizes are set before INIT is sent. The bean carries the preview's
        // final pose as an affine matrix.
        updateLayoutForOrientation(isLandscape)
        val paintViewScale = gestureAnimator?.finalPose?.affine()
        uiStateChannel?.notify(
            AIGraffitiUiBean(id = AIGraffitiBeanId.INIT,
            paintViewScale = PaintViewScale(matrix = paintViewScale))
        )

        // Inflated with the root view only for layout params and not attached (attachToRoot is
        // false). It is then added through addExtraViewToBaseUIView.
        hintView = layoutInflater.inflate(
            R.layout.picture3d_editor_group_photo_hint_view,
            sectionBus.rootView as ViewGroup,
            false
        )
        hintView?.let {
            addExtraViewToBaseUIView(it, compareButton)
        }
        // The hint text is parsed from HTML in legacy mode. It stays invisible until a generation
        // succeeds.
        hintTextView = hintView?.findViewById<SuitableSizeTextView>(R.id.editor_group_photo_hint_tv)?.also {
            it.visibility = View.INVISIBLE
            it.text = Html.fromHtml(
                resources?.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_realme_graffiti),
                Html.FROM_HTML_MODE_LEGACY
            )
        }
        hintImageView = hintView?.findViewById<ImageView>(R.id.editor_group_photo_hint_iv)?.also {
            it.visibility = View.INVISIBLE
        }
        updateHintLayout(isLandscape)

        // The effect view is created only once. Its displayRectGetter reads the animator each time
        // it is called, so it always sees the current display rect rather than the one at
        // creation.
        if (effectView == null) {
            val currentContext = sectionBus.hostInstance.context
            if (currentContext == null) {
                GLog.e(TAG, "Failed to create effect view: context is null")
            } else {
                val newEffectView = AIGraffitiEffectView(currentContext)
                addExtraViewToBaseUIView(newEffectView, paintView)
                newEffectView.init()
                newEffectView.displayRectGetter = {
                    gestureAnimator?.displayRect
                }

                val animator = vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")
                animator?.let {
                    newEffectView.setOriginImageSize(it.imageWidth.toInt(), it.imageHeight.toInt())
                }

                effectView = newEffectView
                // Brings the section container above the newly added effect view so the toolbar
                // stays on top.
                sectionContainerView?.bringToFront()
            }
        }
        AIGraffitiTrackHelper.trackAction(5, 0, 0, 0L)
    }

    override fun onResume() {
        super.onResume()
        paintView?.onResume()
    }

    /**
     * Besides pausing the PaintView, it notifies REFRESH_DATA with shouldRefreshPaintView false.
     */
    override fun onPause() {
        super.onPause()
        paintView?.onPause()
        uiStateChannel?.notify(
            AIGraffitiUiBean(
                id = AIGraffitiBeanId.REFRESH_DATA,
                shouldRefreshPaintView = false
            )
        )
    }

    /**
     * The first config change after entering only records isFirstConfigChanged and returns. Later
     * changes realign the toolkit, flag a matrix resync, refresh the PaintView when the state asks
     * for it and reposition the toolbar. The orientation layout is posted so it runs after the
     * current message.
     */
    override fun onUiConfigChanged(baseActivity: BaseActivity, changeFlags: Int, config: EditorAppUiConfig) {
        super.onUiConfigChanged(baseActivity, changeFlags, config)
        val isLand = EditorUIConfig.isEditorLandscape(config.appUiConfig)
        if (BuildConfig.isRealmeEdition) {
            toolkit?.enableColorExtraction(false)
        }
        post {
            updateLayoutForOrientation(isLand)
        }
        // A missing cached bean or a false flag both count as the first change.
        if (vBus.get<AIGraffitiUiBean>("AIGraffitiVM/UiState")?.isFirstConfigChanged != true) {
            uiStateChannel?.notify(
                AIGraffitiUiBean(
                    id = AIGraffitiBeanId.CHANGE_UI_CONFIG,
                    isFirstConfigChanged = true
                )
            )
            return
        }
        // Only a real layout change, not a system bar change, resets toolkit orientation and
        // defers the matrix update to the next RenderEnd.
        if (!config.isSystembarchanged) {
            toolkit?.popupWindowDismiss()
            val orientation = EditorUIConfig.getListOrientation(config.appUiConfig)
            toolkit?.setToolkitOrientation(orientation)
            needsMatrixUpdate = true
        }
        // focusChange sets this to true when the window loses focus.
        val shouldRefreshPaintView =
            vBus.get<AIGraffitiUiBean>("AIGraffitiVM/UiState")?.shouldRefreshPaintView ?: false

        if (shouldRefreshPaintView) {
            lifecycleScope.launch(Dispatchers.Main) {
                val paintViewScale = gestureAnimator?.finalPose?.affine()

                uiStateChannel?.notify(
                    AIGraffitiUiBean(
                        id = AIGraffitiBeanId.REFRESH_PAINT_VIEW,
                        paintViewScale = PaintViewScale(matrix = paintViewScale)
                    )
                )
            }
        }
        interactiveView?.setTipsButtonEnable(true)
        // The non-null cast needs toolbarLayout to have been found in initDoodleView. Otherwise it
        // throws.
        val toolbarLayoutParams = (toolbarLayout?.layoutParams as RelativeLayout.LayoutParams).apply {
            this.addRule(RelativeLayout.ALIGN_PARENT_END)
            // In landscape the toolkit sticks to the right with no bottom margin. In portrait it
            // sits at the bottom with the graffiti toolkit bottom dimension.
            if (isLand) {
                toolkit?.setGravity(Gravity.RIGHT)
                bottomMargin = 0
            } else {
                toolkit?.setGravity(Gravity.BOTTOM)
                bottomMargin = resources?.getDimensionPixelSize(R.dimen.base_editor_menu_item_graffiti_toolkit_bottom) ?: 0
            }
        }
        toolbarLayout?.layoutParams = toolbarLayoutParams
    }

    /**
     * The content layout is picked by the editor's landscape check on the given config.
     */
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int =
        if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.picture3d_editor_ai_graffiti_toolbar_landscape
        } else {
            R.layout.picture3d_editor_ai_graffiti_toolbar
        }

    override fun getContainerViewID(): Int = R.id.toolbar_container

    override fun getContainerViewWidthResourceId(): Int =
        R.dimen.picture3d_editor_ai_graffiti_toolbar_width_landscape

    override fun getContainerViewHeightResourceId(): Int = R.dimen.picture3d_sticker_container_bar_height

    override fun onStart() {
        super.onStart()
        paintView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        paintView?.onStop()
    }

    /**
     * Both the before and after editor scheme callbacks re-show the right masking view.
     */
    override fun onCallAfterEditorScheme() {
        showRightMasking()
    }

    override fun onCallBeforeEditorScheme() {
        showRightMasking()
    }

    /**
     * Returns quietly when the root has no right masking view. The state view layout is posted
     * because it reads global rects that are only valid after layout.
     */
    private fun showRightMasking() {
        val rightMasking = sectionBus.rootView.findViewById<View>(R.id.right_masking) ?: return
        rightMasking.visibility = View.VISIBLE
        rightMasking.bringToFront()
        post {
            updateStateViewLayout()
        }
    }

    /**
     * Needs sectionContainerView to be inflated. It finds the toolbar and toolkit, gives the title
     * bar the same background color as the toolkit (onDestroy resets it to transparent) and adds a
     * ball pen view and an eraser view.
     */
    private fun initDoodleView() {
        toolbarLayout = sectionContainerView?.findViewById<RelativeLayout>(R.id.toolbar_layout)
        if (!isLandscape) {
            // The cast requires the toolbar layout to exist in the content layout, and in portrait
            // only.
            val layoutParams = toolbarLayout?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin =
                resources?.getDimensionPixelSize(R.dimen.base_editor_menu_item_graffiti_toolkit_bottom) ?: 0
        }
        toolkit = sectionContainerView?.findViewById<Toolkit>(R.id.ai_graffiti_toolkit)
        showRightMasking()
        sectionBus.hostInstance.context?.resources?.let { res ->
            val backgroundColor = res.getColor(R.color.picture3d_editor_title_bar_background, null)
            toolkit?.setBackground(backgroundColor)
            sectionBus.rootView.findViewById<RelativeLayout>(R.id.title_bar_container)
                .setBackgroundColor(backgroundColor)
        }
        val toolkitContext = toolkit?.context
        val ballPenView = toolkitContext?.let { BallPenView(it, null) }
        if (ballPenView != null) {
            toolkit?.addPenView(ballPenView, false)
        }
        val eraserView = toolkitContext?.let { EraserView(it, null) }
        if (eraserView != null) {
            toolkit?.addPenView(eraserView, true)
        }
    }

    /**
     * Needs paintViewListener. The initListener call below creates it before it is attached. A
     * bitmap with zero or missing size leaves the new PaintView linked to the toolkit but never
     * started or added to the screen.
     */
    private fun initPaintView(bean: AIGraffitiUiBean) {
        paintView = sectionBus.hostInstance.context?.let { PaintView(it) }
        paintView?.let {
            toolkit?.setPaintView(it)
            if (BuildConfig.isRealmeEdition) {
                toolkit?.enableColorExtraction(false)
            }
        }
        originBitmap = bean.originBitmap
        val bitmapWidth = originBitmap?.width ?: 0
        val bitmapHeight = originBitmap?.height ?: 0
        if (bitmapWidth != 0 && bitmapHeight != 0) {
            initListener()
            imageScale = bean.paintViewScale?.curImgScale ?: 1.0f
            imageTranslateX = bean.paintViewScale?.curImgTx ?: 0.0f
            imageTranslateY = bean.paintViewScale?.curImgTy ?: 0.0f
            // The order matters: create with the bitmap size and a Display P3 flag, set the
            // initial canvas matrix, start, attach listeners, then turn on preview render texture
            // before setting the background and adding the view.
            paintView?.let { paint ->
                if (originBitmap?.colorSpace == ColorSpace.get(ColorSpace.Named.DISPLAY_P3)) {
                    paint.onCreate(bitmapWidth, bitmapHeight, true)
                } else {
                    paint.onCreate(bitmapWidth, bitmapHeight, false)
                }
                paint.enableVibration()
                paint.initCanvas(bean.paintViewScale?.matrixArray)
                paint.onStart()
                paint.setUnlimitedScale(true)
                paint.addListener(paintViewListener)
                paint.setZoomListener(paintViewListener)
                vBus.notifyOnce<Any>("PreviewVM/EnableRenderTexture", true)
                paint.setBackground(originBitmap)
                paint.canvasBitmap
                addExtraViewToBaseUIView(paint, compareButton)
            }
        } else {
            GLog.e(TAG, "initPaintView: origin bitmap size is invalid.")
        }
    }

    /**
     * Creates the progress capsule on first call: invisible, capsule width, centred, and its next
     * action sends GENERATE_BITMAP with the idle status. It then positions the capsule from a
     * fresh orientation read. The local isLandscape hides the field.
     */
    internal fun updateStateViewLayout() {
        val context = sectionBus.hostInstance.context ?: return
        if (stateView == null) {
            val widthAI = context.resources.getDimensionPixelSize(R.dimen.picture3d_progress_capsule_width)
            val layoutParams = RelativeLayout.LayoutParams(widthAI, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            stateView = AIGraffitiStateView(context).apply {
                visibility = View.INVISIBLE
                this.layoutParams = layoutParams
                this.setActionNextClickListener {
                    uiStateChannel?.notify(
                        AIGraffitiUiBean(
                            id = AIGraffitiBeanId.GENERATE_BITMAP,
                            status = AIGraffitiStatus.STATUS_IDLE
                        )
                    )
                }
            }
            stateView?.let { addExtraViewToBaseUIView(it) }
        }
        val resource = sectionBus.hostInstance.context?.resources ?: return
        val isLandscape = EditorUIConfig.isEditorLandscape(sectionBus.hostInstance.currentAppUiConfig)
        // stateView is non-null here because the block above creates it whenever it is missing.
        val stateLayoutParams = stateView!!.layoutParams as RelativeLayout.LayoutParams
        // In landscape the capsule sits just above the title bar container: top = bar top −
        // (capsule height + margin). It is centred on the display rect, so centerX 900 and width
        // 300 give leftMargin 750. In portrait its top equals the toolkit's top, centred
        // horizontally.
        val stateLayoutTopMargin = if (isLandscape) {
            val titleBarContainer = Rect()
            sectionBus.rootView.findViewById<RelativeLayout>(R.id.title_bar_container)
                .getGlobalVisibleRect(titleBarContainer)

            val bottomMargin = resource
                .getDimensionPixelSize(R.dimen.picture3d_eliminate_state_layout_margin_bottom)
            val stateHeight = stateView!!.layoutHeight + bottomMargin
            val top = titleBarContainer.top - stateHeight
            stateLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            stateLayoutParams.leftMargin =
                (gestureAnimator?.displayRect?.centerX()?.toInt() ?: 0) - stateLayoutParams.width / 2
            stateLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            top
        } else {
            val toolbar = Rect()
            toolkit?.getGlobalVisibleRect(toolbar)
            stateLayoutParams.leftMargin = 0
            stateLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            stateLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            toolbar.top
        }

        stateLayoutParams.topMargin = stateLayoutTopMargin
        stateView?.layoutParams = stateLayoutParams
        stateView?.bringToFront()
    }

    /**
     * Hides the tools before placing the capsule, so its position is computed against the
     * processing layout.
     */
    internal fun enterOptimizeProcessingState() {
        setViewsVisible(false)
        updateStateViewLayout()
        stateView?.let {
            it.show()
            it.enterOptimizingState()
        }
    }

    private fun hideStateView() {
        hintTextView?.visibility = View.INVISIBLE
        hintImageView?.visibility = View.INVISIBLE
        stateView?.hide()
    }

    /**
     * Confirming hides the capsule and returns to the drawing state through START_INIT.
     */
    private fun showNetworkErrorDialog() {
        vBus.notifyOnce<Any>(
            "NotificationVM/NotificationAction",
            NetworkErrorDialogAction(object : NotificationAction.IConfirmCallback {
                override fun onPositiveButtonClicked(activity: Activity) {
                    hideProgressCapsuleOnUiThread()
                    resetToInitialState()
                }
            })
        )
    }

    /**
     * Negative returns to drawing. Positive sends Generate again, leaving the capsule in place.
     */
    private fun showRetryDialog() {
        if (retryDialogShown) {
            return
        }
        vBus.notifyOnce<Any>(
            "NotificationVM/NotificationAction",
            RetryDialogAction(
                R.string.picture3d_editor_text_image_graffiti_error_offline_title,
                object : NotificationAction.IConfirmCallback {
                    override fun onNegativeButtonClicked() {
                        hideProgressCapsuleOnUiThread()
                        resetToInitialState()
                    }

                    override fun onPositiveButtonClicked(activity: Activity) {
                        vBus.notifyOnce<Any>("AIGraffitiVM/Generate")
                    }
                }
            )
        )
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden controls free their layout space while
     * processing.
     */
    @UiThread
    private fun setViewsVisible(visible: Boolean) {
        tipsButton?.visibility = if (visible) View.VISIBLE else View.GONE
        toolkit?.visibility = if (visible) View.VISIBLE else View.GONE
        generateButton?.visibility = if (visible) View.VISIBLE else View.GONE
        bottomBarSpacer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Clears the effect image, restarts the PaintView and adds it to the UI again, restores the
     * tools, hides the hint, then asks for START_INIT in the idle status.
     */
    internal fun resetToInitialState() {
        effectView?.clearContent()
        adjustmentBar?.visibility = View.GONE
        paintView?.let {
            it.onStart()
            addExtraViewToBaseUIView(it, compareButton)
        }
        setViewsVisible(true)

        hintTextView?.visibility = View.INVISIBLE
        hintImageView?.visibility = View.INVISIBLE
        uiStateChannel?.notify(
            AIGraffitiUiBean(
                id = AIGraffitiBeanId.START_INIT,
                status = AIGraffitiStatus.STATUS_IDLE
            )
        )
    }

    /**
     * Reads the first-use flag and returns true when the key has never been written.
     */
    internal fun isFirstUseAIGraffiti(): Boolean =
        ConfigAbilityWrapper.getBoolean(SHARED_PREF_KEY_FIRST_USE, true, false)

    /**
     * The dialog has only a positive button, and pressing it leaves the editor.
     */
    internal fun showFrequentUseTips() {
        vBus.notifyOnce<Any>(
            "NotificationVM/NotificationAction",
            NotificationAction.ConfirmDialogAction(
                messageString = context?.resources?.getString(R.string.picture3d_editor_text_function_use_frequently_tips),
                positiveButtonTextResId = com.oplus.gallery.basebiz.R.string.common_ok,
                confirmCallback = object : NotificationAction.IConfirmCallback {
                    override fun onPositiveButtonClicked(activity: Activity) {
                        exit()
                    }
                }
            )
        )
    }

    /**
     * Asks the operating VM to run the finish strategy action, which leaves this editing flow.
     */
    internal fun exit() {
        vBus.notifyOnce<Any>("OperatingVM/Action", OperatingAction(R.id.action_finish_strategy))
    }

    /**
     * When the guide is dismissed, the settings ability records that graffiti has been used. use{}
     * closes the ability afterwards. Nothing happens without a context.
     */
    internal fun showGuideDialog() {
        sectionBus.hostInstance.context?.let {
            AIGraffitiGuideDialog(it, usedTimeRecord).apply {
                setOnDismissListener { _ ->
                    (it.applicationContext as? GalleryApplication)
                        ?.getAppAbility(ISettingsAbility::class.java)
                        ?.use { ability -> ability.markAiGraffitiUsed() }
                }
                show()
            }
        }
    }

    /**
     * Posted from onCreate when the network is not validated. Confirming exits the editor.
     */
    internal fun notifyOfflineDialogAction() {
        val action = GotItMessageDialogAction(
            R.string.picture3d_editor_text_image_graffiti_enhance_offline_title,
            R.string.picture3d_editor_aihd_disable_policy,
            object : NotificationAction.IConfirmCallback {
                override fun onPositiveButtonClicked(activity: Activity) {
                    exit()
                }
            }
        )
        vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    /**
     * A zoom-callback update (isUpdateView true) is skipped unless the cached state reports
     * zooming. Otherwise the preview pans by the focus delta and scales by the ratio of new to old
     * scale. For example, going from scale 2 to 3 at focus (500,400) from (450,380) translates by
     * (−50,−20) and scales by 1.5. A stored scale of 0 or less uses the new scale directly.
     */
    internal fun applyZoomTransform(x: Float, y: Float, bgScale: Float, isUpdateView: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            val isOnZooming =
                vBus.get<AIGraffitiUiBean>("AIGraffitiVM/UiState")?.paintViewScale?.isOnZooming ?: false
            if (!isOnZooming && isUpdateView) return@launch
            val dx = x - imageTranslateX
            val dy = y - imageTranslateY
            val relativeScale = if (imageScale <= 0) bgScale else bgScale / imageScale
            gestureAnimator?.translate(-dx, -dy)
            gestureAnimator?.scale(relativeScale, x, y)
            gestureAnimator?.forceStop()
            imageScale = bgScale
            imageTranslateX = x
            imageTranslateY = y
            paintView?.zooming()
        }
    }

    /**
     * Every result consumes a use, success or failure, and the new count is saved at once. For
     * example, going from 3 to 4 stores "4,10". The error code then picks the follow-up. Only code
     * 0 re-enables the button and hides the capsule directly. Codes 7 and 8 show a toast and
     * reset. The other known codes post a dialog.
     */
    private fun exitOptimizeProcessingState(errorCode: Int?) {
        val imageButton = tipsButton
        if (imageButton != null) {
            imageButton.visibility = View.VISIBLE
            imageButton.visibility = View.VISIBLE
            imageButton.bringToFront()
        }
        usedCount += 1
        val application = context?.applicationContext as? GalleryApplication
        application?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.setAIGraffitiUsedTime("$usedCount,$maxCount")
        }
        GLog.d(TAG, "ExitOptimizeHandleErrorCode $errorCode")
        // Error codes reported with the generation result
        when (errorCode) {
            0 -> {
                updateButtonStatus()
                hideProgressCapsuleOnUiThread()
            }

            // These codes show the retry dialog when the network is validated and the network
            // error dialog when it is not.
            4, 5 -> {
                if (NetworkMonitor.isNetworkValidated()) {
                    showRetryDialog()
                } else {
                    showNetworkErrorDialog()
                }
            }

            2, 6 -> {
                showNetworkErrorDialog()
            }

            3 -> {
                notifySensitiveErrorDialogAction()
            }

            8 -> {
                ToastUtil.showLongToast(R.string.picture_editor_aihd_optimization_busy)
                hideProgressCapsuleOnUiThread()
                resetToInitialState()
            }

            7 -> {
                ToastUtil.showLongToast(R.string.picture_editor_aihd_optimization_timeout)
                hideProgressCapsuleOnUiThread()
                resetToInitialState()
            }

            12 -> {
                notifyTooMoreItemErrorDialogAction()
            }

            13 -> {
                notifyNullPaintErrorDialogAction()
            }

            14 -> {
                notifySpaceErrorDialogAction()
            }

            15 -> {
                notifyPaintPeopleErrorDialogAction()
            }

            else -> {
                showRetryDialog()
                GLog.e(TAG, "AIEGCHandleErrorCode no such error code $errorCode")
            }
        }
    }

    /**
     * All five GotIt error dialogs from here down share one confirm path: hide the capsule, then
     * reset to drawing. They differ only in their message resource.
     */
    private fun notifySensitiveErrorDialogAction() {
        val action = GotItDialogAction(
            R.string.picture3d_editor_text_graffiti_refuse_error,
            object : NotificationAction.IConfirmCallback {
                override fun onPositiveButtonClicked(activity: Activity) {
                    hideProgressCapsuleOnUiThread()
                    resetToInitialState()
                }
            }
        )
        vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    private fun notifyTooMoreItemErrorDialogAction() {
        val action = GotItDialogAction(
            R.string.picture3d_editor_text_image_graffiti_error_more_than_one_title,
            object : NotificationAction.IConfirmCallback {
                override fun onPositiveButtonClicked(activity: Activity) {
                    hideProgressCapsuleOnUiThread()
                    resetToInitialState()
                }
            }
        )
        vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    private fun notifyNullPaintErrorDialogAction() {
        val action = GotItDialogAction(
            R.string.picture3d_editor_text_graffiti_null_paint_error,
            object : NotificationAction.IConfirmCallback {
                override fun onPositiveButtonClicked(activity: Activity) {
                    hideProgressCapsuleOnUiThread()
                    resetToInitialState()
                }
            }
        )
        vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    private fun notifyPaintPeopleErrorDialogAction() {
        val action = GotItDialogAction(
            R.string.picture3d_editor_text_graffiti_paint_people_error,
            object : NotificationAction.IConfirmCallback {
                override fun onPositiveButtonClicked(activity: Activity) {
                    hideProgressCapsuleOnUiThread()
                    resetToInitialState()
                }
            }
        )
        vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    private fun notifySpaceErrorDialogAction() {
        val action = GotItDialogAction(
            R.string.picture3d_editor_text_graffiti_paint_space_error,
            object : NotificationAction.IConfirmCallback {
                override fun onPositiveButtonClicked(activity: Activity) {
                    hideProgressCapsuleOnUiThread()
                    resetToInitialState()
                }
            }
        )
        vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    /**
     * Hides the capsule on the UI thread, because callers include dialog callbacks and the
     * observer.
     */
    internal fun hideProgressCapsuleOnUiThread() {
        runOnUiThreadImmediate {
            stateView?.hide()
        }
    }

    /**
     * The warning also fires when effectView is null, because the let block then yields null and
     * the elvis branch runs.
     */
    internal fun onEffectViewEnhanceStart(bitmap: Bitmap?) {
        bitmap?.let {
            effectView?.setImageBitmap(it)
            effectView?.startRecognizeAnimation()
        } ?: GLog.w(TAG, "onEffectViewEnhanceStart: bitmap or effect view is null.")
    }

    /**
     * Merges the origin and doodle bitmaps cached in the last UI-state bean. If either is missing,
     * no bitmap is passed and only a warning is logged.
     */
    private fun onPaintViewGenerateImage() {
        lifecycleScope.launch(Dispatchers.Main) {
            val bean = vBus.get<AIGraffitiUiBean>("AIGraffitiVM/UiState")
            onEffectViewEnhanceStart(bean?.let { mergeBitmaps(it) })
        }
    }

    /**
     * Marks zooming in the UI state before the PaintView's zoomStart. applyZoomTransform checks
     * that flag to accept zoom callbacks.
     */
    private fun onPaintViewZoomStart() {
        lifecycleScope.launch(Dispatchers.Main) {
            uiStateChannel?.notify(
                AIGraffitiUiBean(
                    id = AIGraffitiBeanId.REFRESH_PAINT_VIEW_SCALE_DATA,
                    paintViewScale = PaintViewScale(isOnZooming = true, isOnZoomBack = false)
                )
            )
            paintView?.zoomStart()
        }
    }

    private fun startQualityEnhanceAnimation() {
        effectView?.startQualityEnhanceAnimation(1600f)
    }

    /**
     * Recomputes the remaining count and enables the button on the main thread. For example, 4
     * used of 10 shows 6 of 10.
     */
    internal fun updateButtonStatus() {
        AppScope.launch(Dispatchers.Main) {
            val remainTimes = (maxCount - usedCount).coerceAtLeast(0)
            generateButton?.apply {
                setText(
                    context?.resources?.getString(
                        com.oplus.gallery.basebiz.R.string.common_generate,
                        remainTimes,
                        maxCount
                    ),
                    TextView.BufferType.NORMAL
                )
                isEnabled = true
            }
        }
    }

    /**
     * Sends the preview's final pose as RENDER_END. The observer then copies scale and translation
     * and updates the PaintView canvas.
     */
    private fun updateMatrix() {
        val matrix = gestureAnimator?.finalPose?.affine()
        uiStateChannel?.notify(
            AIGraffitiUiBean(
                id = AIGraffitiBeanId.RENDER_END,
                paintViewScale = PaintViewScale(matrix = matrix)
            )
        )
    }

    /**
     * Goes through the channel so the observer's REFRESH_PAINT_VIEW branch does the pause and
     * resume cycle.
     */
    internal fun updatePaintView() {
        AppScope.launch(Dispatchers.Main) {
            uiStateChannel?.notify(
                AIGraffitiUiBean(
                    id = AIGraffitiBeanId.REFRESH_PAINT_VIEW
                )
            )
        }
    }

    /**
     * Clears the zooming flag first, so stray zoom callbacks are skipped. It then ends the
     * PaintView zoom and lets the animator bring the image back by scale and scroll.
     */
    internal fun restoreImageAfterZoom() {
        lifecycleScope.launch(Dispatchers.Main) {
            uiStateChannel?.notify(
                AIGraffitiUiBean(
                    id = AIGraffitiBeanId.REFRESH_PAINT_VIEW_SCALE_DATA,
                    paintViewScale = PaintViewScale(isOnZooming = false, isOnZoomBack = true)
                )
            )
            paintView?.zoomEnd()
            gestureAnimator?.scaleImageBack()
            gestureAnimator?.scrollImageBack()
        }
    }

    /**
     * Runs only once; a later call returns at the guard. It also registers this section with the
     * gesture animator, and onDestroy removes that registration.
     */
    private fun initListener() {
        if (paintViewListener != null) {
            GLog.d(TAG, "paint view adapter listener has been init.")
            return
        }
        gestureAnimator?.addAnimatedListener(this)
        paintViewListener = object : PaintViewAdaptListener() {
            // The first stroke is what enables the generate button. updateButtonStatus starts its
            // own main-thread job.
            override fun onAddedNode() {
                super.onAddedNode()
                GLog.d(LISTENER_TAG, "paint view add node.")
                this@AIGraffitiSection.lifecycleScope.launch(Dispatchers.Main) {
                    updateButtonStatus()
                }
            }

            // Fired by the PaintView when an image is generated. It starts the effect view's
            // recognition animation on the merged bitmap.
            override fun onGenerateImage() {
                super.onGenerateImage()
                GLog.d(LISTENER_TAG, "paint view generate image")
                onPaintViewGenerateImage()
            }

            // Redo and undo both refresh the PaintView through the channel instead of touching it
            // directly.
            override fun onRedone() {
                super.onRedone()
                GLog.w(LISTENER_TAG, "paint view redone.")
                updatePaintView()
            }

            override fun onUndid() {
                super.onUndid()
                GLog.w(LISTENER_TAG, "paint view undid")
                updatePaintView()
            }

            // When the PaintView's zoom ends, the preview image is brought back through
            // restoreImageAfterZoom.
            override fun onZoomEnd() {
                super.onZoomEnd()
                GLog.d(LISTENER_TAG, "paint view zoom end.")
                restoreImageAfterZoom()
            }

            override fun onZoomStart() {
                super.onZoomStart()
                GLog.d(LISTENER_TAG, "paint view zoom start.")
                onPaintViewZoomStart()
            }

            // Each step passes the live focus and scale with isUpdateView true. The first focus
            // point of a gesture is stored separately.
            override fun onZooming(focusX: Float, focusY: Float, scale: Float, flags: Int) {
                super.onZooming(focusX, focusY, scale, flags)
                if (!zoomFocusCaptured) {
                    zoomFocusX = focusX
                    zoomFocusY = focusY
                    zoomFocusCaptured = true
                }
                GLog.d(LISTENER_TAG, "paint view zooming.")
                applyZoomTransform(focusX, focusY, scale, true)
            }
        }
    }

    /**
     * Losing focus sets shouldRefreshPaintView to true, which onUiConfigChanged later reads to
     * decide on a refresh.
     */
    fun focusChange(hasFocus: Boolean) {
        uiStateChannel?.notify(
            AIGraffitiUiBean(
                id = AIGraffitiBeanId.REFRESH_PAINT_VIEW,
                shouldRefreshPaintView = hasFocus.not()
            )
        )
    }

    /**
     * Draws the doodle over the original at the origin, in a new ARGB_8888 bitmap the size of the
     * original. Any part of the doodle beyond that size is clipped. Returns null when either
     * bitmap is missing.
     */
    fun mergeBitmaps(bean: AIGraffitiUiBean): Bitmap? {
        val originBitmap = bean.originBitmap
        val doodleCanvasBitmap = bean.doodleCanvasBitmap
        if (originBitmap != null && doodleCanvasBitmap != null) {
            val bitmap = Bitmap.createBitmap(originBitmap.width, originBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(originBitmap, 0f, 0f, null)
            canvas.drawBitmap(doodleCanvasBitmap, 0f, 0f, null)
            return bitmap
        }
        return null
    }

    /**
     * Tears down in order: detach and destroy the PaintView, remove the effect view after a 200 ms
     * delay, remove the controls, restore the title bar and masking, then unsubscribe from both
     * channels and the animator.
     */
    override fun onDestroy() {
        super.onDestroy()
        paintView?.let {
            removeExtraViewFromBaseUIView(it)
            it.removeListener(paintViewListener)
            it.removeZoomListener()
            it.onDestroy()
        }
        effectView?.let {
            it.postDelayed({ removeExtraViewFromBaseUIView(it) }, 200L)
        }
        interactiveView?.let {
            removeExtraViewFromBaseUIView(it)
        }
        sectionBus.rootView.findViewById<RelativeLayout>(R.id.title_bar_container)
            .setBackgroundColor(Color.TRANSPARENT)
        val rightMasking = sectionBus.rootView.findViewById<View>(R.id.right_masking)
        rightMasking?.visibility = View.GONE
        toolkit?.apply {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom
            )
        }
        vBus.unsubscribeDuplexT("AIGraffitiVM/UiState", uiStateChannel, aiGraffitiObserver)
        vBus.unsubscribe("PreviewVM/PreviewRenderState", renderStateListener)
        gestureAnimator?.removeAnimatedListener(this)
        hideStateView()
    }

    /**
     * Animation progress is reported as ANIMATE_UPDATED true, and onAnimationStop reports it as
     * false.
     */
    override fun onAnimationUpdated(animationType: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            uiStateChannel?.notify(
                AIGraffitiUiBean(
                    id = AIGraffitiBeanId.ANIMATE_UPDATED,
                    isAnimateUpdated = true
                )
            )
        }
    }

    override fun onAnimationStop(animationType: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            uiStateChannel?.notify(
                AIGraffitiUiBean(
                    id = AIGraffitiBeanId.ANIMATE_UPDATED,
                    isAnimateUpdated = false
                )
            )
        }
    }

    /**
     * Resyncs the matrix only once a PaintView exists, because before START_INIT there is nothing
     * to align.
     */
    override fun onAnimationStart(animationType: Int) {
        GLog.w(TAG, "onAnimationStart")
        paintView?.let {
            lifecycleScope.launch(Dispatchers.Main) {
                updateMatrix()
            }
        }
    }

    /**
     * Returns early without the interactive view. Its layout params must be RelativeLayout params,
     * or the cast throws. Landscape uses the landscape button size, text size and vertical
     * padding. Portrait adds a bottom margin only when the activity reports a virtual key.
     */
    internal fun updateLayoutForOrientation(isLandscape: Boolean) {
        val interactiveView = interactiveView ?: run {
            GLog.d(TAG, "updateLayoutForOrientation: interactiveView is null.")
            return
        }
        val layoutParams = interactiveView.layoutParams as RelativeLayout.LayoutParams

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)

        if (isLandscape) {
            layoutParams.marginEnd =
                resources?.getDimensionPixelSize(R.dimen.base_editor_menu_item_graffiti_interactive_margin_end)
                    ?: 0
            layoutParams.topMargin =
                resources?.getDimensionPixelSize(R.dimen.picture3d_group_photo_interactive_tips_margin_top_landscape)
                    ?: 0
            layoutParams.bottomMargin = 0
            generateButton?.layoutParams?.width =
                resources?.getDimensionPixelSize(R.dimen.base_editor_menu_item_graffiti_button_width_land)
                    ?: 0
            generateButton?.layoutParams?.height =
                resources?.getDimensionPixelSize(R.dimen.base_editor_menu_item_graffiti_button_height_land)
                    ?: 0
            generateButton?.setTextSize(LANDSCAPE_BUTTON_TEXT_SIZE)
            generateButton?.setPadding(
                resources?.getDimensionPixelSize(R.dimen.picture_set_wallpaper_select_padding) ?: 0,
                resources?.getDimensionPixelSize(R.dimen.picture3d_details_table_row_right_margin_top)
                    ?: 0,
                resources?.getDimensionPixelSize(R.dimen.picture_set_wallpaper_select_padding) ?: 0,
                resources?.getDimensionPixelSize(R.dimen.picture3d_details_table_row_right_margin_top)
                    ?: 0
            )
            bottomBarSpacer?.layoutParams?.height =
                resources?.getDimensionPixelSize(R.dimen.base_editor_menu_item_graffiti_button_height_land)
                    ?: 0
        } else {
            layoutParams.marginEnd =
                resources?.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_bottom_divider_margin_left)
                    ?: 0
            layoutParams.topMargin =
                resources?.getDimensionPixelSize(R.dimen.picture3d_gl_action_bar_bottom_divider_margin_left)
                    ?: 0
            layoutParams.bottomMargin = if (activity.hasVirtualKey()) {
                resources?.getDimensionPixelSize(R.dimen.base_editor_menu_item_graffiti_button_height_land)
                    ?: 0
            } else {
                0
            }
            generateButton?.layoutParams?.width =
                resources?.getDimensionPixelSize(R.dimen.base_editor_menu_item_graffiti_button_width)
                    ?: 0
            generateButton?.layoutParams?.height =
                resources?.getDimensionPixelSize(R.dimen.base_editor_menu_item_graffiti_button_height)
                    ?: 0
            generateButton?.setTextSize(PORTRAIT_BUTTON_TEXT_SIZE)
            generateButton?.setPadding(
                resources?.getDimensionPixelSize(R.dimen.picture_set_wallpaper_select_padding) ?: 0,
                0,
                resources?.getDimensionPixelSize(R.dimen.picture_set_wallpaper_select_padding) ?: 0,
                0
            )
            bottomBarSpacer?.layoutParams?.height =
                resources?.getDimensionPixelSize(R.dimen.base_editor_menu_item_graffiti_view_height)
                    ?: 0
        }

        // Setting the params back triggers a new layout pass.
        interactiveView.layoutParams = layoutParams
    }

    /**
     * A non-RelativeLayout parent is logged and skipped. Both orientations anchor the hint above
     * the title bar container. In landscape it is centred on the preview area: left 0, right 1200
     * and width 400 give leftMargin 400. In portrait a negative bottom margin equal to the bar's
     * top padding pulls the hint down over that padding.
     */
    internal fun updateHintLayout(isLand: Boolean) {
        val view = hintView ?: return
        val layoutParams = view.layoutParams as? RelativeLayout.LayoutParams
        if (layoutParams == null) {
            GLog.e(TAG, "updateHintLayout: can not handle RelativeLayout params.")
            return
        }

        val previewAreaId = R.id.default_preview_area
        val titleBarId = R.id.title_bar_container
        val bottomBar = sectionBus.rootView.findViewById<RelativeLayout>(titleBarId)

        if (isLand) {
            layoutParams.addRule(RelativeLayout.ABOVE, titleBarId)
            layoutParams.bottomMargin = 0
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            val width = view.width
            val previewArea = sectionBus.rootView.findViewById<View>(previewAreaId)
            val centerX = (previewArea.left + previewArea.right) / 2
            layoutParams.leftMargin = centerX - width / 2
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutParams.height =
                activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_group_photo_hint_height_landscape)
        } else {
            layoutParams.addRule(RelativeLayout.ABOVE, titleBarId)
            layoutParams.leftMargin = 0
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutParams.bottomMargin = -bottomBar.paddingTop
            layoutParams.height =
                activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_group_photo_hint_height)
        }

        view.layoutParams = layoutParams
    }

    companion object {
        const val TAG = "AIGraffitiSection"
        private const val LISTENER_TAG = "PaintViewAdaptListener"

        private const val SHARED_PREF_KEY_AI_GRAFFITI_USED_TIME = "ai_graffiti_used_time"
        private const val SHARED_PREF_KEY_FIRST_USE = "is_first_use_ai_graffiti"
        /**
         * Maximum uses when no record exists or the record cannot be split into two parts.
         */
        private const val MAX_TIME = 10
        private const val LANDSCAPE_BUTTON_TEXT_SIZE = 14f
        private const val PORTRAIT_BUTTON_TEXT_SIZE = 16f

        val SPEC: SectionSpec = SectionSpec(AIGraffitiSection::class.java)

        /**
         * Runs once when the companion is first initialised. It sets the toolkit's default ball
         * pen attributes using the global context.
         */
        init {
            Toolkit.setDefaultPaintAttrs(ContextGetter.context, getDoodleDefaultAttrs(), Paint.Type.BALLPEN)
        }

        /**
         * Builds a single ball pen paint with the TYPE3 stroke as the only default entry.
         */
        private fun getDoodleDefaultAttrs(): ArrayList<Paint> {
            val list = ArrayList<Paint>()
            list.add(Paint(Paint.Type.BALLPEN, Paint.Stroke.TYPE3.ordinal, 0f, 0f, 0f, 1f))
            return list
        }
    }
}
