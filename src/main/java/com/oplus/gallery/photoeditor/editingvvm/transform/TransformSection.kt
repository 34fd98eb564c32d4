/*
 * Runs the rotate, mirror and crop-ratio toolbar of the photo editor. It connects the toolbar
 * buttons, an angle ruler and a ratio popup to a clip-frame overlay and to a GestureAnimator
 * looked up on the section bus. User actions are published as TransformUIBean messages on
 * "TransformVM/UiState", and transformObserver applies incoming beans to the icons, ruler, clip
 * frame and animator. After geometric changes, scheduleClipUpdate refreshes the restore button,
 * and updateCropState tells the capsule controller whether the image counts as cropped. onCreate
 * binds views and subscribes before onStart attaches frame listeners; onStop and onDestroy undo
 * these steps in turn.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.garberex.appcompat.chip.COUIChip
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.oplus.aiunit.vision.initIcon
import com.oplus.aiunit.vision.toRect
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.TextViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.rotateclip.RotateClipConfig
import com.oplus.gallery.foundation.ui.rotateclip.RotateClipFrameView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.toRectF
import com.oplus.gallery.foundation.util.graphic.ImageUtils
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.component.imagequalityenhance.ImageQualityEnhanceSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceStatus
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.ICapsuleViewController
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.impl.CapsuleViewControllerImpl
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.isEnhancingOrBuilding
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.FindRecordParams
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingViewState
import com.oplus.gallery.photoeditor.editingvvm.operating.RecordFindType
import com.oplus.gallery.photoeditor.editingvvm.preview.DisplayRectWrapper
import com.oplus.gallery.photoeditor.editingvvm.preview.LongPressEvent
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.util.EditingLayoutUtil
import com.oplus.gallery.photoeditor.util.setVisible
import com.oplus.gallery.photoeditor.widget.RuleScrollerView
import kotlin.math.abs
import kotlin.math.max
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * Serves as the click listener for the rotate, mirror and ratio buttons and as the item listener
 * for the ratio list. Several members are lazily built views, so the first access to
 * clipFrameView, ratioPopupWindow or ratioMenuListView creates them.
 */
class TransformSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseEditingSection(sectionBus),
        View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener<TextViewData> {
    /**
     * Looked up from "PreviewVM/GestureAnimator" on first access. Lazy caches the result even when
     * it is null, so a missing animator stays null for this section's lifetime, and callers skip
     * animator work through safe calls.
     */
    internal val gestureAnimator: GestureAnimator? by lazy {
        vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")
    }

    /**
     * Bound in onCreate from the section container. It stays null before that or when the layout
     * lacks the view, so every use goes through safe calls.
     */
    private var rotateImage: ImageView? = null
    private var rotateView: View? = null

    private var mirrorImage: ImageView? = null
    private var mirrorView: View? = null

    /**
     * Angle ruler that onCreate configures from -45 to 45 with high precision. Its fractional
     * value, not the integer callback value, drives the incremental rotation.
     */
    private var ruleScrollerView: RuleScrollerView? = null
    /**
     * Shows the current angle as text plus a progress arc; updateAngleDisplay writes all of its
     * fields.
     */
    private var ratioMenuItemView: EditorMenuItemView? = null

    /**
     * Anchor for the ratio popup. Its selected flag follows the popup, and isRatioMenuOpen treats
     * a null ratioView as open.
     */
    internal var ratioView: View? = null

    /**
     * Assigned in onCreate by subscribeDuplexT and unsubscribed in onDestroy. Any notify issued
     * while it is still null is silently skipped by the safe call.
     */
    private var uiStateChannel: NotifierChannel<Unit>? = null
    /**
     * Receive channel for "TransformVM/SubPageState". It is internal so that helper classes in
     * this package can post on it.
     */
    internal var subPageStateChannel: NotifierChannel<Unit>? = null
    /**
     * Notified with true in onResume and false in onPause.
     */
    private var actionTopicsChannel: NotifierChannel<Unit>? = null

    internal var transformLongPressStateNtf: NotifierChannel<Unit>? = null

    /**
     * Created lazily with the ratio list as its content and no background drawable, so the list's
     * own background shows; onClick picks that background per orientation. Reading isShowing also
     * creates the window, so dismissRatioMenu and isRatioMenuOpen build it on their first call.
     */
    private val ratioPopupWindow: PopupWindow by lazy {
        val ratioMenu = COUIPopupWindow(activity)
        ratioMenu.setBackgroundDrawable(null)
        ratioMenu.contentView = ratioMenuListView
        ratioMenu
    }

    /**
     * Delegated to RightSafeAreaProvider and evaluated on first access. onCreate makes it
     * clickable and onDestroy reverses that.
     */
    private val interceptView: View? by lazy(RightSafeAreaProvider(sectionBus))

    /**
     * Inflated without a parent, so its size comes from the popup window's WRAP_CONTENT and width
     * settings rather than from a container.
     */
    private val ratioMenuListView: EditorLinearListView by lazy {
        val view = layoutInflater.inflate(R.layout.picture3d_editor_rotate_clip_ratio_menu_layout, null)
                as EditorLinearListView
        view.setItemChangeAnimationEnable(true)
        view
    }

    internal var scale = 1F

    /**
     * Built eagerly while the section is constructed, so activity must already be usable then.
     * Items come from two parallel resource arrays, one of ids and one of texts.
     */
    internal val ratioMenuDataAdapter: BaseRecyclerAdapter<TextViewData> = let {
        val context = activity
        val listData = EditorUIConfig.initTextAdapterData(
            context,
            R.array.picture3d_editor_array_rotate_clip_ratio_id_array,
            R.array.picture3d_editor_array_rotate_clip_ratio_text_array
        )
        object : BaseRecyclerAdapter<TextViewData>(context, listData) {

            override fun getItemLayoutId(viewType: Int): Int {
                return R.layout.picture3d_editor_rotate_clip_ratio_menu_item_layout
            }

            // A textId of 0 means there is no string resource, so the raw text is used instead.
            // The chip's view id is set to data.viewId, and onItemClick later switches on that id
            // to pick the Ratio.
            override fun bindData(holder: BaseRecycleViewHolder, position: Int, data: TextViewData) {
                val item = holder.itemView as COUIChip
                if (data.textId != 0) {
                    item.setText(data.textId)
                } else {
                    item.text = data.text
                }
                item.id = data.viewId
            }

            // After the base binding, the chip's checked state is copied from the view's selected
            // flag, so the checked look follows the adapter selection. Only the 9:16 chip gets an
            // explicit talkback description.
            override fun onBindViewHolder(holder: BaseRecycleViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val view = holder.itemView
                (view as COUIChip).isChecked = view.isSelected
                if (view.getId() == R.id.picture3d_editor_id_ratio_ratio_9x16) {
                    view.contentDescription = this@TransformSection.context?.resources
                        ?.getString(com.oplus.gallery.basebiz.R.string.talkback_picture_proportion_9_to_16)
                }
            }
        }
    }

    /**
     * Turns absolute ruler positions into rotation deltas. lastRotateValue keeps the previous
     * high-precision value, so each change sends only the difference. For example, moving from 3.2
     * to 4.0 passes 0.8 to onRotateDegreeChanged.
     */
    private val ruleSelectValueChangeListener = object : RuleScrollerView.OnSelectValueChangeListener {
        // Also read by isImageSizeChanged through getRotateAngle to tell whether a small residual
        // tilt is present.
        var lastRotateValue: Float = 0f

        // Ruler index at the last vibration, so haptic feedback fires once per new index rather
        // than on every fractional change.
        var lastVibrateIndex = 0

        fun getRotateAngle(): Float = lastRotateValue

        // Dismisses the ratio menu on every query. It blocks ruler changes while the animator is
        // drawing a partial area, and allows them when no animator exists.
        override fun canSelectValueChange(): Boolean {
            // Close the ratio menu when rotating
            dismissRatioMenu()
            val isLargeRotate = gestureAnimator?.isDrawingPartialArea() ?: false
            val canChange = !isLargeRotate
            return canChange
        }

        // Reseeds the baseline so that the first delta of a drag is measured from where the ruler
        // currently sits. It then lets the state listener capture the image scale before any
        // rotation is applied.
        override fun onStartChangeValue() {
            lastRotateValue = ruleScrollerView?.getHighPrecisionValue() ?: 0f
            rotateClipStateListener.onRotateDegreeStart()
        }

        // Only events flagged as increase update the display, rotate the image and vibrate; all
        // other events are ignored here.
        override fun onSelectValueChanged(value: Int, increase: Boolean) {
            if (increase) {
                updateAngleDisplay(value)
                val rotateValue = ruleScrollerView?.getHighPrecisionValue() ?: 0f
                val deltaValue = rotateValue - this.lastRotateValue
                this.lastRotateValue = rotateValue
                rotateClipStateListener.onRotateDegreeChanged(deltaValue)
                ruleScrollerView?.getScrollerIndex()?.let {
                    if (it != this.lastVibrateIndex) {
                        this.lastVibrateIndex = it
                        VibratorUtils.vibrateInSubThread(
                            activity,
                            VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST,
                            true
                        )
                    }
                }
            }
        }

        // Publishes the final integer angle as RULE_ROTATE_ANGLE so that the VM state holds it. It
        // then re-evaluates the crop state against the new geometry.
        override fun onChangeValueComplete(value: Int) {
            uiStateChannel?.notify(
                TransformUIBean(
                    id = TransformBeanId.RULE_ROTATE_ANGLE,
                    ruleRotateAngle = value,
                )
            )
            updateCropState()
        }
    }

    /**
     * Receives this section; onStart attaches it to the clip frame and onStop removes it.
     */
    private val rotateClipGestureListener = RotateClipGestureListener(this)

    /**
     * Upper bound on the popup width in portrait layout; see the ratio branch of onClick.
     */
    private val ratioMenuMaxWidth =
            activity.resources.getDimensionPixelSize(R.dimen.picture3d_photo_editor_clip_ratio_menu_pop_window_width)

    /**
     * Destroyed and set to null in onDestroy. After that, imageQualityEnhanceEntryCheck falls back
     * to callback(true).
     */
    private var imageQualityEnhanceStrategy: ImageQualityEnhanceSupportCheckStrategy? =
            ImageQualityEnhanceSupportCheckStrategy()

    /**
     * Gets this section through its executor and listener implementations. The section forwards
     * lifecycle calls to it from onStart, onStop, onResume and onUiConfigChanged, and sends
     * cropping state to it from updateCropState.
     */
    internal val capsuleController: ICapsuleViewController = CapsuleViewControllerImpl(
        sectionBus,
        true,
        CapsuleViewAddOrRemoveExecutorImpl(this),
        CapsuleViewListenerImpl(this)
    )

    /**
     * Attached to the clip frame as both restore and clip-operation listener in onStart. The ruler
     * listener also calls it directly for rotation start and change.
     */
    internal val rotateClipStateListener = RotateClipStateListener()

    /**
     * Built with the minimum clip size, the margin and two callbacks, getPreviewArea and
     * isEditorLandscape, through which the frame queries this section. If no animator exists, the
     * frame is built without one and a warning is logged.
     */
    internal val clipFrameView: RotateClipFrameView by lazy {
        val view = RotateClipFrameView(activity,
                RotateClipConfig(
                        Config.Render.photoViewMinimumClipHeight,
                        Config.Render.photoViewMinimumClipWidth,
                        Config.Render.clipHorizontalMargin,
                        this::getPreviewArea,
                        this::isEditorLandscape
                    )
                )
        view.setForceDarkAllowed(false)
        gestureAnimator?.let {
            view.setGestureAnimator(it)
        } ?: GLog.w(TAG, 3) { "Cannot find GestureAnimator" }
        view
    }

    /**
     * Only logs the event; onDestroy unsubscribes it from "PreviewVM/LongPressState".
     */
    private val longPressListener: (LongPressEvent) -> Unit = { event ->
        GLog.d(TAG, 3) { "showOriginalImage $event" }
    }

    /**
     * Handles beans from "TransformVM/UiState" by their id. Each branch touches only the UI pieces
     * that id concerns, and unknown ids are only logged.
     */
    private val transformObserver: (TransformUIBean) -> Unit = {
        GLog.d(TAG, 3) { "transformUIBean: $it" }
        when (it.id) {
            // Resets every control to its starting state: rotate icon on top, no mirror, angle 0
            // and free ratio. The popup is dismissed first so it is not left over the reset frame.
            // The animator then hides the clip rect, schedules it to reappear after a delay of
            // 433, and reverts.
            TransformBeanId.RECOVER_CLICKED -> {
                GLog.d(TAG, 3) { "recover: $it" }
                dismissRatioMenu()

                updateRotateIcon(RotateOrientation.ROTATE_TOP)
                updateMirrorIcon(MirrorOrientation.MIRROR_NONE)

                updateAngleDisplay(0)
                ruleScrollerView?.setCurrentValue(0)

                val initRatio = Ratio.RATIO_FREE
                ratioMenuDataAdapter.select(initRatio.ordinal)
                applyFrameRatio(initRatio.value, false)

                clipFrameView.setChangeMaskClip(true)
                stopRuleFling()

                gestureAnimator?.apply {
                    hideClipRect(false)
                    showClipRectDelay(433L)
                    revert(true)
                }
            }

            TransformBeanId.ROTATE_ORIENTATION -> {
                updateRotateIcon(it.rotateOrientation)
            }

            TransformBeanId.MIRROR_ORIENTATION -> {
                updateMirrorIcon(it.mirrorOrientation)
            }

            TransformBeanId.RULE_ROTATE_ANGLE -> {
                updateAngleDisplay(it.ruleRotateAngle)
                ruleScrollerView?.setCurrentValue(it.ruleRotateAngle)
            }

            // The adapter position is taken from the Ratio ordinal, so the list order in the
            // resource arrays has to match Ratio's declaration order.
            TransformBeanId.RATIO_ENTRY -> {
                ratioMenuDataAdapter.select(it.ratio.ordinal)
                applyFrameRatio(it.ratio.value, false)
            }

            // onCreate posts this id right after subscribing. The angle and ratio restored here
            // are whatever the returned bean carries.
            TransformBeanId.INIT_DATA -> {
                updateAngleDisplay(it.ruleRotateAngle)
                ruleScrollerView?.setCurrentValue(it.ruleRotateAngle)

                val ratio = it.ratio
                ratioMenuDataAdapter.select(ratio.ordinal)
                applyFrameRatio(ratio.value, false)
            }

            // The non-null assertion requires getFinalDrawingOutBound to return a rect here; a
            // null result would throw inside the observer.
            TransformBeanId.UPDATE_CLIP_RECT -> {
                gestureAnimator?.apply {
                    val rect = getFinalDrawingOutBound()
                    GLog.d(TAG, 3) { "restore: gestureAnimator displayRect= $displayRect, clipRect=$rect " }
                    clipFrameView.setDisplayRect(displayRect)
                    clipFrameView.updateClipRect(rect!!)
                }
            }

            // Restores the geometry of a recorded operation, but only when processTransform is set
            // and a record exists. An attached texture is pushed to the preview once. The stored
            // bean then has its texture cleared and its id set to NONE and is republished, so a
            // later delivery of that bean neither reapplies the texture nor re-enters this branch.
            TransformBeanId.EXTRA_PROCESS -> {
                it.extraProcessResult?.let { result ->
                    if (result.processTransform && result.operatingRecord != null) {
                        val texture = result.updateTexture
                        if (texture != null) {
                            vBus.notifyOnce<Any>("PreviewVM/UpdateTexture", texture)
                            vBus.get<TransformUIBean>("TransformVM/UiState")?.let { bean ->
                                bean.extraProcessResult?.updateTexture = null
                                bean.id = TransformBeanId.NONE
                                vBus.notifyOnce<Any>("TransformVM/UiState", bean)
                            }
                        }
                        val record = result.operatingRecord
                        // Record arguments are float lists converted to RectF. A missing or
                        // mistyped argument becomes an empty RectF instead of failing.
                        val imageRect =
                                (record.arguments["key_transform_display_bounds"] as? List<Float>)?.toRectF() ?: RectF()
                        val clipRect = (record.arguments["key_transform_clip_rect"] as? List<Float>)?.toRectF() ?: RectF()
                        val displayRect = (record.arguments["displayRect"] as? List<Float>)?.toRectF()
                                ?: RectF()
                        (record.arguments["key_transform_matrix"] as? FloatArray)?.let { values ->
                            val matrix = Matrix(values)

                            // 更新夹子矩形框的位置和大小
                            clipFrameView.setDisplayRect(displayRect)
                            clipFrameView.updateClipRect(clipRect)
                            clipFrameView.invalidate()

                            // The animator receives the image rect, display rect, matrix and clip
                            // rect in that order. This whole block is skipped when the record has
                            // no matrix, but the clip update below still runs.
                            gestureAnimator?.setImageRect(imageRect)
                            gestureAnimator?.setDisplayRect(displayRect, false, 0)
                            gestureAnimator?.applyTransform(matrix)
                            gestureAnimator?.setClipRect(clipRect)
                            GLog.d(TAG, 3) {
                                "restore: imageRect=$imageRect " +
                                    "displayRect=$displayRect clipRect=$clipRect matrix=$matrix"
                            }
                            updateCropState()
                        }

                        // Deferred to a later message-loop turn, after the frame and animator have
                        // taken the restored geometry.
                        post {
                            scheduleClipUpdate()
                        }
                    }
                }
            }

            else -> GLog.d(TAG, 3) { "NO OP" }
        }
    }

    /**
     * True until attachExtraView first runs. onStart re-attaches the frame only after a first
     * attach, because onStop removes it.
     */
    private var extraViewAttachPending = true

    /**
     * Passed to RotateClipConfig as a callback. It ignores the parent and returns the preview's
     * display rect from the bus, or an empty Rect when none is published.
     */
    internal fun getPreviewArea(parent: ViewParent?): Rect {
        vBus.get<DisplayRectWrapper>("PreviewVM/DisplayRectWrapper")?.displayRect?.let {
            return it.toRect()
        }
        return Rect()
    }

    /**
     * Ignores the context argument and decides from the activity's current UI config.
     */
    internal fun isEditorLandscape(context: Context): Boolean {
        return EditorUIConfig.isEditorLandscape(activity.getCurrentAppUiConfig())
    }

    /**
     * Calls callback(true) at once when there is no host context or the strategy has already been
     * destroyed. Otherwise the strategy decides, and it is given a hook that dismisses the ratio
     * menu.
     */
    internal fun imageQualityEnhanceEntryCheck(callback: (Boolean) -> Unit) {
        sectionBus.hostInstance.context?.let { context ->
            imageQualityEnhanceStrategy?.checkSupportability(context, callback) { dismissRatioMenu() }
                ?: callback(true)
        } ?: callback(true)
    }

    /**
     * Returns without change when the frame is already a child of the UI framework layout, so
     * calls from both onCreate and onStart add it only once. The compare button is passed to
     * addExtraViewToBaseUIView along with the frame, and the alpha is forced back to 1 in case the
     * frame was left faded.
     */
    fun attachExtraView() {
        val uiFramework =
            sectionBus.rootView.findViewById<RelativeLayout>(R.id.photo_editor_ui_framework)
        if (uiFramework.indexOfChild(clipFrameView) >= 0) {
            return
        }
        GLog.d(TAG, 3) { "showClipFrame" }
        extraViewAttachPending = false
        addExtraViewToBaseUIView(
            clipFrameView,
            sectionBus.rootView.findViewById(R.id.compare_button)
        )
        if (clipFrameView.alpha < 1F) {
            clipFrameView.alpha = 1F
        }
    }

    /**
     * Acts only while the popup is showing: it closes the popup, unselects the anchor and tells
     * OperatingVM the selector is closed. Because it does nothing when the popup is closed,
     * callers may invoke it freely.
     */
    fun dismissRatioMenu() {
        if (ratioPopupWindow.isShowing) {
            ratioPopupWindow.dismiss()
            ratioView?.isSelected = false
            vBus.notifyOnce<Any>("OperatingVM/ClickRatioSelector", false)
        }
    }

    /**
     * True when OperatingVM finds a last transform-effect record for type 0 or type 1. The second
     * query runs only when the first finds nothing.
     */
    fun hasAnyTransformRecord(): Boolean {
        val hasAnyRecord = hasRecordOfType(0) ||
            hasRecordOfType(1)
        GLog.d(TAG, 5) { "hasAnyTransformRecord, hasAnyRecord = $hasAnyRecord" }
        return hasAnyRecord
    }

    override fun getContainerViewHeightResourceId(): Int {
        return R.dimen.picture3d_adjustment_container_bar_height
    }

    override fun getContainerViewID(): Int {
        return R.id.toolbar_container
    }

    override fun getContainerViewWidthResourceId(): Int {
        return R.dimen.picture3d_editor_rotate_clip_toolbar_width_landscape
    }

    /**
     * Chooses the layout from the config passed in rather than the activity's current one, so a
     * reconfiguration picks the layout for the new config.
     */
    override fun getContentLayoutId(uiConfig: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(uiConfig)) {
            R.layout.picture3d_editor_rotate_clip_toolbar_landscape
        } else {
            R.layout.picture3d_editor_rotate_clip_toolbar
        }
    }

    override fun getReconfigureViewIds(): List<Int> {
        return listOf(
            R.id.toolbar_layout,
            R.id.picture3d_editor_id_rotate,
            R.id.picture3d_editor_id_mirror,
            R.id.ratio_value,
            R.id.picture3d_editor_id_ratio,
            R.id.rotate_rule_scroll_view
        )
    }

    /**
     * Queries OperatingVM synchronously with FIND_LAST and a filter on the transform effect name.
     * The reply is cast to a list, and a null or empty reply counts as no record.
     */
    internal fun hasRecordOfType(type: Int): Boolean {
        val params = FindRecordParams(type, RecordFindType.FIND_LAST) {
            it.effectName == AvEffect.TransformEffect.name
        }
        val records = vBus.notifyOnce("OperatingVM/FindSpecificRecords", params) as List<*>?
        val result = records.isNullOrEmpty().not()
        GLog.d(TAG, 5) {
            "hasRecordOfType: type = $type, result = $result, records = $records"
        }
        return result
    }

    /**
     * Compares the animator's source size with its target size regardless of orientation. Short
     * sides are compared to each other and long sides to each other, and each relative difference
     * must be below 0.008 for the size to count as unchanged. Example: source 4000x3000 against
     * target 3998x2990 gives 10/3000 ≈ 0.0033 and 2/4000 = 0.0005, so it is unchanged. If either
     * area is 0, the size counts as changed only when the areas differ. The target size must be
     * non-null.
     */
    private fun isImageSizeChanged(): Boolean {
        // Holds the result written inside the let block; it stays false when there is no animator.
        val isChanged = booleanArrayOf(false)
        gestureAnimator?.let {
            val sourceSize = Size(
                it.imageWidth.toInt(),
                it.imageHeight.toInt()
            )
            val targetSize = it.imageTargetSize!!

            val sourceMin = sourceSize.width.coerceAtMost(sourceSize.height)
            val sourceMax = sourceSize.width.coerceAtLeast(sourceSize.height)
            val targetMin = targetSize.width.coerceAtMost(targetSize.height)
            val targetMax = targetSize.width.coerceAtLeast(targetSize.height)
            val sourceArea = sourceSize.width * sourceSize.height
            val targetArea = targetSize.width * targetSize.height
            isChanged[0] = !(if (sourceArea != 0 && targetArea != 0) {
                abs(targetMin - sourceMin) * 1.0f / max(targetMin, sourceMin) < 0.008f &&
                    abs(targetMax - sourceMax) * 1.0f / max(targetMax, sourceMax) < 0.008f
            } else {
                sourceArea == targetArea
            })
            val area1 = sourceSize.width * sourceSize.height
            val area2 = targetSize.width * targetSize.height
            val factor = abs(ruleSelectValueChangeListener.getRotateAngle() % 180)
            // When the ruler angle modulo 180 has a magnitude strictly between 0 and 1, the
            // verdict is replaced by an area test against a threshold of 0.05. For example, at
            // 0.5° with areas 12,000,000 and 11,500,000, the ratio is about 0.042, so the size
            // counts as unchanged.
            if (factor > 0 && factor < 1) {
                isChanged[0] = abs(area1 - area2).toFloat() / area1 > 0.05f
            }
            val isClipRectChanged = gestureAnimator?.isClipRectChanged()
            GLog.d(TAG, 3) { "isChanged: ${isChanged[0]}, source= $sourceSize target= $targetSize factor=$factor" +
                " $isClipRectChanged" }
        }
        return isChanged[0]
    }

    /**
     * Counts as open not only while the popup shows but also when the decor view, container or
     * ratioView is missing. In those cases the ratio click only dismisses, and updateCropState
     * treats the image as cropped.
     */
    private fun isRatioMenuOpen(): Boolean {
        return ratioPopupWindow.isShowing || activity.window?.decorView == null || sectionContainerView == null ||
            ratioView == null
    }

    /**
     * Cropped means a transform record exists with an unchanged size, or the ratio menu counts as
     * open. The result goes to the capsule as a CropOperation, and the selector state is
     * republished. The animator's target size must be non-null here.
     */
    fun updateCropState() {
        gestureAnimator?.let {
            val imageRectTarget = it.getImageTargetSize()
            val imageSizeChanged = isImageSizeChanged()
            val hasTransformRecord = hasAnyTransformRecord() && !imageSizeChanged
            val isCropped = hasTransformRecord || isRatioMenuOpen()
            GLog.d(TAG, 3) { "updateCropState: $isCropped sizeChanged=$imageSizeChanged" }
            capsuleController.onCropped(CropOperation(isCropped, imageSizeChanged, imageRectTarget!!))
            vBus.notifyOnce<Any>("OperatingVM/ClickRatioSelector", isRatioMenuOpen())
        }
    }

    /**
     * A ratio of -1 takes its proportion from the image instead of a fixed value. When switching,
     * the current clip ratio is inverted, for example 0.75 becomes 1.333; otherwise the image's
     * width divided by height is used, so 4000x3000 gives 1.333. A zero image height returns
     * before anything is scheduled. The closing attachOnce makes the next rotation capture the
     * scale again.
     */
    fun applyFrameRatio(ratio: Float, isSwitching: Boolean) {
        stopRuleFling()
        if (ratio == -1F) {
            val width = gestureAnimator?.getImageWidth() ?: 0F
            val height = gestureAnimator?.getImageHeight() ?: 0F
            if (height == 0F) {
                return
            }
            if (isSwitching) {
                if (clipFrameView.getClipRatioData() != 0F) {
                    clipFrameView.setFrameRatio(1 / clipFrameView.getClipRatioData())
                }
            } else {
                clipFrameView.setFrameRatio(width / height)
            }
        } else {
            clipFrameView.setFrameRatio(ratio)
        }
        scheduleClipUpdate()
        rotateClipStateListener.attachOnce()
    }

    /**
     * Progress is the angle divided by 45, so the ruler range ±45 maps to ±1; -30 gives -0.667.
     * Locale.ENGLISH keeps the digits ASCII. The separate degree symbol is dropped for negative
     * values, and the content description follows the centre text.
     */
    private fun updateAngleDisplay(displayValue: Int) {
        ratioMenuItemView?.progress = displayValue / 45.0f
        ratioMenuItemView?.centerText = String.format(Locale.ENGLISH, "%d°", displayValue)
        ratioMenuItemView?.symbolText = if (displayValue < 0) null else "°"
        ratioMenuItemView?.contentDescription = ratioMenuItemView?.centerText
    }

    private fun stopRuleFling() {
        ruleScrollerView?.stopFling()
    }

    /**
     * Loads a new drawable on each call. If it is Animatable, it is stopped and then started,
     * which restarts the animation from the beginning.
     */
    private fun setAnimatedIcon(icon: ImageView?, iconResId: Int) {
        // 如果 icon 为空，就不继续执行后面的动画设置了
        val imageView = icon ?: return

        val drawable = activity.resources?.getDrawable(iconResId, null)
        drawable?.let {
            imageView.setImageDrawable(drawable)
            val animatable =
                if (drawable is Animatable) {
                    drawable as Animatable
                } else {
                    null
                }
            if (animatable != null) {
                animatable.stop()
                animatable.start()
            }
        }
    }

    /**
     * Any button other than the ratio button closes the popup first.
     */
    override fun onClick(v: View) {
        if (v.id != R.id.picture3d_editor_id_ratio) {
            dismissRatioMenu()
        }

        when (v.id) {
            // A click is ignored while a rotate animation runs, unless a partial area is being
            // drawn. The current orientation is read from the VM state, defaulting to top, then
            // turned anticlockwise and published before the animation starts.
            R.id.picture3d_editor_id_rotate -> {
                gestureAnimator?.let { imageLayer ->
                    if (!imageLayer.isDrawingPartialArea() && gestureAnimator?.isRotateAnimationRunning() == true) {
                        GLog.w(TAG, 3) { "onRotateClick: Layer is busy, ignore current request" }
                        return
                    }

                    val oldOrientation = vBus.get<TransformUIBean>("TransformVM/UiState")?.rotateOrientation
                        ?: RotateOrientation.ROTATE_TOP
                    val newOrientation = oldOrientation.anticlockwiseRotate()

                    uiStateChannel?.notify(
                        TransformUIBean(
                            id = TransformBeanId.ROTATE_ORIENTATION,
                            rotateOrientation = newOrientation
                        )
                    )

                    clipFrameView.setChangeMaskClip(true)
                    stopRuleFling()

                    val animator = gestureAnimator
                    if (animator == null) {
                        GLog.w(TAG, 3) { "onRotateClick: gestureAnimator is null, maybe SDCard is removed." }
                        return
                    }

                    val nowClipRect = animator.getFinalClipRect()
                    val nowDisplayRect = animator.getDisplayRect()

                    val nowDisplayRectWidth = nowDisplayRect.width()
                    val nowDisplayRectHeight = nowDisplayRect.height()
                    val nowDisplayRectCenterX = nowDisplayRect.centerX()
                    val nowDisplayRectCenterY = nowDisplayRect.centerY()
                    val nowClipRectCenterX = nowClipRect.centerX()
                    val nowClipRectCenterY = nowClipRect.centerY()
                    val nowClipRectHeight = nowClipRect.height()
                    val nowClipRectWidth = nowClipRect.width()
                    // ImageUtils.scaleImage receives the clip's height and width in swapped order
                    // together with the display size. The rotated clip takes the old height times
                    // the scale as its width and the old width times the scale as its height; an
                    // 800x600 clip with scale 1.2 becomes 720x960.
                    val rotateScale = ImageUtils.scaleImage(
                        nowClipRectHeight,
                        nowClipRectWidth,
                        nowDisplayRectWidth,
                        nowDisplayRectHeight,
                        2
                    )
                    val rotatedClipWidth = nowClipRectHeight * rotateScale
                    val rotatedClipHeight = nowClipRectWidth * rotateScale
                    // The frame stays hidden while the posted rotation animates.
                    animator.hideClipRect(false)
                    // The clip frame swaps width and height after a 90 degree rotation
                    post {
                        // The target rect keeps the old clip's centre and only swaps and scales
                        // the sides.
                        val targetClipRect = RectF(
                            nowClipRectCenterX - rotatedClipWidth / 2,
                            nowClipRectCenterY - rotatedClipHeight / 2,
                            nowClipRectCenterX + rotatedClipWidth / 2,
                            nowClipRectCenterY + rotatedClipHeight / 2
                        )
                        animator.rotateAnticlockwise(
                            targetClipRect,
                            nowDisplayRectCenterX,
                            nowDisplayRectCenterY,
                            rotateScale
                        )
                        scheduleClipUpdate()
                    }
                } ?: GLog.w(TAG, 3) { "onRotateClick: Layer is busy, ignore current request" }
            }

            // Uses the same busy check as rotate. The mirror orientation is toggled in the VM
            // state, the frame is hidden and shown again after a delay of 433, and the image is
            // flipped horizontally.
            R.id.picture3d_editor_id_mirror -> {
                gestureAnimator?.let { imageLayer ->
                    if (!imageLayer.isDrawingPartialArea() && gestureAnimator?.isRotateAnimationRunning() == true) {
                        GLog.w(TAG, 3) { "onMirrorClick: Layer is busy, ignore current request" }
                        return
                    }
                    val oldOrientation = vBus.get<TransformUIBean>("TransformVM/UiState")?.mirrorOrientation
                        ?: MirrorOrientation.MIRROR_NONE
                    val newOrientation = oldOrientation.horizontalMirror()

                    uiStateChannel?.notify(
                        TransformUIBean(id = TransformBeanId.MIRROR_ORIENTATION, mirrorOrientation = newOrientation)
                    )

                    clipFrameView.setChangeMaskClip(true)
                    stopRuleFling()
                    val animator = gestureAnimator
                    if (animator == null) {
                        GLog.w(TAG, 3) { "onMirrorClick: gestureAnimator is null, maybe SDCard is removed." }
                        return
                    }

                    animator.hideClipRect(false)
                    animator.showClipRectDelay(433L)
                    animator.flipHorizontally()
                    scheduleClipUpdate()
                } ?: GLog.w(TAG, 3) { "onMirrorClick: Layer is busy, ignore current request" }
            }

            // Toggles the popup and first tells OperatingVM the selector's new open state. In
            // landscape, the popup hangs at the top right: X is the gap from the container's right
            // edge to the root's right edge plus a margin, and Y is the anchor's top plus the
            // container's top padding and a margin. Without an anchor it returns without showing.
            R.id.picture3d_editor_id_ratio -> {
                val isMenuOpen = isRatioMenuOpen()
                vBus.notifyOnce<Any>("OperatingVM/ClickRatioSelector", !isMenuOpen)
                if (isMenuOpen) {
                    dismissRatioMenu()
                } else {
                    val uiConfig = activity.getCurrentAppUiConfig()
                    ratioMenuListView.setOrientation(EditorUIConfig.getListOrientation(uiConfig))
                    sectionContainerView?.let { containerView ->
                        val gravity: Int
                        val offsetX: Int
                        val offsetY: Int
                        if (EditorUIConfig.isEditorLandscape(uiConfig)) {
                            gravity = Gravity.TOP or Gravity.RIGHT
                            offsetX = (sectionBus.rootView.width - containerView.right) +
                                activity.resources.getDimensionPixelSize(
                                    R.dimen.picture3d_rotate_clip_ratio_menu_margin_toolbar_right_landscape
                                )
                            val anchorView = ratioView ?: return
                            offsetY = anchorView.top + containerView.paddingTop +
                                activity.resources.getDimensionPixelSize(R.dimen.picture3d_rotate_clip_ratio_menu_margin_right)
                            ratioPopupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
                            ratioMenuListView.background = activity.resources.getDrawable(
                                R.drawable.picture3d_edit_ratio_list_background_landscape, null
                            )
                        } else {
                            // In portrait the popup sits at the bottom right, one item height
                            // above the container's top. Its width is the window width minus both
                            // margins, capped at ratioMenuMaxWidth; for example, 1080 - 2*24 =
                            // 1032, unless the cap is smaller.
                            gravity = Gravity.BOTTOM or Gravity.RIGHT

                            offsetX = activity.resources.getDimensionPixelSize(
                                R.dimen.picture3d_rotate_clip_ratio_menu_margin_right
                            )
                            val itemHeight = activity.resources.getDimensionPixelSize(
                                R.dimen.picture3d_rotate_clip_ratio_menu_item_height
                            )
                            offsetY = sectionBus.rootView.height - containerView.top - itemHeight
                            ratioPopupWindow.width =
                                    (uiConfig.windowWidth.current.toInt() - 2 * offsetX)
                                        .coerceAtMost(ratioMenuMaxWidth)
                            ratioMenuListView.background = activity.resources.getDrawable(
                                R.drawable.picture3d_edit_ratio_list_background, null
                            )
                        }

                        // Shown on the decor view; the frame's reset text is hidden and the anchor
                        // is marked selected while the popup is open.
                        ratioPopupWindow.showAtLocation(activity.window?.decorView, gravity, offsetX, offsetY)
                        clipFrameView.setCanShowResetText(false)
                        ratioView?.isSelected = true
                    }
                }
            }
        }
    }

    /**
     * Hides the title, binds the views and configures the popup before subscribing. The INIT_DATA
     * and EXTRA_PROCESS beans posted at the end therefore find the ruler, frame and adapter ready.
     */
    override fun onCreate() {
        super.onCreate()
        // 隐藏 title
        vBus.get<OperatingViewState>("OperatingVM/OperatingViewState")?.let {
            val newOperatingViewState = it.copy(
                titleTextFlags = it.titleTextFlags.setVisible(false, true)
            )
            vBus.notifyOnce("OperatingVM/OperatingViewState", newOperatingViewState)
        } ?: GLog.e("EditingSubVM", "[updateTitleVisible] can't update because can't find OperatingViewState")

        // With getAndDecrement in scheduleClipUpdate, the next three clip updates are delayed by
        // 500 and the later ones run at once.
        postponeCounter.set(3)
        sectionContentView?.isClickable = true
        interceptView?.isClickable = true
        vBus.notifyOnce<Any>("PreviewVM/PreviewModeChanged", PhotoEditorView.PreviewMode.EDIT)
        attachExtraView()
        // Sets the range to -45..45 with a default index of 15. High precision enables the
        // fractional values the ruler listener reads.
        ruleScrollerView = sectionContainerView?.findViewById<RuleScrollerView>(R.id.rotate_rule_scroll_view)?.apply {
            setStartValue(-45)
            setEndValue(45)
            setNeedHighPrecision(true)
            setOnSelectValueChangeListener(ruleSelectValueChangeListener)
            setDefaultIndex(15)
        }

        rotateView = sectionContainerView?.findViewById(R.id.picture3d_editor_id_rotate)
        rotateView?.setOnClickListener(this)
        rotateImage = rotateView?.findViewById(R.id.rotate_image)
        rotateImage?.initIcon()
        rotateView?.findViewById<TextView>(R.id.rotate_txt)

        ratioMenuItemView = sectionContainerView?.findViewById(R.id.ratio_value)
        ratioMenuItemView?.apply {
            normalDrawFlag = 153
            updateAngleDisplay(0)
            progressPaintCap = Paint.Cap.ROUND
            isDrawBackgroundColor = true
        }

        mirrorView = sectionContainerView?.findViewById(R.id.picture3d_editor_id_mirror)
        mirrorView?.setOnClickListener(this)
        mirrorImage = mirrorView?.findViewById(R.id.mirror_image)
        mirrorImage?.initIcon()
        mirrorView?.findViewById<TextView>(R.id.mirror_txt)

        ratioView = sectionContainerView?.findViewById(R.id.picture3d_editor_id_ratio)
        ratioView?.setOnClickListener(this)
        ratioView?.findViewById<ImageView>(R.id.ratio_image)?.initIcon()
        ratioView?.findViewById<TextView>(R.id.ratio_txt)

        // The current ratio cannot be unselected by tapping it again, and clicks reach
        // onItemClick.
        ratioMenuDataAdapter.setCanUnselectCurrentPosition(false)
        ratioMenuDataAdapter.setItemClickListener(this)
        ratioMenuDataAdapter.setFastClickEnabled(true)
        ratioMenuListView.setAdapter(ratioMenuDataAdapter)
        // Clears the anchor's selected flag however the popup closes.
        ratioPopupWindow.setOnDismissListener {
            ratioView?.isSelected = false
        }
        // The popup is non-focusable and outside touches do not close it, so the content touch
        // listener below dismisses it explicitly.
        ratioPopupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL)
        ratioPopupWindow.isFocusable = false
        ratioPopupWindow.isOutsideTouchable = false
        ratioPopupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        ratioPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Returns false so the touch is still handled normally after the dismissal.
        sectionContentView?.setOnTouchListener { _, _ ->
            dismissRatioMenu()
            false
        }
        // The duplex subscription returns the channel used to publish beans; the action-topic and
        // sub-page channels are receive subscriptions kept for onPause, onResume and onDestroy.
        uiStateChannel = vBus.subscribeDuplexT("TransformVM/UiState", transformObserver)
        actionTopicsChannel = vBus.subscribeR("TransformVM/ActionTopics")
        subPageStateChannel = vBus.subscribeR("TransformVM/SubPageState")

        vBus.subscribeT("OperatingVM/ClickRatioSelector", capsuleForceHideListener)
        vBus.subscribeT("OperatingVM/ClickRatioSelector", capsuleForceHideListener)
        // Posted last, after every view and channel used by transformObserver exists.
        uiStateChannel?.notify(TransformUIBean(id = TransformBeanId.INIT_DATA))
        uiStateChannel?.notify(TransformUIBean(id = TransformBeanId.EXTRA_PROCESS))
    }

    /**
     * The second drawable is shown when the image is horizontally mirrored, the first otherwise;
     * the drawable's animation is restarted either way.
     */
    private fun updateMirrorIcon(mirrorOrientation: MirrorOrientation) {
        GLog.d(TAG, 3) { "updateMirrorIcon: $mirrorOrientation" }
        setAnimatedIcon(
            mirrorImage,
            if (mirrorOrientation.isHorizontalMirror()) {
                R.drawable.picture3d_editor_ic_mirror_second
            } else {
                R.drawable.picture3d_editor_ic_mirror_first
            }
        )
    }

    /**
     * Any orientation other than left or right shows the second drawable.
     */
    private fun updateRotateIcon(rotateOrientation: RotateOrientation) {
        GLog.d(TAG, 3) { "updateRotateIcon: $rotateOrientation" }
        setAnimatedIcon(
            rotateImage,
            if (rotateOrientation != RotateOrientation.ROTATE_LEFT &&
                rotateOrientation != RotateOrientation.ROTATE_RIGHT
            ) {
                R.drawable.picture3d_editor_ic_rotate_second
            } else {
                R.drawable.picture3d_editor_ic_rotate_first
            }
        )
    }

    /**
     * Hides the capsule when a transform record exists with an unchanged size, or when the
     * notified flag asks for it; && binds tighter than ||. The flag arrives on
     * "OperatingVM/ClickRatioSelector", the topic this section uses for the selector's open state.
     */
    private val capsuleForceHideListener: (Boolean) -> Unit = { shouldForceHide ->
        GLog.d(TAG, 3) { "CapsuleForceHide: $shouldForceHide" }
        val shouldForceHideCapsule = hasAnyTransformRecord() && !isImageSizeChanged() || shouldForceHide
        capsuleController.onForceHideCapsuleBtn(shouldForceHideCapsule)
    }

    /**
     * Unsubscribes the topics joined in onCreate, closes the popup, restores clickability,
     * detaches the touch and ruler listeners, and destroys the enhancement strategy.
     */
    override fun onDestroy() {
        super.onDestroy()

        vBus.unsubscribeDuplexT("TransformVM/UiState", uiStateChannel, transformObserver)
        vBus.unsubscribeDuplexT<LongPressEvent, Unit>("PreviewVM/LongPressState", null, longPressListener)
        vBus.unsubscribeR("TransformVM/SubPageState", subPageStateChannel)
        vBus.unsubscribeR("TransformVM/ActionTopics", actionTopicsChannel)

        vBus.unsubscribe("OperatingVM/ClickRatioSelector", capsuleForceHideListener)
        vBus.unsubscribe("OperatingVM/ClickRatioSelector", capsuleForceHideListener)

        ratioPopupWindow.dismiss()
        sectionContentView?.isClickable = false
        interceptView?.isClickable = false
        sectionContentView?.setOnTouchListener(null)
        ruleScrollerView?.setOnSelectValueChangeListener(null)
        imageQualityEnhanceStrategy?.destroy()
        imageQualityEnhanceStrategy = null
    }

    /**
     * Maps the chip's view id, which bindData set from data.viewId, to a Ratio; unknown ids fall
     * back to free. The ratio is only published here, and the RATIO_ENTRY branch of
     * transformObserver applies it.
     */
    override fun onItemClick(view: View, position: Int, data: TextViewData?) {
        val ratioTag = when (view.id) {
            R.id.picture3d_editor_id_rotate_free -> Ratio.RATIO_FREE
            R.id.picture3d_editor_id_rotate_ratio_original -> Ratio.RATIO_ORIGINAL
            R.id.picture3d_editor_id_rotate_ratio_movie -> Ratio.RATIO_MOVIE
            R.id.picture3d_editor_id_ratio_ratio_1x1 -> Ratio.RATIO_1X1
            R.id.picture3d_editor_id_ratio_ratio_4x3 -> Ratio.RATIO_4X3
            R.id.picture3d_editor_id_ratio_ratio_3x4 -> Ratio.RATIO_3X4
            R.id.picture3d_editor_id_ratio_ratio_16x9 -> Ratio.RATIO_16X9
            R.id.picture3d_editor_id_ratio_ratio_9x16 -> Ratio.RATIO_9X16
            R.id.picture3d_editor_id_ratio_ratio_3x2 -> Ratio.RATIO_3X2
            R.id.picture3d_editor_id_ratio_ratio_2x3 -> Ratio.RATIO_2X3
            else -> Ratio.RATIO_FREE
        }
        uiStateChannel?.notify(TransformUIBean(id = TransformBeanId.RATIO_ENTRY, ratio = ratioTag))
    }

    /**
     * Selection callbacks need no handling; ratio choices go through onItemClick.
     */
    override fun onItemSelected(view: View?, position: Int, data: TextViewData?) {
    }

    override fun onItemUnselected(view: View?, position: Int, data: TextViewData?) {
    }

    /**
     * Tells action-topic subscribers the section is inactive.
     */
    override fun onPause() {
        super.onPause()
        actionTopicsChannel?.notify(false)
    }

    /**
     * Restores capsule state and refreshes the restore button; this clip update can itself be
     * delayed by the postpone counter.
     */
    override fun onResume() {
        super.onResume()
        capsuleController.onSectionResume()
        actionTopicsChannel?.notify(true)
        scheduleClipUpdate()
    }

    /**
     * Re-attaches the frame only after an earlier attach, since onStop removed it, and installs
     * the listeners that onStop clears.
     */
    override fun onStart() {
        super.onStart()
        if (!extraViewAttachPending) {
            attachExtraView()
        }
        capsuleController.onSectionCreate()
        with(clipFrameView) {
            setRestoreStateListener(rotateClipStateListener)
            setClipOperationListener(rotateClipStateListener)
            setSimpleGestureListener(rotateClipGestureListener)
        }
    }

    /**
     * Removes the frame and cancels any pending updateRunnable, so no restore update runs against
     * a detached frame. The restore button is then disabled.
     */
    override fun onStop() {
        super.onStop()
        removeExtraViewFromBaseUIView(clipFrameView)
        capsuleController.onSectionDestroy()
        with(clipFrameView) {
            setSimpleGestureListener(null)
            setRestoreStateListener(null)
            setClipOperationListener(null)
            removeCallbacks(updateRunnable)
        }
        updateRestoreButtonState(enable = false)
    }

    /**
     * Repositions the capsule and adapts the container and ruler to the new app UI config.
     */
    override fun onUiConfigChanged(
        activity: BaseActivity,
        configChanges: Int,
        config: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(activity, configChanges, config)
        capsuleController.onCapsuleUpdatePositionRequired()
        EditingLayoutUtil.adapterAppUiConfig(sectionContainerView, null, ruleScrollerView, config.appUiConfig)
    }

    /**
     * Keeps the restore button and the title mutually exclusive: enabling restore hides the title,
     * and disabling it shows the title again.
     */
    internal fun updateRestoreButtonState(enable: Boolean) {
        vBus.get<OperatingViewState>("OperatingVM/OperatingViewState")?.let { currentOperatingViewState ->
            currentOperatingViewState.copy(
                restoreBtnFlags = currentOperatingViewState.restoreBtnFlags.setVisible(enable),
                titleTextFlags = currentOperatingViewState.titleTextFlags.setVisible(!enable, true)
            )?.let { newOperatingViewState ->
                vBus.notifyOnce("OperatingVM/OperatingViewState", newOperatingViewState)
            }
        } ?: GLog.e("EditingSubVM", "[updateRestoreBtnStateInner] can't update because can't find OperatingViewState")
    }

    /**
     * Number of upcoming clip updates that are delayed instead of being run at once.
     */
    private val postponeCounter = AtomicInteger(0)

    /**
     * Enables restore only when the animator reports a changed clip rect; without an animator the
     * button is disabled.
     */
    private val updateRunnable = Runnable {
        updateRestoreButtonState(gestureAnimator?.isClipRectChanged() == true)
    }

    /**
     * Cancels any pending run first, so a burst of calls collapses into one. Starting from 3, the
     * counter reads 3, 2 and 1 on the first three calls, which are delayed by 500; from the fourth
     * call on it is 0 or below and the update runs at once.
     */
    internal fun scheduleClipUpdate() {
        clipFrameView.removeCallbacks(updateRunnable)
        if (postponeCounter.getAndDecrement() > 0) {
            clipFrameView.postDelayed(updateRunnable, 500L)
        } else {
            updateRunnable.run()
        }
    }

    /**
     * Listens to rotate, restore and clip operations of the clip frame and keeps the scale
     * that is used while rotating.
     */
    inner class RotateClipStateListener : RotateClipFrameView.OnRotateChangeListener,
            RotateClipFrameView.OnRestoreStateListener, RotateClipFrameView.OnClipOperationListener {

        /**
         * Animator scale captured when a rotation starts and reused for every rotateWithResize
         * call until attachOnce re-arms the capture.
         */
        var scale: Float = 1f

        /**
         * When true, the next onRotateDegreeStart reads a fresh scale from the animator.
         */
        var scaleCapturePending: Boolean = true

        /**
         * Re-arms scale capture; it is synchronized with the reads and writes in the rotate
         * callbacks.
         */
        @Synchronized
        fun attachOnce() {
            scaleCapturePending = true
        }

        override fun onClipOperateStart() {
        }

        /**
         * Pushes the dragged clip rect to the animator and scales the image to cover it. The
         * restore refresh is skipped while enhancement is enhancing or building; a missing status
         * counts as UNKNOWN_ERROR, so the refresh runs then. It re-arms scale capture and
         * re-evaluates the crop state.
         */
        override fun onClipOperateUpdate(clipFrame: RectF) {
            GLog.d(TAG, 3) { "onClipOperateUpdate: $clipFrame, ${clipFrameView.clipFrameRect}" }
            gestureAnimator?.setClipRect(clipFrame)
            gestureAnimator?.scaleOutBoundToFitClipRect()
            val currentEnhanceStatus =
                vBus.get<ImageQualityEnhanceStatus>("ImageQualityEnhanceVM/EnhanceStatus")
                    ?: ImageQualityEnhanceStatus.UNKNOWN_ERROR
            if (!currentEnhanceStatus.isEnhancingOrBuilding()) {
                scheduleClipUpdate()
            }
            attachOnce()
            updateCropState()
        }

        /**
         * Refreshes the restore button and re-arms scale capture once the drag ends.
         */
        override fun onClipOperateEnd(clipFrame: RectF) {
            GLog.d(TAG, 3) { "onClipDragEnd $clipFrame, section=${this@TransformSection}" }
            scheduleClipUpdate()
            attachOnce()
        }

        /**
         * Refreshes the restore button and crop state after the frame reports a restore.
         */
        override fun onRestoreChange() {
            scheduleClipUpdate()
            GLog.d(TAG, 3) { "onRestoreChange section=${this@TransformSection}" }
            updateCropState()
        }

        /**
         * Captures the scale only once per attachOnce, so consecutive ruler drags share the same
         * base scale. The animator's clip rect is then synced from the frame.
         */
        override fun onRotateDegreeStart() {
            GLog.d(TAG, 3) { "onRotateStart" }
            gestureAnimator?.let {
                synchronized(this) {
                    if (scaleCapturePending) {
                        this.scale = it.getScale()
                        scaleCapturePending = false
                    }
                }
                it.setClipRect(clipFrameView.clipFrameRect)
            }
        }

        /**
         * Reads the captured scale under the lock, rotates by the delta and refreshes the restore
         * state.
         */
        override fun onRotateDegreeChanged(degree: Float) {
            val scale = synchronized(this) {
                this.scale
            }
            gestureAnimator?.rotateWithResize(degree, scale)
            scheduleClipUpdate()
        }

        /**
         * Refreshes the restore button after the rotation gesture ends.
         */
        override fun onRotateDegreeEnd() {
            GLog.d(TAG, 3) { "onRotateEnd" }
            scheduleClipUpdate()
        }
    }

    companion object {
        const val TAG = "TransformSection"

        /**
         * Spec for registering this section type.
         */
        val SPEC = SectionSpec(TransformSection::class.java)

        val ratios: Array<Ratio> = arrayOf(
            Ratio.RATIO_FREE,
            Ratio.RATIO_ORIGINAL,
            Ratio.RATIO_1X1,
            Ratio.RATIO_4X3,
            Ratio.RATIO_3X4,
            Ratio.RATIO_16X9,
            Ratio.RATIO_9X16,
            Ratio.RATIO_MOVIE
        )
    }
}
