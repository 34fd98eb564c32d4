/*
 * Drives the on-screen overlays of the AI repair editing screen: a tips button, a watermark, an
 * effect animation view and a progress capsule, each added as an extra view on the base UI.
 * onCreate inflates the tips view and subscribes three listeners to the view-model bus, and
 * onDestroy unsubscribes them and removes whichever overlays were created. Repair status events
 * reach repairStatusListener, which lazily builds the effect and state views, starts animations
 * and enables or disables the tips button. User actions go back to the view model as one-shot bus
 * notifications. On UI config changes, overlay positions are recomputed in calls posted to the
 * views.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animation.AnimationHelper
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.display.RefreshRateUtils
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeForSubscriber
import com.oplus.gallery.photoeditor.widget.layout.AIWatermarkView
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.math.min

/**
 * Hosted in the toolbar container, with fixed height and landscape width resources.
 */
class AIRepairSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseEditingSection(sectionBus) {

    companion object {
        const val TAG: String = "AIRepairSection"

        val SPEC: SectionSpec = SectionSpec(AIRepairSection::class.java)
    }

    override fun getContainerViewID(): Int =
        R.id.toolbar_container

    override fun getContainerViewHeightResourceId(): Int =
        R.dimen.picture3d_ai_repair_container_bar_height

    override fun getContainerViewWidthResourceId(): Int =
        R.dimen.picture3d_editor_ai_repair_toolbar_width_landscape

    /**
     * Created on the first START status; stays null while the remove-effect debug flag is on or
     * the fragment has no context.
     */
    private var effectView: AIRepairEffectView? = null

    /**
     * Created on the first START status and reused for later repairs.
     */
    private var stateView: AIRepairStateView? = null

    /**
     * Inflated once in onCreate and kept until onDestroy.
     */
    private var tipsView: View? = null

    /**
     * Created on the first modify-state event, not in onCreate.
     */
    private var watermarkView: View? = null

    /**
     * Held so repair status changes can block taps while a repair is running.
     */
    private var tipsButton: ImageButton? = null

    /**
     * Picks the landscape toolbar layout whenever the editor counts as landscape for this config.
     */
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.photo_editor_ai_repair_toolbar_landscape
        } else {
            R.layout.photo_editor_ai_repair_toolbar
        }
    }

    /**
     * Only the repair list is reconfigured on UI changes.
     */
    override fun getReconfigureViewIds(): List<Int> {
        return listOf(R.id.ai_repair_list)
    }

    /**
     * Resets the capsule width first, then posts the position updates, so they run on a later pass
     * of the main loop rather than inside this callback.
     */
    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        // Uses the same width rule as ensureStateView, so a resized capsule matches a newly
        // created one.
        stateView?.let { view ->
            view.layoutParams?.let { lp ->
                lp.width = getStateViewWidth(config)
                view.layoutParams = lp
            }
        }
        stateView?.post { updateStateViewPosition() }
        tipsView?.post { updateTipsViewPosition() }
        watermarkView?.post { updateWatermarkViewPosition() }
    }

    override fun onCreate() {
        super.onCreate()
        val containerView = sectionBus.rootView.findViewById<RelativeLayout>(R.id.photo_editor_ui_framework)
        val tipsView = layoutInflater.inflate(
            R.layout.picture3d_editor_tips_interactive_view,
            containerView,
            false
        ).also {
            // Added to the base UI rather than the section container, so it has to be removed by
            // hand in onDestroy.
            addExtraViewToBaseUIView(it)
        }
        this.tipsView = tipsView
        this.tipsButton = tipsView?.findViewById<ImageButton>(R.id.tips_button)?.also {
            // Stays disabled until a repair status reports a finished state.
            it.isEnabled = false
            it.setOnClickListener { notifyOnceTipsClicked() }
        }

        // Sets layout params before the fade-in starts, so the view never shows at a default
        // position.
        updateTipsViewPosition()
        EditorAnimationUtils.startAlphaAnimation(tipsView, true, 133, 217, AnimationHelper.PHOTO_ALPHA_INTERPOLATOR, null)
        // Subscribed with TAG as the subscriber key; the unsubscribe calls in onDestroy must use
        // the same topic and key.
        vBus.subscribeForSubscriber("AIRepairVM/RepairStatus", TAG, repairStatusListener)
        vBus.subscribeForSubscriber("AIRepairVM/IntroductionViewData", TAG, introductionListener)
        vBus.subscribeT("OperatingVM/ModifyState", modifyStateListener)
        // Pins the display refresh rate while the section is alive; onDestroy passes 0f in its
        // place.
        RefreshRateUtils.setDeviceRefreshRate(sectionBus.hostInstance.activity, 60f)
    }

    override fun onDestroy() {
        super.onDestroy()
        RefreshRateUtils.setDeviceRefreshRate(sectionBus.hostInstance.activity, 0f)
        vBus.unsubscribeForSubscriber("AIRepairVM/RepairStatus", TAG, repairStatusListener)
        vBus.unsubscribeForSubscriber("AIRepairVM/IntroductionViewData", TAG, introductionListener)
        vBus.unsubscribe("OperatingVM/ModifyState", modifyStateListener)
        // Each overlay is removed only if it was actually created, since all except the tips view
        // are lazy.
        tipsView?.let {
            removeExtraViewFromBaseUIView(it)
        }
        watermarkView?.let {
            removeExtraViewFromBaseUIView(it)
        }
        effectView?.let {
            // The effect view is destroyed before it is detached from the base UI.
            it.destroy()
            removeExtraViewFromBaseUIView(it)
        }
        stateView?.let {
            removeExtraViewFromBaseUIView(it)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Window focus changes are forwarded to the view model as one-shot events.
        vBus.notifyOnce<Any>("AIRepairVM/FocusChanged", hasFocus)
    }

    /**
     * Two independent if-chains run for each status. The first drives the effect view and the
     * second drives the capsule and tips button. Example: a START event with DEREFLECTION and a
     * request bitmap creates the effect view, starts the recognize animation, then shows the
     * capsule in de-reflection state and disables the tips button.
     */
    private val repairStatusListener: (AIRepairStatus) -> Unit = {
        GLog.d(TAG, "[onRepairStatusChanged] status:$it")
        if (it.state == AIRepairState.START) {
            // Can leave effectView null, so every later effect call is null-safe.
            ensureEffectView()
            (it.data["key_request_image"] as? Bitmap)?.let { image ->
                effectView?.setImageBitmap(image)
                effectView?.startRecognizeAnimation()
            }
        } else if (it.state == AIRepairState.RESULT_OK) {
            // With the debug flag on, no effect view exists, so EffectEnd is reported at once
            // instead of after an animation.
            if (GProperty.DEBUG_REMOVE_EFFECT) {
                vBus.notifyOnce("AIRepairVM/EffectEnd", Unit)
            } else {
                // Repair types other than de-reflection and deblurring get no result animation.
                when (it.repairType) {
                    AIRepairType.DEREFLECTION -> {
                        (it.data["key_de_reflection_mask"] as? Bitmap)?.let { bitmap ->
                            effectView?.setReflectionMask(bitmap)
                            effectView?.startDeReflectionAnimation()
                        }
                    }

                    AIRepairType.DEBLURING -> {
                        effectView?.startDeblurAnimation()
                    }

                    else -> {}
                }
            }
        } else if (it.state.isErrorOrCancel()) {
            // Error or cancel clears the effect content; the capsule is handled by the second
            // chain below.
            effectView?.clearContent()
        }

        if (it.state == AIRepairState.START) {
            ensureStateView()
            stateView?.show()
            updateStateViewPosition()
            tipsButton?.isEnabled = false
            when (it.repairType) {
                AIRepairType.DEREFLECTION -> stateView?.enterDeReflectionState()
                AIRepairType.DEBLURING -> stateView?.enterDebluringState()
                else -> {}
            }
        } else if (it.state.isFinished()) {
            stateView?.hide()
            tipsButton?.isEnabled = true
            // Re-anchors the compare button each time a repair finishes.
            adjustCompareButton()
        }
    }

    /**
     * Builds and shows a new introduction dialog for each list that arrives; dismissal is reported
     * back to the view model.
     */
    private val introductionListener: (List<AIRepairIntroductionViewData>) -> Unit = {
        GLog.d(TAG, "[introductionViewDataList] size:${it.size}")
        val context = sectionBus.hostInstance.requireContext()
        AIRepairIntroductionBuilder(context, it).apply {
            setOnDismissListener { onIntroductionDismiss() }
        }.show()
    }

    /**
     * Creates the watermark on demand, then shows it only while the image is marked as modified.
     */
    private val modifyStateListener: (Boolean) -> Unit = {
        GLog.d(TAG, "[onModifyStateChanged] is change :$it")
        ensureWatermarkView()
        watermarkView?.visibility = if (it) View.VISIBLE else View.GONE
    }

    private fun notifyOnceTipsClicked() {
        vBus.notifyOnce<Any>("AIRepairVM/TipsClick", Unit)
    }

    /**
     * Landscape and large or middle-portrait windows use the fixed capsule width; otherwise the
     * shorter screen side is used. Example: a 1080x2400 portrait phone gives min(1080, 2400) =
     * 1080.
     */
    private fun getStateViewWidth(appUiConfig: AppUiResponder.AppUiConfig): Int {
        val isLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
        val isLargeScreen = appUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE
                || WindowSizeForm.getSizeForm(appUiConfig) == WindowSizeForm.STANDARD_PORTRAIT_MIDDLE
        return if (isLandscape || isLargeScreen) {
            ContextGetter.context.resources.getDimensionPixelSize(R.dimen.picture3d_progress_capsule_width)
        } else {
            min(
                ContextGetter.context.resources.displayMetrics.widthPixels,
                ContextGetter.context.resources.displayMetrics.heightPixels
            )
        }
    }

    private fun notifyOnceStateNextClicked() {
        vBus.notifyOnce<Any>("AIRepairVM/ActionNext", Unit)
    }

    private fun onIntroductionDismiss() {
        vBus.notifyOnce<Any>("AIRepairVM/IntroductionDismiss", Unit)
    }

    /**
     * Idempotent: once the view exists, later START events reuse it.
     */
    private fun ensureEffectView() {
        if (effectView != null) {
            return
        }

        if (GProperty.DEBUG_REMOVE_EFFECT) {
            GLog.d(TAG, 5, "[ensureEffectView] enter remove effect debug model")
            return
        }

        val context = sectionBus.hostInstance.context
        if (context == null) {
            GLog.e(TAG, "[ensureEffectView] can't create effect's view because context from fragment is null")
        } else {
            effectView = AIRepairEffectView(context).also {
                addExtraViewToBaseUIView(it)
                it.init()
                // Evaluated on each call, so the effect always tracks the current drawing bounds,
                // with an empty RectF when no gesture animator is registered.
                it.displayRectGetter = {
                    vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.finalDrawingOutBound ?: RectF()
                }
                it.onEffectEnd = { vBus.notifyOnce<Any>("AIRepairVM/EffectEnd", Unit) }
                // The original image size is set only if the gesture animator is present at
                // creation time.
                vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.let { animator ->
                    it.setOriginImageSize(animator.imageWidth.toInt(), animator.imageHeight.toInt())
                }
            }
            // Brings the section container back above the newly added effect view.
            sectionContainerView?.bringToFront()
        }
    }

    /**
     * Starts hidden with wrap-content params; position rules are applied right after creation.
     */
    private fun ensureWatermarkView() {
        if (watermarkView == null) {
            watermarkView = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).let {
                AIWatermarkView(sectionBus.rootView.context).also { v ->
                    addExtraViewToBaseUIView(v)
                    v.visibility = View.GONE
                    v.layoutParams = it
                }
            }
            updateWatermarkViewPosition()
        }
    }

    /**
     * Repeats the width rule of getStateViewWidth inline; the two must stay in sync.
     */
    private fun ensureStateView() {
        if (stateView != null) {
            return
        }

        val context = sectionBus.hostInstance.context
        if (context == null) {
            GLog.e(TAG, "[ensureEffectView] can't create effect's view because context from fragment is null")
        } else {
            val appUiConfig = sectionBus.hostInstance.currentAppUiConfig
            val isLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
            val isLargeScreen = appUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE
                    || WindowSizeForm.getSizeForm(appUiConfig) == WindowSizeForm.STANDARD_PORTRAIT_MIDDLE

            val minWidth = if (isLandscape || isLargeScreen) {
                ContextGetter.context.resources.getDimensionPixelSize(R.dimen.picture3d_progress_capsule_width)
            } else {
                min(
                    ContextGetter.context.resources.displayMetrics.widthPixels,
                    ContextGetter.context.resources.displayMetrics.heightPixels
                )
            }
            val stateViewLayoutParams = RelativeLayout.LayoutParams(
                minWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Only horizontal centering comes from a rule; the vertical position comes from
                // topMargin in updateStateViewPosition.
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            stateView = AIRepairStateView(context).also {
                addExtraViewToBaseUIView(it)
                it.layoutParams = stateViewLayoutParams
                it.setActionNextClickListener { notifyOnceStateNextClicked() }
            }
        }
    }

    /**
     * Places the capsule just below the image but clamps it so it stays above the watermark and
     * title bar. Example: image bottom 1500 plus margin 24 gives 1524; with title top 2200,
     * watermark 60, margin 24 and capsule 120 the cap is 1996, so 1524 is used. With image bottom
     * 2000, 2024 is clamped to 1996.
     */
    internal fun updateStateViewPosition() {
        stateView?.apply {
            val resources = sectionBus.rootView.resources
            val minTopMargin = resources.getDimensionPixelSize(R.dimen.picture3d_ai_repair_state_view_margin)
            val animator = vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")
            val outBound = animator?.finalDrawingOutBound
            // Without drawing bounds the margin is left unchanged, though the capsule is still
            // brought to front.
            if (animator == null || outBound == null) {
                GLog.e(TAG, "[updateStateViewPosition] can't not calculate topMargin because drawingOutBound is null")
            } else {
                val topMargin = outBound.bottom.toInt() + minTopMargin
                val titleBarContainer = sectionBus.rootView.findViewById<View>(R.id.title_bar_container)
                val titleVisibleRect = Rect().also(titleBarContainer::getGlobalVisibleRect)
                val watermarkHeight = resources.getDimensionPixelSize(R.dimen.picture3d_ai_repair_watermark_height)
                val watermarkMargin = resources.getDimensionPixelSize(R.dimen.picture3d_ai_repair_state_view_margin)
                val capsuleHeight =
                    resources.getDimensionPixelSize(R.dimen.picture3d_progress_capsule_state_layout_height)
                val maxTopMargin = titleVisibleRect.top - watermarkHeight - watermarkMargin - capsuleHeight
                val finalTopMargin = min(topMargin, maxTopMargin)
                val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
                if (layoutParams != null) {
                    layoutParams.topMargin = finalTopMargin
                    setLayoutParams(layoutParams)
                }
            }
            // Runs in both branches so the capsule stays above other extra views.
            bringToFront()
        }
    }

    /**
     * Builds fresh layout params on each call, so rules from an earlier orientation do not carry
     * over.
     */
    internal fun updateTipsViewPosition() {
        val appUiConfig = sectionBus.hostInstance.currentAppUiConfig
        tipsView?.let {
            val tipsViewLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // A small-screen landscape window that is not tablet landscape aligns the tips to the
            // preview area with its own margins.
            if (appUiConfig.screenMode.current == AppUiResponder.ScreenMode.SMALL
                && appUiConfig.orientation.current == Configuration.ORIENTATION_LANDSCAPE
                && WindowSizeForm.getSizeForm(appUiConfig) != WindowSizeForm.TABLET_LANDSCAPE
            ) {
                tipsViewLayoutParams.addRule(RelativeLayout.ALIGN_END, R.id.default_preview_area)
                tipsViewLayoutParams.marginEnd =
                    activity.resources.getDimensionPixelSize(R.dimen.picture3d_ai_repair_tips_margin_end_small_landscape)
                tipsViewLayoutParams.topMargin =
                    activity.resources.getDimensionPixelSize(R.dimen.picture3d_ai_repair_tips_margin_top_small_landscape)
            } else {
                tipsViewLayoutParams.marginEnd =
                    activity.resources.getDimensionPixelSize(R.dimen.picture3d_ai_repair_tips_margin_end)
                tipsViewLayoutParams.topMargin =
                    activity.resources.getDimensionPixelSize(R.dimen.picture3d_ai_repair_tips_margin_top)
                // Other landscape layouts align to the toolbar's end, and portrait aligns to the
                // parent's end.
                if (EditorUIConfig.isEditorLandscape(appUiConfig)) {
                    tipsViewLayoutParams.addRule(RelativeLayout.ALIGN_END, R.id.toolbar_container)
                } else {
                    tipsViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                }
            }

            it.layoutParams = tipsViewLayoutParams
        }
    }

    /**
     * Adds rules to the existing params instead of replacing them, so it depends on
     * ensureWatermarkView having set RelativeLayout params.
     */
    internal fun updateWatermarkViewPosition() {
        watermarkView?.let {
            val lp = it.layoutParams as? RelativeLayout.LayoutParams
            if (lp == null) {
                GLog.e(TAG, "[updateWatermarkViewPosition] error, can't find layoutParams")
            } else {
                lp.addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
                val appUiConfig = sectionBus.hostInstance.currentAppUiConfig
                val isLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
                val isLargeScreen = appUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE
                // In portrait on a non-large screen, the negative bottom margin cancels the title
                // bar's top padding, so the watermark sits against the bar's content.
                if (!isLandscape && !isLargeScreen) {
                    lp.height = activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_group_photo_hint_height)
                    lp.bottomMargin =
                        -sectionBus.rootView.findViewById<RelativeLayout>(R.id.title_bar_container).paddingTop
                } else {
                    lp.height =
                        activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_group_photo_hint_height_landscape)
                    lp.bottomMargin = 0
                }
                it.layoutParams = lp
            }
        }
    }

    /**
     * Drops the compare button's ALIGN_BOTTOM and BELOW rules and anchors it above the watermark
     * root view, with zero top margin and fixed end and bottom margins.
     */
    internal fun adjustCompareButton() {
        val compareButton = sectionBus.rootView.findViewById<View>(R.id.compare_button)
        (compareButton.layoutParams as? RelativeLayout.LayoutParams)?.let { layoutParams ->
            layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM)
            layoutParams.removeRule(RelativeLayout.BELOW)
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.editor_ai_watermark_root_view)
            layoutParams.topMargin = 0
            layoutParams.marginEnd =
                sectionBus.rootView.resources.getDimensionPixelSize(R.dimen.picture3d_ai_repair_compare_button_margin_end_portrait)
            layoutParams.bottomMargin =
                sectionBus.rootView.resources.getDimensionPixelSize(R.dimen.picture3d_editor_toolbar_container_margin_end)
            // Reassigning the params makes the view pick up the rule changes.
            compareButton.layoutParams = layoutParams
        }
    }

}
