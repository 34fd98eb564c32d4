/*
 * Runs the mosaic editing screen. It builds the mode buttons, the style list, the privacy toggle,
 * the stroke-width popup, the scanner line, the tooltips and a gesture layer over the preview, and
 * keeps them in step with status values on the section bus. User input leaves as MosaicEvent
 * objects through notifyMosaicEvent, which picks a notifier channel from the event type and the
 * current operation mode. State comes back through the subscribed status listeners and through
 * getters that read the bus on every access. Entering auto mode starts a timed scan tracked by
 * scanState, and drawing, tooltips, highlights, toasts and automatic privacy mosaic all wait for
 * that scan. onCreate must run before any other member because it sets up the lateinit views and
 * channels, and onDestroy tears both down.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Interpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.button.COUILoadingButton
import com.garberex.appcompat.seekbar.COUISeekBar
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuItemBorderAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.anim.EditorMenuItemBorderAnimation
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper
import com.oplus.gallery.foundation.ui.dialog.NoTitleLoadingHelper
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicEvent
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus
import com.oplus.gallery.photoeditor.editingvvm.mosaic.tips.AutoMosaicTooltipsController
import com.oplus.gallery.photoeditor.editingvvm.mosaic.view.MosaicGestureRecognizerView
import com.oplus.gallery.photoeditor.editingvvm.mosaic.view.MosaicSeekBarPopupWindow
import com.oplus.gallery.photoeditor.editingvvm.transform.ScaleAndRotateParam
import com.oplus.gallery.photoeditor.editingvvm.transform.ScrollDistance
import com.oplus.gallery.photoeditor.editingvvm.transform.TouchType
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture
import com.oplus.gallery.photoeditor.widget.DownloadState
import com.oplus.gallery.photoeditor.widget.EditorDownloadProgressButton
import com.oplus.gallery.photoeditor.widget.ScannerLineView
import com.oplus.gallery.photoeditor.widget.ThickSizeView
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Views this section touches are either found under the shared rootView or created here and
 * attached with addExtraViewToBaseUIView. Every view created here is detached again in onDestroy,
 * so any new extra view needs a matching removal there.
 */
class MosaicSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseEditingSection(sectionBus) {

    /**
     * Holds only the styles of the current operation mode. onOperationModeStatus swaps its data on
     * every mode change.
     */
    internal lateinit var styleAdapter: MosaicStyleAdapter
    internal lateinit var autoButton: EditorDownloadProgressButton
    internal lateinit var manualButton: COUILoadingButton
    private lateinit var privacyMosaicButton: View
    private lateinit var modeLayout: LinearLayout
    internal lateinit var privacyMosaicLayout: LinearLayout
    internal lateinit var styleListView: EditorLinearListView
    private lateinit var gestureRecognizerView: MosaicGestureRecognizerView
    private lateinit var strokeWidthWindow: MosaicSeekBarPopupWindow
    private lateinit var titleBarContainer: ViewGroup
    private lateinit var toolbarContainer: ViewGroup

    private lateinit var rootLayout: RelativeLayout

    /**
     * These alphas and colours keep their initial values until onCreate reads the real ones from
     * resources. Any button styling done before onCreate would use those initial values.
     */
    private var enabledAlpha = 1f
    private var disabledAlpha = 1f
    private var selectedIconBackgroundColor = 0
    private var autoNormalBackgroundColor = 0
    private var selectedTextColor = 0
    private var unselectedTextColor = 0

    override fun getContainerViewID(): Int =
        R.id.toolbar_container
    override fun getContainerViewHeightResourceId(): Int =
        R.dimen.picture3d_mosaic_container_bar_height
    override fun getContainerViewWidthResourceId(): Int =
        R.dimen.picture3d_editor_toolbar_width_landscape_default
    /**
     * All of these IDs except the divider are also resolved with findRequiredView in onCreate.
     */
    override fun getReconfigureViewIds(): List<Int> =
        listOf(
            R.id.title_bar_container,
            R.id.toolbar_container,
            R.id.rl_mosaic_root,
            R.id.ll_privacy_mosaic,
            R.id.btn_privacy_mosaic,
            R.id.vv_privacy_mosaic_divider,
            R.id.lv_mosaic_style,
            R.id.ll_mosaic_mode,
            R.id.btn_mosaic_manual,
            R.id.btn_mosaic_auto,
        )
    /**
     * The landscape and portrait variants are chosen by the same EditorUIConfig test that the
     * isLandscape getter uses.
     */
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int = if (EditorUIConfig.isEditorLandscape(config)) {
        R.layout.photo_editor_mosaic_landscape
    } else {
        R.layout.photo_editor_mosaic
    }
    /**
     * After a configuration change this restores list and layout orientation, then reapplies
     * margins. With animate set to true, the margin updates are posted to the next animation frame
     * instead of being applied at once.
     */
    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        updateStyleListLayout(true)
        updatePrivacyLayout(true)
        updateModeContainerMargin()
        // A visible tooltip is dismissed first, which hides the anchor, so the re-show on the next
        // frame passes the isTooltipsVisible guard and anchors to the new geometry.
        if (tooltipsAnchorView.visibility == View.VISIBLE) {
            dismissAutoMosaicTooltips()
            rootView.postOnAnimation { tryShowAutoMosaicTooltips(true) }
        }
        // The popup is closed and reopened because showStrokeWidthWindow sizes and places it only
        // when it opens, from the root and style-list geometry of that moment.
        if (strokeWidthWindow.isShowing) {
            dismissStrokeWidthWindow()
            rootView.postOnAnimation { showStrokeWidthWindow() }
        }
    }

    companion object {
    val SPEC = SectionSpec(MosaicSection::class.java)
    private const val TAG = "MosaicSection"
    /**
     * The panel slide and the privacy fade each have their own interpolator instance, so the two
     * animators never share one object.
     */
    private val panelInterpolator: Interpolator = COUIEaseInterpolator()
    private val fadeInterpolator: Interpolator = COUIEaseInterpolator()
    }

    /**
     * The order matters here. Resources and views are resolved first, then the extra views are
     * created and attached, and the bus subscriptions come last. Any status delivered on
     * subscription can then safely touch every lateinit view.
     */
    override fun onCreate() {
    super.onCreate()

    val resources = activity.resources
    enabledAlpha = resources.getFloat(com.oplus.gallery.basebiz.R.dimen.base_editor_menu_state_default_alpha)
    disabledAlpha = resources.getFloat(com.oplus.gallery.basebiz.R.dimen.base_editor_menu_state_disable_alpha)
    selectedTextColor = activity.getColor(R.color.picture3d_mosaic_button_selected_color)
    unselectedTextColor = activity.getColor(R.color.picture3d_mosaic_button_unselected_color)
    selectedIconBackgroundColor = activity.getColor(R.color.picture3d_mosaic_selected_icon_background_color)
    autoNormalBackgroundColor = activity.getColor(R.color.picture3d_mosaic_auto_mosaic_normal_background_color)
    // The mode container is inflated against the framework root only to get layout params, without
    // attaching it. Its params are then replaced by RelativeLayout params that centre it above the
    // title bar.
    val responsiveRootView = findRequiredView<ViewGroup>(R.id.photo_editor_ui_framework)
        this.modeViewContainer = layoutInflater
                .inflate(R.layout.photo_editor_mosaic_mode_layout, responsiveRootView, false) as ViewGroup
        this.modeViewContainer.layoutParams = RelativeLayout
            .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
            }
        // updateModeContainerMargin casts to RelativeLayout.LayoutParams, so it must run after the
        // params are assigned above.
        updateModeContainerMargin()
        val anchorContainer = findRequiredView<View>(R.id.title_bar_container)
        addExtraViewToBaseUIView(modeViewContainer, anchorContainer)
        titleBarContainer = findRequiredView(R.id.title_bar_container)
        toolbarContainer = findRequiredView(R.id.toolbar_container)
        rootLayout = findRequiredView(R.id.rl_mosaic_root)
        privacyMosaicLayout = findRequiredView(R.id.ll_privacy_mosaic)
        privacyMosaicButton = findRequiredView(R.id.btn_privacy_mosaic)
        styleListView = findRequiredView(R.id.lv_mosaic_style)
        modeLayout = findRequiredView(R.id.ll_mosaic_mode)
        manualButton = findRequiredView(R.id.btn_mosaic_manual)
        autoButton = findRequiredView(R.id.btn_mosaic_auto)

        styleAdapter = MosaicStyleAdapter()
        // The current item cannot be unselected, so once a style is selected the list always keeps
        // one selected.
        styleAdapter.setCanUnselectCurrentPosition(false)
        styleAdapter.setItemClickListener(MosaicStyleItemClickListener())
        styleListView.setDisplayInCenter(false)
        styleListView.setHorizontalFlingFriction(4f)
        styleListView.setOverScrollEnable(true)
        styleListView.setClipToPadding(false)
        styleListView.adapter = styleAdapter
        // The mode buttons only publish an event. Their look changes later, when the mode status
        // comes back through operationModeListener.
        autoButton.setOnClickListener {
            notifyMosaicEvent(MosaicEvent.OperationModeEvent(MosaicStatus.OperationMode.Auto), false)
        }
        manualButton.setOnClickListener {
            notifyMosaicEvent(MosaicEvent.OperationModeEvent(MosaicStatus.OperationMode.Manual), false)
        }
        privacyMosaicButton.setOnClickListener {
            // The event asks for the opposite of the button's current selected state. The selected
            // state itself is updated only in onPrivacyMosaicStatus, when the status comes back.
            notifyMosaicEvent(MosaicEvent.PrivacyMosaicEvent(!privacyMosaicButton.isSelected), false)
        }
        val iconAnimSize = resources.getDimensionPixelSize(R.dimen.picture3d_privacy_mosaic_icon_animation_size)
        // The press feedback scales within a box the size of the icon animation dimension, in both
        // directions.
        FeedbackAnimatorHelper(privacyMosaicButton, 0).apply {
            customScaleHeight = iconAnimSize
            customScaleWidth = iconAnimSize
        }.enablePressFeedback(privacyMosaicButton)
        // The gesture layer fills the parent and is placed relative to the preview area. It is
        // long-clickable so that MosaicTouchListener can receive onLongPress.
        this.gestureRecognizerView = MosaicGestureRecognizerView(activity)
        this.gestureRecognizerView.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        this.gestureRecognizerView.visibility = View.VISIBLE
        this.gestureRecognizerView.isLongClickable = true
        this.gestureRecognizerView.isForceDarkAllowed = false
        this.gestureRecognizerView.contentDescription = this.context?.resources?.getString(R.string.picture3d_editor_text_mosaic)
        this.gestureRecognizerView.setGestureAnimator(gestureAnimator)
        this.gestureRecognizerView.setSimpleGestureListener(MosaicTouchListener())
        val previewView = findRequiredView<View>(R.id.default_preview_area)
        addExtraViewToBaseUIView(this.gestureRecognizerView, previewView)
        // The thick-size preview lines up with the four edges of the preview area. It stays hidden
        // except while the seek bar is being dragged.
        this.thickSizeView = ThickSizeView(activity).apply {
            hideView()
            isForceDarkAllowed = false
            layoutParams = RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .apply {
                    addRule(RelativeLayout.ALIGN_START, R.id.default_preview_area)
                    addRule(RelativeLayout.ALIGN_TOP, R.id.default_preview_area)
                    addRule(RelativeLayout.ALIGN_END, R.id.default_preview_area)
                    addRule(RelativeLayout.ALIGN_BOTTOM, R.id.default_preview_area)
            }
        }
        addExtraViewToBaseUIView(this.thickSizeView)
        // The popup cannot take focus and does not close on outside touches. Instead it is closed
        // on touch down, on mode changes, on some style clicks and in onDestroy.
        this.strokeWidthWindow = MosaicSeekBarPopupWindow(activity).apply {
            progress = resources.getInteger(R.integer.picture3d_bubble_seekbar_default_progress)
            windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            isFocusable = false
            setBackgroundDrawable(null)
            setDismissTouchOutside(false)
            onSeekBarChangeListener = StrokeWidthSeekBarListener()
        }
        // The scanner's bounds come from the animator's final drawing bound, or an empty RectF if
        // the bus has no animator yet. With infinite repeat, the animation ends only when it is
        // stopped.
        this.scannerLineView = ScannerLineView(activity).apply {
            gestureAnimator = this@MosaicSection.gestureAnimator
            setBounds(this@MosaicSection.gestureAnimator?.finalDrawingOutBound ?: RectF())
            repeatCount = ValueAnimator.INFINITE
            listener = ScannerAnimatorListener()
        }
        addExtraViewToBaseUIView(this.scannerLineView)
        // The anchor starts out GONE. Its visibility is also the flag behind isTooltipsVisible, so
        // every show and dismiss path has to keep it in step with the controller.
        this.tooltipsAnchorView = View(activity).apply {
            visibility = View.GONE
        }
        addExtraViewToBaseUIView(this.tooltipsAnchorView)
        this.tooltipsController = AutoMosaicTooltipsController(activity).apply {
            // Dismissing the tooltips also drops any highlight texture that the tooltips caused to
            // be posted.
            onDismissListener = AutoMosaicTooltipsController.OnDismissListener { clearHighlightTexture() }
        }
        this.detectingDialog = NoTitleLoadingHelper(activity, gestureAnimator?.displayRect ?: RectF())

        // The listeners are stored in fields so that onDestroy can unsubscribe the exact same
        // function instances.
        vBus.subscribeT("MosaicVM/BrushStylesStatus", brushStylesListener)
        vBus.subscribeT("MosaicVM/OperationModeStatus", operationModeListener)
        vBus.subscribeT("MosaicVM/PrivacyMosaicStatus", privacyMosaicListener)
        vBus.subscribeT("MosaicVM/SensitiveDetectionStatus", sensitiveDetectionListener)
        vBus.subscribeT("MosaicVM/AutoMosaicPaintedStatus", autoPaintedListener)
        vBus.subscribeT("MosaicVM/ManualBrushStyleStatus", manualBrushStyleListener)
        vBus.subscribeT("MosaicVM/AutoBrushStyleStatus", autoBrushStyleListener)
        // The channels stay null until these calls run. notifyMosaicEvent logs a warning for an
        // event whose channel is still null.
        this.operationModeChannel = vBus.subscribeR("MosaicVM/OperationModeEvent")
        this.manualBrushStyleChannel = vBus.subscribeR("MosaicVM/ManualBrushStyleEvent")
        this.manualStrokeWidthChannel = vBus.subscribeR("MosaicVM/ManualStrokeWidthEvent")
        this.manualDrawPositionChannel = vBus.subscribeR("MosaicVM/ManualDrawPositionEvent")
        this.autoBrushStyleChannel = vBus.subscribeR("MosaicVM/AutoBrushStyleEvent")
        this.privacyMosaicChannel = vBus.subscribeR("MosaicVM/PrivacyMosaicEvent")
        this.autoDrawPositionChannel = vBus.subscribeR("MosaicVM/AutoDrawPositionEvent")
    }

    /**
     * This reverses onCreate: it unsubscribes everything, stops pending work and floating UI, then
     * detaches every view created in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        vBus.unsubscribe("MosaicVM/BrushStylesStatus", brushStylesListener)
        vBus.unsubscribe("MosaicVM/OperationModeStatus", operationModeListener)
        vBus.unsubscribe("MosaicVM/PrivacyMosaicStatus", privacyMosaicListener)
        vBus.unsubscribe("MosaicVM/SensitiveDetectionStatus", sensitiveDetectionListener)
        vBus.unsubscribe("MosaicVM/AutoMosaicPaintedStatus", autoPaintedListener)
        vBus.unsubscribe("MosaicVM/ManualBrushStyleStatus", manualBrushStyleListener)
        vBus.unsubscribe("MosaicVM/AutoBrushStyleStatus", autoBrushStyleListener)
        vBus.unsubscribeR("MosaicVM/OperationModeEvent", operationModeChannel)
        vBus.unsubscribeR("MosaicVM/ManualBrushStyleEvent", manualBrushStyleChannel)
        vBus.unsubscribeR("MosaicVM/ManualStrokeWidthEvent", manualStrokeWidthChannel)
        vBus.unsubscribeR("MosaicVM/ManualDrawPositionEvent", manualDrawPositionChannel)
        vBus.unsubscribeR("MosaicVM/AutoBrushStyleEvent", autoBrushStyleChannel)
        vBus.unsubscribeR("MosaicVM/PrivacyMosaicEvent", privacyMosaicChannel)
        vBus.unsubscribeR("MosaicVM/AutoDrawPositionEvent", autoDrawPositionChannel)
        // Cancelling the timeout first keeps the posted runnable from calling onScanFinished on a
        // section that is being torn down.
        cancelScanTimeout()
        dismissStrokeWidthWindow()
        dismissAutoMosaicTooltips()
        stopScanning()
        hideDetectingDialog()
        removeExtraViewFromBaseUIView(modeViewContainer)
        removeExtraViewFromBaseUIView(gestureRecognizerView)
        removeExtraViewFromBaseUIView(scannerLineView)
        removeExtraViewFromBaseUIView(thickSizeView)
        removeExtraViewFromBaseUIView(tooltipsAnchorView)
    }

    /**
     * This status is only logged. The styles themselves are read on demand through the brushStyles
     * getter.
     */
    private val brushStylesListener: (MosaicStatus.BrushStyles) -> Unit = { onMenuConfigStatus(it) }

    internal fun onMenuConfigStatus(config: MosaicStatus.BrushStyles) {
        GLog.d(TAG, 3) { "onMenuConfigStatus: $config" }
    }

    private val operationModeListener: (MosaicStatus.OperationMode) -> Unit = { onOperationModeStatus(it) }

    /**
     * Styles both buttons, swaps the style data, animates the list and privacy panel into place,
     * closes floating UI, and starts or stops the auto scan to match the new mode.
     */
    internal fun onOperationModeStatus(operationMode: MosaicStatus.OperationMode) {
        val selectedMode = operationMode
        val unselectedMode = when (operationMode) {
            MosaicStatus.OperationMode.Auto -> MosaicStatus.OperationMode.Manual
            MosaicStatus.OperationMode.Manual -> MosaicStatus.OperationMode.Auto
        }
        val selectedButton: COUILoadingButton = when (selectedMode) {
            MosaicStatus.OperationMode.Auto -> autoButton
            MosaicStatus.OperationMode.Manual -> manualButton
        }
        val unselectedButton: COUILoadingButton = when (unselectedMode) {
            MosaicStatus.OperationMode.Auto -> autoButton
            MosaicStatus.OperationMode.Manual -> manualButton
        }
        // The selected button gets the selected icon background and text colour, and the other
        // gets the normal colours. Each is invalidated so the drawable colour change is redrawn.
        selectedButton.isSelected = true
        selectedButton.setDrawableColor(selectedIconBackgroundColor)
        selectedButton.setTextColor(selectedTextColor)
        selectedButton.invalidate()
        unselectedButton.isSelected = false
        unselectedButton.setDrawableColor(autoNormalBackgroundColor)
        unselectedButton.setTextColor(unselectedTextColor)
        unselectedButton.invalidate()

        // Emptiness is checked before setData replaces the list. The first time data arrives there
        // is nothing to animate from, so the margins are set directly.
        val hasStyles = styleAdapter.getData().isNotEmpty()
        styleAdapter.setData(brushStyles.styles[selectedMode] ?: emptyList())
        if (!hasStyles) {
            // Waiting for layout makes the root and privacy layout sizes real before the margins
            // are computed from them.
            rootLayout.doOnLayout {
                updateStyleListLayout(animate = false)
                updatePrivacyLayout(animate = false)
            }
        } else {
            val view = styleListView
            // Missing MarginLayoutParams count as zero margins, so the animation starts from 0 on
            // every side.
            val currentMargins =
                    Rect(
                        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0,
                    )
            val targetMargins =
                    getStyleListMargins(
                        mode = selectedMode,
                        isLandscape = isLandscape,
                    )
            // Any running panel animation is cancelled so that two animators never write the list
            // margins at the same time.
            panelAnimator?.cancel()
            panelAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 300
                interpolator = panelInterpolator
                // The brush selection is refreshed once the animation starts, which happens after
                // setData above has put in the new mode's items.
                doOnStart {
                    updateBrushStyleSelection()
                }
                doOnEnd {
                    // The end value is recomputed and applied exactly, because each frame
                    // truncates with toInt. For example, going from a left margin of 356 to 456 at
                    // fraction 0.333 gives 389.3, which becomes 389.
                    applyViewMargin(styleListView, getStyleListMargins(selectedMode, isLandscape))
                }
                addUpdateListener { animator ->
                    val fraction = animator.animatedValue as Float
                    // Each side is interpolated linearly. For example, a top margin going from 0
                    // to 200 at fraction 0.5 gives 100.
                    val margins = Rect(
                        (currentMargins.left + (targetMargins.left - currentMargins.left) * fraction).toInt(),
                        (currentMargins.top + (targetMargins.top - currentMargins.top) * fraction).toInt(),
                        (currentMargins.right + (targetMargins.right - currentMargins.right) * fraction).toInt(),
                        (currentMargins.bottom + (targetMargins.bottom - currentMargins.bottom) * fraction).toInt(),
                    )
                    applyViewMargin(styleListView, margins)
                }
                start()
            }
            val currentAlpha = privacyMosaicLayout.alpha
            // The fade starts from the layout's current alpha, so a fade cut short by a quick mode
            // switch picks up where it stopped.
            val targetAlpha = if (selectedMode.isAutoMode) 1f else 0f
            fadeAnimator?.cancel()
            fadeAnimator = ValueAnimator.ofFloat(currentAlpha, targetAlpha).apply {
                duration = 200
                interpolator = fadeInterpolator
                // Entering auto mode delays the fade-in by 100 ms so that it overlaps the end of
                // the panel slide.
                startDelay = if (selectedMode.isAutoMode) 100 else 0
                addUpdateListener {
                    privacyMosaicLayout.alpha = it.animatedValue as Float
                }
                start()
            }
        }

        dismissStrokeWidthWindow()
        dismissAutoMosaicTooltips()
        // This runs before the scan starts below, so on first entry to auto mode it only sees a
        // pending scan and returns.
        autoApplyPrivacyMosaic()

        if (isAutoMode) {
            // A new scan starts only when none is running and either no scan has finished yet or
            // the last result was NotSensitive. For example, a previous Sensitive result is kept
            // and not rescanned.
            if (!isScanning && (!isScanned || sensitiveDetection == MosaicStatus.SensitiveDetection.NotSensitive)) {
                scanState = ScanState.Scanning
                scannerLineView.visibility = View.VISIBLE
                scannerLineView.startAnimate()
                // The timeout is what ends the scan. onScanFinished runs SCAN_TIMEOUT_MILLIS later
                // unless the section is destroyed first.
                scheduleScanTimeout(resetRetry = true)
            }
        } else {
            // Leaving auto mode marks a running scan as Scanned and removes the detecting dialog.
            stopScanning()
            hideDetectingDialog()
        }
    }

    internal fun applyViewMargin(view: View, margins: Rect) {
        view.updateMargin(margins.left, margins.top, margins.right, margins.bottom)
    }

    /**
     * The bottom margin depends on orientation. Reassigning layoutParams triggers a new layout
     * pass.
     */
    private fun updateModeContainerMargin() {
        val layoutParams = modeViewContainer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = if (isLandscape) {
            getDimensionPixelSize(R.dimen.picture3d_mosaic_button_margin_bottom_landscape)
        } else {
            getDimensionPixelSize(R.dimen.picture3d_mosaic_button_margin_bottom_portrait)
        }
        modeViewContainer.layoutParams = layoutParams
    }

    /**
     * The list runs vertically in landscape and horizontally in portrait. Its margins are
     * recomputed for the current mode.
     */
    internal fun updateStyleListLayout(animate: Boolean) {
        styleListView.setOrientation(if (isLandscape) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL)
        if (!animate) {
            applyViewMargin(styleListView, getStyleListMargins(operationMode, isLandscape))
        } else {
            styleListView.postOnAnimation {
                applyViewMargin(styleListView, getStyleListMargins(operationMode, isLandscape))
            }
        }
    }

    /**
     * Centres the privacy layout on the span the manual style list would take. For example, a 1080
     * px root and a 368 px span give a margin of 356, placed on the start side in portrait or on
     * top in landscape.
     */
    internal fun getPrivacyLayoutMargins(isLandscape: Boolean): Rect {
        val containerSize = if (isLandscape) rootLayout.height else rootLayout.width
        val margin = ((containerSize - computeStyleListSpan(isLandscape)).coerceAtLeast(0) / 2)
        return createMarginRect(margin, ResourceUtils.isRTL(activity), isLandscape)
    }

    /**
     * Mirrors updateStyleListLayout for the privacy layout: vertical in landscape, horizontal in
     * portrait.
     */
    private fun updatePrivacyLayout(animate: Boolean = false) {
        privacyMosaicLayout.orientation = if (isLandscape) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        if (!animate) {
            applyViewMargin(privacyMosaicLayout, getPrivacyLayoutMargins(isLandscape))
        } else {
            privacyMosaicLayout.postOnAnimation {
                applyViewMargin(privacyMosaicLayout, getPrivacyLayoutMargins(isLandscape))
            }
        }
    }

    private val privacyMosaicListener: (MosaicStatus.PrivacyMosaic) -> Unit = { onPrivacyMosaicStatus(it) }

    /**
     * The button is enabled only after a finished scan and selected only while the privacy mosaic
     * is in use. The tooltip attempt passes false as its success argument.
     */
    internal fun onPrivacyMosaicStatus(privacyMosaic: MosaicStatus.PrivacyMosaic) {
        tryShowAutoMosaicTooltips(false)
        updatePrivacyButtonState()
        privacyMosaicButton.isSelected = privacyMosaic.isUsing
    }

    private val sensitiveDetectionListener: (MosaicStatus.SensitiveDetection) -> Unit = { onSensitiveDetectionStatus(it) }

    /**
     * Besides the detection result itself, this updates mode visibility, privacy visibility, the
     * toast and the auto button's download appearance.
     */
    internal fun onSensitiveDetectionStatus(detection: MosaicStatus.SensitiveDetection) {
        // The whole mode switch is hidden only for an unsupported device. Other NotSupport results
        // keep it visible but show a disabled download button.
        modeLayout.visibility = if (isDeviceUnsupported(detection)) View.GONE else View.VISIBLE
        // INVISIBLE instead of GONE keeps the privacy layout's size, which getStyleListMargins
        // reads to offset the list in auto mode.
        privacyMosaicLayout.visibility = if (detection.isSupport && isAutoMode) View.VISIBLE else View.INVISIBLE
        updatePrivacyButtonState()
        // showDetectionToast returns early while scanning, so results that arrive mid-scan are
        // announced later by onScanFinished.
        showDetectionToast(detection = detection, inDetection = false)
        when (detection) {
            is MosaicStatus.SensitiveDetection.NotSupport -> showDownloadButton(needEnable = false)
            is MosaicStatus.SensitiveDetection.NeedDownload -> showDownloadButton(needEnable = true)
            is MosaicStatus.SensitiveDetection.Downloading -> {
                // Progress is a fraction. For example, 0.42 shows as 42 through the percentage
                // string, and the download icon is removed while it runs.
                val progress = detection.progress
                autoButton.apply {
                    isEnabled = true
                    alpha = enabledAlpha
                    state = DownloadState.STATE_DOWNLOADING
                    setCompoundDrawables(null, null, null, null)
                    this.progress = progress
                    text = activity.getString(R.string.picture3d_percentage, (progress * 100).toInt())
                }
            }
            is MosaicStatus.SensitiveDetection.Installing -> updateAutoButtonState(installing = true)
            is MosaicStatus.SensitiveDetection.Detecting -> updateAutoButtonState(installing = false)
            else -> updateAutoButtonState(installing = false)
        }
    }

    private fun isDeviceUnsupported(detection: MosaicStatus.SensitiveDetection): Boolean =
        detection == MosaicStatus.SensitiveDetection.NotSupport.UnsupportedDevice

    /**
     * Both conditions are needed. A supported privacy status before the scan finishes, or a
     * finished scan without support, leaves the button disabled.
     */
    private fun updatePrivacyButtonState() {
        privacyMosaicButton.isEnabled = isScanned && privacyMosaicStatus.isSupported
    }

    private val autoPaintedListener: (MosaicStatus.AutoMosaicPaintedStatus) -> Unit = { onAutoMosaicPaintedStatus(it) }

    /**
     * Once the user has painted by touching a region, the tooltip is dismissed and marked never to
     * show again. Other triggers leave the tooltips alone.
     */
    internal fun onAutoMosaicPaintedStatus(paintedStatus: MosaicStatus.AutoMosaicPaintedStatus) {
        if (paintedStatus.trigger == MosaicStatus.AutoMosaicPaintedStatus.Trigger.TouchRegion) {
            dismissAutoMosaicTooltips()
            tooltipsController.markNotShowForever()
        }
    }

    private val manualBrushStyleListener: (MosaicStatus.BrushStyle) -> Unit = { selectManualBrushStyle(it) }
    private val autoBrushStyleListener: (MosaicStatus.BrushStyle) -> Unit = { selectAutoBrushStyle(it) }

    /**
     * Menu adapter for the style list. Items show only their icon, the name text is hidden, and
     * selection is drawn as an animated out-border.
     */
    internal inner class MosaicStyleAdapter :
        EditorMenuAdapter<EditorMenuItemViewData>(activity, emptyList()) {
        internal val maskColor: Int
        private val outBorderAlpha: Float

        /**
         * The border alpha is scaled to 0..1. For example, a colour alpha of 128 gives 128 / 255,
         * about 0.502.
         */
        init {
            maskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask)
            val outBorderColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_out_border_stroke_color)
            outBorderAlpha = Color.alpha(outBorderColor) * 1f / 255
        }

        /**
         * Unselected and disabled alphas of 0 keep the border hidden unless the item is selected.
         */
        override fun createViewHolder(itemView: View, viewType: Int): BaseRecycleViewHolder = EditorMenuItemBorderAnimViewHolder(
            itemView,
            EditorMenuItemBorderAnimation(),
            EditorPressAnimation(),
        ).apply {
            setSupportPressAnim(this)
            getNameTextView(this).visibility = View.GONE
            setSelectedAnimEnable(true)
            setSelectedAnimView(this)
            setDisableAlpha(0f)
            setUnselectedAlpha(0f)
            setSelectedAlpha(outBorderAlpha)
            val menuItemView = getMenuItemView(this)
            menuItemView?.forceDrawOutBorder = true
            // Fades the mask color over the item while it is pressed
            setPressAnimListener { pressProgress: Float ->
                val maskAlpha = (pressProgress * Color.alpha(maskColor)).toInt()
                // The mask fades in with the press. For example, a mask alpha of 200 at progress
                // 0.5 gives 100.
                menuItemView?.foreground = ColorDrawable(
                    Color.argb(maskAlpha, Color.red(maskColor), Color.green(maskColor), Color.blue(maskColor)),
                )
            }
        }

        /**
         * Disabled items turn INVISIBLE instead of GONE, so they keep their slot and the list span
         * stays the same.
         */
        override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, item: EditorMenuItemViewData) {
            if (item.isEnable) {
                viewHolder.itemView.visibility = View.VISIBLE
            } else {
                viewHolder.itemView.visibility = View.INVISIBLE
            }
            super.bindData(viewHolder, position, item)
            val menuItemView = getMenuItemView(viewHolder)
            item.name?.let { menuItemView.contentDescription = it }
            menuItemView.selectedDrawFlag = 119
            // The selected state is read after super.bindData, so it reflects whatever selection
            // the base binding applied.
            viewHolder.setViewSelectedState(if (menuItemView.isSelected) 1 else 2)
        }
    }

    /**
     * Connects list taps to the stroke-width popup and list selections to brush-style events.
     */
    private inner class MosaicStyleItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(view: View?, position: Int, item: EditorMenuItemViewData?) {
            GLog.d(TAG, 3) { "onItemClick: position=$position" }
            // The popup opens when the device is reported unsupported (the default before any
            // detection status arrives), or when the already-selected item is tapped in manual
            // mode. Any other tap closes it.
            if (isDeviceUnsupported(sensitiveDetection) || (!isAutoMode && styleAdapter.getSelectedPosition() == position)) {
                showStrokeWidthWindow()
            } else {
                dismissStrokeWidthWindow()
            }
        }

        override fun onItemSelected(view: View?, selectedPos: Int, item: EditorMenuItemViewData?) {
            GLog.d(TAG, 3) { "onItemSelected: position=$selectedPos" }
            // The selected position indexes the adapter's current data, which holds only the
            // current mode's items.
            val selectedId = styleAdapter.getData()[selectedPos].viewId
            // An ID that is not among these six throws IllegalStateException through error().
            val style = when (selectedId) {
                R.id.picture3d_editor_id_mosaic_style_pixel -> MosaicStatus.BrushStyle.Pixel
                R.id.picture3d_editor_id_mosaic_style_blur -> MosaicStatus.BrushStyle.Blur
                R.id.picture3d_editor_id_mosaic_style_dot -> MosaicStatus.BrushStyle.Dot
                R.id.picture3d_editor_id_mosaic_style_burnished -> MosaicStatus.BrushStyle.Burnished
                R.id.picture3d_icon_mosaic_style_polka_dot -> MosaicStatus.BrushStyle.PolkaDot
                R.id.picture3d_icon_mosaic_style_camouflage -> MosaicStatus.BrushStyle.Camouflage
                else -> error("Unknown selectedId $selectedId")
            }
            // notifyMosaicEvent sends this to the auto or manual brush channel, depending on the
            // mode at the time of the call.
            notifyMosaicEvent(MosaicEvent.BrushStyleEvent(style), false)
        }

        override fun onItemUnselected(view: View?, position: Int, item: EditorMenuItemViewData?) {
        }
    }

    /**
     * Finds the style's item by view ID. An ID not in the current data gives -1, which the clamp
     * turns into position 0, the first item.
     */
    internal fun selectAutoBrushStyle(style: MosaicStatus.BrushStyle) {
        val newSelectedId = when (style) {
            MosaicStatus.BrushStyle.Pixel -> R.id.picture3d_editor_id_mosaic_style_pixel
            MosaicStatus.BrushStyle.Blur -> R.id.picture3d_editor_id_mosaic_style_blur
            MosaicStatus.BrushStyle.Dot -> R.id.picture3d_editor_id_mosaic_style_dot
            MosaicStatus.BrushStyle.Burnished -> R.id.picture3d_editor_id_mosaic_style_burnished
            MosaicStatus.BrushStyle.PolkaDot -> R.id.picture3d_icon_mosaic_style_polka_dot
            MosaicStatus.BrushStyle.Camouflage -> R.id.picture3d_icon_mosaic_style_camouflage
        }
        val newSelectedPosition = styleAdapter.getData().indexOfFirst { it.viewId == newSelectedId }.coerceAtLeast(0)
            .coerceAtMost(styleAdapter.getData().size - 1)
        styleAdapter.select(newSelectedPosition)
    }

    /**
     * Uses the same ID mapping and clamp as selectAutoBrushStyle, applied to the manual status
     * value.
     */
    internal fun selectManualBrushStyle(style: MosaicStatus.BrushStyle) {
        val newSelectedId = when (style) {
            MosaicStatus.BrushStyle.Pixel -> R.id.picture3d_editor_id_mosaic_style_pixel
            MosaicStatus.BrushStyle.Blur -> R.id.picture3d_editor_id_mosaic_style_blur
            MosaicStatus.BrushStyle.Dot -> R.id.picture3d_editor_id_mosaic_style_dot
            MosaicStatus.BrushStyle.Burnished -> R.id.picture3d_editor_id_mosaic_style_burnished
            MosaicStatus.BrushStyle.PolkaDot -> R.id.picture3d_icon_mosaic_style_polka_dot
            MosaicStatus.BrushStyle.Camouflage -> R.id.picture3d_icon_mosaic_style_camouflage
        }
        val newSelectedPosition = styleAdapter.getData().indexOfFirst { it.viewId == newSelectedId }.coerceAtLeast(0)
            .coerceAtMost(styleAdapter.getData().size - 1)
        styleAdapter.select(newSelectedPosition)
    }

    /**
     * Drives the thick-size preview. It is shown at the start of a drag, resized on every progress
     * change and hidden when the drag stops.
     */
    private inner class StrokeWidthSeekBarListener : COUISeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: COUISeekBar, progress: Int, fromUser: Boolean) {
            thickSizeView.setSize(getStrokeWidthFromProgress(strokeWidthWindow))
        }

        override fun onStartTrackingTouch(seekBar: COUISeekBar) {
            thickSizeView.setSize(getStrokeWidthFromProgress(strokeWidthWindow))
            thickSizeView.showView()
        }

        override fun onStopTrackingTouch(seekBar: COUISeekBar) {
            thickSizeView.hideView()
        }
    }

    /**
     * Maps progress linearly onto a diameter from 21 to 120 and returns its half. For example,
     * with min 0, max 100 and progress 50: 99 × 0.5 + 21 = 70.5, which returns 35.25.
     */
    private fun getStrokeWidthFromProgress(strokeWidthWindow: MosaicSeekBarPopupWindow): Float {
        val strokePercent = (strokeWidthWindow.progress - strokeWidthWindow.min) / (strokeWidthWindow.max - strokeWidthWindow.min).toFloat()
        val strokeWidth = 99 * strokePercent + 21
        return strokeWidth / 2
    }

    /**
     * Sizes and positions the popup each time it opens, so a geometry change needs a dismiss and
     * re-show, as onAppUiStateChanged does.
     */
    internal fun showStrokeWidthWindow() {
        if (strokeWidthWindow.isShowing) {
            return
        }
        val isLandscape = isLandscape
        val maxLength = if (isLandscape) rootLayout.height else rootLayout.width
        val arrowWidth = getDimensionPixelSize(R.dimen.picture3d_seek_bar_pop_window_height)
        // In landscape the popup is a vertical strip as tall as the root layout. In portrait it is
        // a horizontal strip as wide as the root layout.
        strokeWidthWindow.width = if (isLandscape) arrowWidth else maxLength
        strokeWidthWindow.height = if (isLandscape) maxLength else arrowWidth
        val styleListLocation = intArrayOf(0, 0)
        // Only the list's position in the window is used, so the popup lines up with the list on
        // the axis next to it.
        styleListView.getLocationInWindow(styleListLocation)
        val popUpWindowHeightOffset: Int
        val mosaicSeekBarPosition = if (isLandscape) {
            popUpWindowHeightOffset = getDimensionPixelSize(R.dimen.picture3d_mosaic_seekbarwindow_margin_from_listview_landscape)
            // Landscape places the popup to the left of the list. For example, a list at x 2000,
            // popup width 120 and offset 24 give x 1856.
            Point(styleListLocation[0] - strokeWidthWindow.width - popUpWindowHeightOffset, rootLayout.y.toInt())
        } else {
            popUpWindowHeightOffset = getDimensionPixelSize(R.dimen.picture3d_mosaic_seekbarwindow_margin_from_listview_portrait)
            // Portrait places the popup above the list. For example, a list at y 1800, popup
            // height 120 and offset 24 give y 1656.
            Point(rootLayout.x.toInt(), styleListLocation[1] - strokeWidthWindow.height - popUpWindowHeightOffset)
        }
        strokeWidthWindow.orientation = if (isLandscape) 1 else 0
        strokeWidthWindow.showAtLocation(this.rootView, Gravity.START or Gravity.TOP, mosaicSeekBarPosition.x, mosaicSeekBarPosition.y)
    }

    private fun dismissStrokeWidthWindow() {
        if (!strokeWidthWindow.isShowing) {
            return
        }
        strokeWidthWindow.dismiss()
    }

    /**
     * Shows the auto-mosaic tooltip over the drawing area, but only in auto mode, when no tooltip
     * is showing and after a finished scan.
     */
    internal fun tryShowAutoMosaicTooltips(success: Boolean) {
        if (!isAutoMode) {
            return
        }
        if (isTooltipsVisible) {
            return
        }
        if (!isScanned || isScanning) {
            return
        }
        val maxWidth = titleBarContainer.width
        // In landscape the height limit stops where the mode layout sits above the title bar. In
        // portrait it stops at the top of the toolbar.
        val maxHeight = if (isLandscape) titleBarContainer.top - modeLayout.height else toolbarContainer.top
        val drawingBound = gestureAnimator?.finalDrawingOutBound ?: RectF()
        tooltipsAnchorView.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        ).apply {
            // The drawing bound is clamped into the limits. For example, a bound starting at top
            // 900 with a limit of 800 gives a top margin of 800.
            this.width = drawingBound.width().toInt().coerceIn(0, maxWidth)
            this.height = drawingBound.height().toInt().coerceIn(0, maxHeight)
            this.leftMargin = drawingBound.left.toInt().coerceIn(0, maxWidth)
            this.topMargin = drawingBound.top.toInt().coerceIn(0, maxHeight)
            this.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            this.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
        tooltipsAnchorView.visibility = View.VISIBLE
        // After layout the visibility is checked again, because a dismiss can arrive before the
        // anchor is laid out. If the controller declines to show, the anchor is hidden again so
        // that isTooltipsVisible reads false.
        tooltipsAnchorView.doOnLayout {
            if (tooltipsAnchorView.visibility == View.VISIBLE) {
                if (tooltipsController.tryShowTooltips(tooltipsAnchorView, success)) {
                    tryShowHighlightRegions()
                } else {
                    tooltipsAnchorView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The anchor is hidden before the controller is told to dismiss. If the dismiss listener calls
     * clearHighlightTexture, its isTooltipsVisible guard then no longer blocks it.
     */
    private fun dismissAutoMosaicTooltips() {
        tooltipsAnchorView.visibility = View.GONE
        tooltipsController.dismissTooltips()
    }

    /**
     * Reselects the style stored on the bus for the current mode, or Pixel if none is stored.
     */
    internal fun updateBrushStyleSelection() {
        if (isAutoMode) {
            val brushStyle = vBus.get<MosaicStatus.BrushStyle>("MosaicVM/AutoBrushStyleStatus")
            selectAutoBrushStyle(brushStyle ?: MosaicStatus.BrushStyle.Pixel)
        } else {
            val brushStyle = vBus.get<MosaicStatus.BrushStyle>("MosaicVM/ManualBrushStyleStatus")
            selectManualBrushStyle(brushStyle ?: MosaicStatus.BrushStyle.Pixel)
        }
    }

    private fun hideDetectingDialog() {
        if (detectingDialog.isDialogShowing()) {
            detectingDialog.hideDialog(0L)
        }
    }

    /**
     * Each getter reads the bus on every access, so its value changes as soon as the view model
     * publishes. A missing value gives the default shown.
     */
    internal val brushStyles: MosaicStatus.BrushStyles
        get() = vBus.get<MosaicStatus.BrushStyles>("MosaicVM/BrushStylesStatus") ?: MosaicStatus.BrushStyles.empty

    internal val operationMode: MosaicStatus.OperationMode
        get() = vBus.get<MosaicStatus.OperationMode>("MosaicVM/OperationModeStatus") ?: MosaicStatus.OperationMode.Manual

    internal val isAutoMode: Boolean
        get() = operationMode.isAutoMode

    private val privacyMosaicStatus: MosaicStatus.PrivacyMosaic
        get() = vBus.get<MosaicStatus.PrivacyMosaic>("MosaicVM/PrivacyMosaicStatus") ?: MosaicStatus.PrivacyMosaic.NotSupport

    /**
     * With no detection status yet, this default makes isDeviceUnsupported true, so a tap on a
     * style item opens the stroke-width popup.
     */
    internal val sensitiveDetection: MosaicStatus.SensitiveDetection
        get() = vBus.get<MosaicStatus.SensitiveDetection>("MosaicVM/SensitiveDetectionStatus")
                ?: MosaicStatus.SensitiveDetection.NotSupport.UnsupportedDevice

    private val gestureAnimator: GestureAnimator?
        get() = vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")

    private val rootView: View
        get() = sectionBus.rootView

    /**
     * Evaluated from the host's current UI config on each access, so it always matches the active
     * layout variant.
     */
    internal val isLandscape: Boolean
        get() = EditorUIConfig.isEditorLandscape(sectionBus.hostInstance.currentAppUiConfig)

    private fun getDimensionPixelSize(resId: Int): Int = activity.resources.getDimensionPixelSize(resId)

    /**
     * Turns raw gestures into draw-position events in coordinates normalised to the drawing bound.
     * The touch fields carry state from down through scroll and scale to up.
     */
    private inner class MosaicTouchListener : GestureRecognizerView.SimpleGestureListener {
        private var lastX = 0f
        private var lastY = 0f
        private var isScaling = false
        private var isTouchOutside = false
        private var isTouchInside = false

        // Every touch down closes the popup. A down inside the drawing area starts a stroke, and a
        // down outside marks the gesture to be ignored.
        override fun onDown(x: Float, y: Float): Boolean {
            lastX = x
            lastY = y
            dismissStrokeWidthWindow()
            // Mapped coordinates fall within 0..1 on both axes inside the drawing area, which is
            // what isInDrawingArea checks.
            val drawingPoint = gestureRecognizerView.mapPointTopDrawingBound(lastX, lastY).takeIf(::isInDrawingArea)
            if (drawingPoint != null) {
                isTouchInside = true
                // Until the scan finishes in auto mode, touches are tracked but no drawing events
                // are sent.
                if (!isAutoBlocked) {
                    // The stroke width goes out before Begin, so a manual stroke always starts
                    // with the seek bar's current width.
                    if (operationMode.isManualMode) {
                        val strokeWidthWindow = strokeWidthWindow
                        val drawingOutBound = gestureAnimator?.finalDrawingOutBound ?: RectF()
                        val size = minOf(drawingOutBound.width(), drawingOutBound.height())
                        // Width is the popup diameter divided by the shorter side of the drawing
                        // bound. For example, 70.5 / 1000 = 0.0705, kept between 0.005 and 1. A
                        // bound under 0.005 sends the lower limit and logs a warning.
                        val normSize = if (size < 5e-3f) {
                            GLog.w(TAG, 3) { "onTouchBegin: invalid drawing bound size $size" }
                            5e-3f
                        } else {
                            (getStrokeWidthFromProgress(strokeWidthWindow) * 2 / size).coerceIn(5e-3f, 1f)
                        }
                        notifyMosaicEvent(MosaicEvent.StrokeWidthEvent(normSize), false)
                    }

                    // Begin carries both the normalised point and the raw view point.
                    notifyMosaicEvent(MosaicEvent.DrawPositionEvent.Begin(drawingPoint, PointF(lastX, lastY)), false)
                }
                isTouchOutside = false
            } else {
                isTouchOutside = true
            }
            return true
        }

        // Releasing the finger clears any highlight from a long press, then closes the stroke.
        override fun onUp(x: Float, y: Float): Boolean {
            lastX = x
            lastY = y
            clearHighlightTexture()
            finishTouch(lastX, lastY)
            return false
        }

        // The negated deltas are added to track the finger. For example, a distanceX of 5 moves
        // lastX 5 px left.
        override fun onScroll(distanceX: Float, distanceY: Float): Boolean {
            lastX += -distanceX
            lastY += -distanceY
            if (isScaling) {
                // During a pinch the scroll goes to the preview for panning. If no reply comes
                // back, true is returned.
                return vBus.notifyOnce<Boolean>("PreviewVM/ReplyScrollDistance", ScrollDistance(distanceX, distanceY)) ?: true
            }

            if (isTouchOutside) {
                return false
            }

            // MoveTo needs only that the stroke began inside. The point is not range-checked, so
            // strokes that run past the edge keep sending positions.
            val drawingPoint = gestureRecognizerView.mapPointTopDrawingBound(lastX, lastY).takeIf { _ -> isTouchInside }
            if (drawingPoint != null) {
                if (!isAutoBlocked) {
                    // Silent, because this fires on every scroll step and would otherwise flood
                    // the debug log.
                    notifyMosaicEvent(MosaicEvent.DrawPositionEvent.MoveTo(drawingPoint, PointF(lastX, lastY)), true)
                }
            }
            return false
        }

        // Uses the last tracked position instead of the event's own coordinates. Highlight regions
        // are tried whenever that point is inside the drawing area, even while drawing is blocked.
        override fun onLongPress(event: MotionEvent): Boolean {
            GLog.d(TAG, 3) { "onLongPress" }
            val drawingPoint = gestureRecognizerView.mapPointTopDrawingBound(lastX, lastY).takeIf(::isInDrawingArea)
            if (drawingPoint != null && !isAutoBlocked) {
                notifyMosaicEvent(MosaicEvent.DrawPositionEvent.LongPressed(drawingPoint, PointF(lastX, lastY)), false)
            }
            val longPressResult = drawingPoint != null
            if (longPressResult) {
                tryShowHighlightRegions()
            }
            return longPressResult
        }

        override fun scaleAndRotateBegin(x: Float, y: Float, deltaSpan: Float, deltaDegree: Float): Boolean {
            val result = dispatchScaleRotate(TouchType.BEGIN, x, y, deltaSpan, deltaDegree, null)
            GLog.d(TAG, 3) { "scaleAndRotateBegin: result=$result, x=$x, y=$y, deltaSpan=$deltaSpan, deltaDegree=$deltaDegree" }
            return result
        }

        override fun scaleAndRotate(
            x: Float,
            y: Float,
            deltaSpan: Float,
            deltaDegree: Float,
            detector: ScaleRotateDetector,
        ): Boolean {
            val result = dispatchScaleRotate(TouchType.DOING, x, y, deltaSpan, deltaDegree, detector)
            return result
        }

        override fun scaleAndRotateEnd(x: Float, y: Float, deltaSpan: Float, deltaDegree: Float): Boolean {
            val result = dispatchScaleRotate(TouchType.END, x, y, deltaSpan, deltaDegree, null)
            GLog.d(TAG, 3) { "scaleAndRotateEnd: result=$result, x=$x, y=$y, deltaSpan=$deltaSpan, deltaDegree=$deltaDegree" }
            return result
        }

        // Forwards the pinch to the preview. Only an explicit false reply returns false, so a
        // missing reply counts as handled.
        private fun dispatchScaleRotate(
            touchType: TouchType,
            x: Float,
            y: Float,
            deltaSpan: Float,
            deltaDegree: Float,
            detector: ScaleRotateDetector?,
        ): Boolean {
            // The first scale callback of a gesture closes any open stroke, so the first finger's
            // stroke ends before the canvas moves.
            if (!isScaling) {
                GLog.d(TAG, 3) { "dispatchScaleRotate: finish current touch before scaling" }
                finishTouch(lastX, lastY)
            }
            // isScaling stays true from BEGIN through DOING and turns false on END, so scrolls in
            // between go to the preview.
            isScaling = (touchType != TouchType.END)
            return vBus.notifyOnce<Boolean>(
                "PreviewVM/ReplyScaleRotate",
                ScaleAndRotateParam(touchType, x, y, deltaSpan, deltaDegree, detector),
            ) != false
        }

        // End is sent only for a stroke that began inside. Clearing isTouchInside makes a second
        // call, such as onUp after a pinch, do nothing.
        private fun finishTouch(x: Float, y: Float) {
            val drawingPoint = gestureRecognizerView.mapPointTopDrawingBound(x, y).takeIf { _ -> isTouchInside }
            if (drawingPoint != null) {
                if (!isAutoBlocked) {
                    notifyMosaicEvent(MosaicEvent.DrawPositionEvent.End(drawingPoint, PointF(x, y)), false)
                }
                isTouchInside = false
            }
        }

        private fun isInDrawingArea(point: PointF): Boolean = point.x in 0f..1f && point.y in 0f..1f
    }

    /**
     * Hides the scanner line when its animation ends. If the state is still Scanning at that
     * point, the detecting dialog takes its place.
     */
    private inner class ScannerAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            GLog.d(TAG, 3) { "onAnimationEnd: scanState=$scanState" }
            scannerLineView.visibility = View.GONE
            if (isScanning) {
                tryShowDetectingDialog()
            }
        }
    }

    /**
     * Span of the manual style list: item count × item length plus the gaps between items. For
     * example, 6 × 48 + 5 × 16 = 368. It always uses the manual count, so the list position does
     * not depend on the auto list's length.
     */
    private fun computeStyleListSpan(isLandscape: Boolean): Int {
        val styleListSize = brushStyles.styles[MosaicStatus.OperationMode.Manual]?.size ?: 0
        val itemSpace = styleListView.itemSpacing
        val itemLength = if (isLandscape) styleListView.itemHeight else styleListView.itemWidth
        return styleListSize * itemLength + (styleListSize - 1) * itemSpace
    }

    /**
     * Centres the list span within the root layout. In auto mode the privacy layout's size is
     * added, which moves the list past it.
     */
    internal fun getStyleListMargins(
        mode: MosaicStatus.OperationMode,
        isLandscape: Boolean,
    ): Rect {
        val length = if (isLandscape) rootLayout.height else rootLayout.width
        val privacyMosaicSize = if (isLandscape) privacyMosaicLayout.height else privacyMosaicLayout.width
        var margin = (length - computeStyleListSpan(isLandscape)).coerceAtLeast(0) / 2
        when (mode) {
            // For example, a margin of 356 with a 100 px privacy layout becomes 456 in auto mode.
            MosaicStatus.OperationMode.Auto -> margin += privacyMosaicSize
            MosaicStatus.OperationMode.Manual -> {}
        }
        return createMarginRect(margin.coerceAtLeast(0), ResourceUtils.isRTL(activity), isLandscape)
    }

    /**
     * Puts the margin on the start side: left in LTR portrait, right in RTL portrait, top in
     * landscape. The bottom margin is always 0.
     */
    private fun createMarginRect(margin: Int, isRTL: Boolean, isLandscape: Boolean): Rect {
        val leftMargin = if (!isLandscape && !isRTL) margin else 0
        val rightMargin = if (!isLandscape && isRTL) margin else 0
        val topMargin = if (isLandscape) margin else 0
        return Rect(leftMargin, topMargin, rightMargin, 0)
    }

    /**
     * Picks a toast string for the detection result. A resource ID of 0 means no toast.
     */
    private fun showDetectionToast(detection: MosaicStatus.SensitiveDetection, inDetection: Boolean) {
        // Nothing is shown before a finished scan, so results arriving mid-scan wait for
        // onScanFinished.
        if (!isScanned || isScanning) {
            return
        }
        val resId = when (detection) {
            is MosaicStatus.SensitiveDetection.InvalidContent -> R.string.picture_editor_text_auto_mosaic_failed_tips
            is MosaicStatus.SensitiveDetection.Sensitive -> {
                // A Sensitive result without default regions reports that no private content was
                // found. With regions present, no toast is shown.
                if (detection.default.isEmpty()) {
                    R.string.picture3d_editor_text_mosaic_not_detect_privacy_content
                } else {
                    0
                }
            }
            is MosaicStatus.SensitiveDetection.NotSensitive -> {
                if (!inDetection) {
                    R.string.picture3d_editor_text_mosaic_not_detect_auto_mosaic_content
                } else {
                    // The count increases only on this in-detection path. Counts 0, 1 and 2
                    // suggest trying again, and from the fourth time on, manual mosaic is
                    // suggested.
                    val tipsTimes = detectionToastCount.andIncrement
                    // After repeated failed attempts, suggest manual mosaic instead
                    val recommendManual = tipsTimes >= 3

                    if (recommendManual) {
                        R.string.picture_editor_text_auto_mosaic_manual_tips
                    } else {
                        R.string.picture_editor_text_auto_mosaic_failed_try_tips
                    }
                }
            }
            else -> 0
        }
        resId.takeIf { it != 0 }?.let(ToastUtil::showShortToast)
    }

    /**
     * Returns the auto button to its normal state after a download, showing either the installing
     * text or the auto label with the colour for the current mode.
     */
    private fun updateAutoButtonState(installing: Boolean) {
        autoButton.apply {
            isEnabled = true
            alpha = enabledAlpha
            state = DownloadState.STATE_DOWNLOAD_FINISH
            setCompoundDrawables(null, null, null, null)
            if (installing) {
                text = activity.getString(com.oplus.gallery.basebiz.R.string.common_installing)
            } else {
                text = activity.getString(R.string.picture3d_auto)
                setDrawableColor(
                    if (isAutoMode) {
                        selectedIconBackgroundColor
                    } else {
                        autoNormalBackgroundColor
                    },
                )
                invalidate()
            }
        }
    }

    /**
     * Returns at once if resources are unavailable. Otherwise it shows the download icon with the
     * auto label and sets enabled state, alpha and colour from needEnable and the current mode.
     */
    internal fun showDownloadButton(needEnable: Boolean = true) {
        val res = resources ?: return

        val downloadDrawable = ResourcesCompat.getDrawable(res, R.drawable.picture3d_editor_ic_download, null)
        downloadDrawable?.let { drawable ->
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            autoButton.setCompoundDrawables(drawable, null, null, null)
        }
        autoButton.text = res.getString(R.string.picture3d_auto)
        autoButton.state = DownloadState.STATE_DOWNLOAD_WAIT
        autoButton.compoundDrawablePadding = res.getDimensionPixelSize(R.dimen.picture3d_mosaic_download_btn_drawable_padding)
        autoButton.isEnabled = needEnable
        autoButton.alpha = if (needEnable) enabledAlpha else disabledAlpha
        autoButton.setDrawableColor(
            if (isAutoMode) {
                selectedIconBackgroundColor
            } else {
                autoNormalBackgroundColor
            },
        )
        autoButton.invalidate()
    }

    /**
     * Each channel is set in onCreate and passed back in onDestroy. notifyMosaicEvent chooses
     * among them by event type and mode.
     */
    internal var operationModeChannel: NotifierChannel<Unit>? = null
    internal var privacyMosaicChannel: NotifierChannel<Unit>? = null
    internal var manualBrushStyleChannel: NotifierChannel<Unit>? = null
    internal var autoBrushStyleChannel: NotifierChannel<Unit>? = null
    internal var manualStrokeWidthChannel: NotifierChannel<Unit>? = null
    internal var manualDrawPositionChannel: NotifierChannel<Unit>? = null
    internal var autoDrawPositionChannel: NotifierChannel<Unit>? = null

    /**
     * Throws Resources.NotFoundException when the ID is missing under rootView, so layout
     * mismatches fail in onCreate.
     */
    private fun <T : View> findRequiredView(viewId: Int): T = rootView.findViewById<T>(viewId)
        ?: throw Resources.NotFoundException("View($viewId) not found")

    /**
     * Posts the sensitive preview as a highlight texture. Without a Sensitive result it uses the
     * preview of Sensitive.none and returns if that is null.
     */
    private fun tryShowHighlightRegions() {
        val detection = sensitiveDetection
        val preview = if (detection is MosaicStatus.SensitiveDetection.Sensitive) {
            detection
        } else {
            MosaicStatus.SensitiveDetection.Sensitive.none
        }.preview ?: return
        // The compare-and-set posts at most one highlight until clearHighlightTexture resets the
        // flag.
        if (isAutoMode && !isScanning && isScanned && highlightPending.compareAndSet(false, true)) {
            vBus.notifyOnce<Any>("PreviewVM/HighlightTextureChanged", MutableTexture(preview))
        }
    }

    /**
     * Does nothing while a tooltip is showing or when no highlight was posted. Otherwise it sends
     * the same notification without a texture.
     */
    internal fun clearHighlightTexture() {
        if (isTooltipsVisible || !highlightPending.compareAndSet(true, false)) {
            return
        }
        vBus.notifyOnce<Any>("PreviewVM/HighlightTextureChanged")
    }

    private fun tryShowDetectingDialog() {
        if (!detectingDialog.isDialogShowing()) {
            detectingDialog.showDialog(0L)
        }
    }

    /**
     * Does nothing unless a scan is running. The state is set to Scanned before the animation
     * stops, so any end callback raised by stopAnimate sees that no scan is running and does not
     * open the dialog.
     */
    private fun stopScanning() {
        if (!isScanning) {
            return
        }
        scanState = ScanState.Scanned
        scannerLineView.visibility = View.GONE
        scannerLineView.stopAnimate()
        cancelScanTimeout()
    }

    /**
     * Called by the timeout runnable. It ends the scan, then reports the result and applies
     * privacy mosaic when the result is sensitive.
     */
    internal fun onScanFinished() {
        stopScanning()
        hideDetectingDialog()
        updatePrivacyButtonState()
        val detection = sensitiveDetection
        if (isAutoMode) {
            if (detection.isInvalidContent) {
                showDetectionToast(detection, false)
            } else if (detection.isNotSensitive) {
                showDetectionToast(detection, false)
            } else if (detection.isSensitive) {
                showDetectionToast(detection, false)
            } else if (detection.isDetecting) {
                // A result still Detecting at the timeout is reported as a not-sensitive attempt,
                // which counts towards the suggestion to use manual mode.
                showDetectionToast(MosaicStatus.SensitiveDetection.NotSensitive, true)
            }
        }
        // This is checked outside the auto-mode test, and autoApplyPrivacyMosaic then records the
        // pending flag in manual mode.
        if (detection.isSensitive) {
            autoApplyPrivacyMosaic()
        }
    }

    /**
     * The silent flag only suppresses the debug log. Brush and draw events go to the auto or
     * manual channel according to the mode at the time of the call.
     */
    internal fun notifyMosaicEvent(event: MosaicEvent, silent: Boolean) {
        if (!silent) {
            GLog.d(TAG, 3) { "notifyMosaicEvent: $event" }
        }
        val notified = when (event) {
            is MosaicEvent.StrokeWidthEvent -> manualStrokeWidthChannel
            is MosaicEvent.PrivacyMosaicEvent -> privacyMosaicChannel
            is MosaicEvent.OperationModeEvent -> operationModeChannel
            is MosaicEvent.BrushStyleEvent -> if (isAutoMode) autoBrushStyleChannel else manualBrushStyleChannel
            is MosaicEvent.DrawPositionEvent -> if (isAutoMode) autoDrawPositionChannel else manualDrawPositionChannel
        }?.notify(event)
        // A null result means the chosen channel was not set up, so the event is dropped with a
        // warning.
        if (notified == null) {
            GLog.w(TAG, 3) { "notifyMosaicEvent: no channel handled $event" }
        }
    }

    /**
     * Applies privacy mosaic once per arming. The flag starts true, and manual mode sets it to
     * whether a scan is still pending. In auto mode, once a scan has finished and privacy is
     * supported, a true flag sends the event once and is reset to false.
     */
    private fun autoApplyPrivacyMosaic() {
        val scanPending = !(isScanned && !isScanning)
        if (!isAutoMode) {
            privacyMosaicPending.set(scanPending)
            return
        }
        if (scanPending || !privacyMosaicStatus.isSupported || !privacyMosaicPending.compareAndSet(true, false)) {
            return
        }
        notifyMosaicEvent(MosaicEvent.PrivacyMosaicEvent(true), false)
    }

    internal val isScanning: Boolean
        get() = scanState == ScanState.Scanning

    /**
     * Moves from None to Scanning in onOperationModeStatus and from Scanning to Scanned in
     * stopScanning.
     */
    private var scanState: ScanState = ScanState.None

    /**
     * Tooltip visibility is taken from the anchor view instead of the controller.
     */
    private val isTooltipsVisible: Boolean
        get() = tooltipsAnchorView.visibility == View.VISIBLE

    internal fun cancelScanTimeout() {
        rootView.removeCallbacks(scanTimeoutRunnable)
    }

    /**
     * Any earlier timeout is removed first, so only the latest schedule ends the scan.
     */
    internal fun scheduleScanTimeout(resetRetry: Boolean) {
        if (resetRetry) {
            scanRetryCount.set(0)
        }
        rootView.removeCallbacks(scanTimeoutRunnable)
        rootView.postDelayed(scanTimeoutRunnable, SCAN_TIMEOUT_MILLIS)
    }

    private val scanTimeoutRunnable = Runnable {
        onScanFinished()
    }

    /**
     * Set back to 0 whenever scheduleScanTimeout is called with resetRetry true.
     */
    internal var scanRetryCount = AtomicInteger(0)
    private lateinit var detectingDialog: LoadingHelper
    private val highlightPending = AtomicBoolean(false)
    /**
     * Starts armed so that the first finished sensitive scan in auto mode applies privacy mosaic.
     */
    private val privacyMosaicPending = AtomicBoolean(true)
    private val detectionToastCount = AtomicInteger(0)
    /**
     * True in auto mode until a scan has finished. Manual mode never blocks drawing.
     */
    private val isAutoBlocked: Boolean
        get() = isAutoMode && (!isScanned || isScanning)
    private val isScanned: Boolean
        get() = scanState == ScanState.Scanned
    private lateinit var modeViewContainer: ViewGroup
    private lateinit var thickSizeView: ThickSizeView
    private lateinit var scannerLineView: ScannerLineView
    internal lateinit var tooltipsAnchorView: View
    private lateinit var tooltipsController: AutoMosaicTooltipsController
    internal var panelAnimator: Animator? = null
    private var fadeAnimator: Animator? = null

    enum class ScanState {
        None,
        Scanned,
        Scanning,
    }
}

/**
 * Every auto scan ends this many milliseconds after it is scheduled, whatever the detection status
 * is at that time.
 */
private const val SCAN_TIMEOUT_MILLIS = 2_000L
