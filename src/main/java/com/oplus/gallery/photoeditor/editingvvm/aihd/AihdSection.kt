/*
 * Runs the AI HD enhancement step of the photo editor as a section. It places overlay views on the
 * editor's base UI: a tips button, an AI watermark, a lazily built progress capsule and an
 * animated effect view. It starts or cancels the job by posting AihdVmBean actions on the
 * view-model bus, and it redraws the overlays from AihdUiBean updates. onCreate inflates and
 * positions the overlays and subscribes to the VM topics, onStart starts the job when the status
 * is idle, and onDestroy unsubscribes and tears down the effect view. Orientation changes re-run
 * the three position helpers.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.annotation.UiThread
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animation.AnimationHelper
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.aihd.animation.AihdEffectView
import com.oplus.gallery.photoeditor.editingvvm.aihd.track.AihdTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.aihd.ui.AihdGuideDialogBuilder
import com.oplus.gallery.photoeditor.editingvvm.aihd.ui.AihdStateView
import com.oplus.gallery.photoeditor.widget.EditorCompareButton
import com.oplus.gallery.photoeditor.widget.layout.AIWatermarkView
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class AihdSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseEditingSection(sectionBus) {

    companion object {
        val SPEC = SectionSpec(AihdSection::class.java)

        const val TAG = "AihdSection"
    }

    /**
     * These overrides give the base section the container that hosts the toolbar, plus its height
     * and landscape width. The content layout is the same for every AppUiConfig.
     */
    override fun getContainerViewHeightResourceId(): Int {
        return R.dimen.picture3d_aihd_container_bar_height
    }

    override fun getContainerViewID(): Int {
        return R.id.toolbar_container
    }

    override fun getContainerViewWidthResourceId(): Int {
        return R.dimen.picture3d_editor_aihd_toolbar_width_landscape
    }

    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return R.layout.picture3d_editor_aihd_toolbar
    }

    /**
     * Orientation is cached at create time and compared in onUiConfigChanged, so the position
     * helpers re-run only when the editor flips between portrait and landscape.
     */
    internal var mIsLandscape = false
    private var mTipsButton: ImageButton? = null
    private var mInteractiveView: View? = null
    private var mWatermarkView: View? = null
    private var mStateView: AihdStateView? = null
    private var mEffectView: AihdEffectView? = null
    private var mCompareButton: EditorCompareButton? = null
    /**
     * The bus lookup runs on first access. For the effect view's displayRectGetter, that is the
     * first time the effect view asks for a rect, not when the section is built. The result is
     * nullable, and the getter lambda tolerates that.
     */
    private val mGestureAnimator: GestureAnimator? by lazy {
        vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")
    }
    /**
     * Read once per section instance, then passed to the capsule each time it enters the
     * optimizing state.
     */
    private val mFaceHdSupported: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_ai_face_hd")
    }

    override fun onCreate() {
        super.onCreate()
        val fragment = sectionBus.hostInstance
        val appUiConfig = fragment.currentAppUiConfig
        mIsLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
        val uiFrameworkLayout = sectionBus.rootView.findViewById<RelativeLayout>(R.id.photo_editor_ui_framework)
        // A view left from an earlier create cycle is detached before a fresh one is inflated,
        // because onDestroy only hides it.
        if (mInteractiveView != null) {
            uiFrameworkLayout.removeView(mInteractiveView)
        }
        // Inflated against the framework layout without attaching, so addExtraViewToBaseUIView
        // adds it exactly once, with square params sized from the icon dimen.
        mInteractiveView = layoutInflater.inflate(
            R.layout.picture3d_editor_aihd_interactive_view,
            uiFrameworkLayout,
            false
        )
        resources?.apply {
            val tipsIconDimen = getDimensionPixelSize(R.dimen.picture3d_group_photo_interactive_icon_dimen)
            val tipsLayoutParams = RelativeLayout.LayoutParams(tipsIconDimen, tipsIconDimen)
            mInteractiveView?.apply {
                layoutParams = tipsLayoutParams
                addExtraViewToBaseUIView(this)
                mTipsButton = findViewById<ImageButton>(R.id.tips_btn)?.apply {
                    // Reopening the guide from the tips button passes an empty action, so
                    // dismissing it starts nothing. Only the onStart path executes on dismissal.
                    setOnClickListener { showIntroductionDialog {} }
                }
            }
        }
        EditorAnimationUtils.startAlphaAnimation(
            mInteractiveView,
            true,
            133,
            217,
            AnimationHelper.PHOTO_ALPHA_INTERPOLATOR,
            null
        )
        // The tips button stays disabled until a result arrives: handleErrorCode and the success
        // branch re-enable it.
        mTipsButton?.isEnabled = false
        updateInteractiveViewPosition(mIsLandscape)

        // AI watermark view
        val watermarkLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Starts GONE. It becomes visible only on STATUS_SUCCESS, and it is made invisible again
        // when a new run starts or the section is destroyed.
        mWatermarkView = AIWatermarkView(sectionBus.rootView.context).apply {
            addExtraViewToBaseUIView(this)
            visibility = View.GONE
            layoutParams = watermarkLayoutParams
        }
        updateWatermarkViewPosition()

        mCompareButton = sectionBus.rootView.findViewById(R.id.compare_button)
        updateCompareButtonPosition(mIsLandscape)

        // Both observers stay registered until onDestroy. bitmapObserver writes into mEffectView
        // only if one exists when a bitmap is delivered.
        vBus.apply {
            subscribeT("AihdVM/UiBean", uiBeanObserver)
            subscribeT("AihdVM/EffectBitmap", bitmapObserver)
            // The effect view is created at most once per create cycle. If the fragment has no context, only this
            // block is skipped: the subscriptions above stay registered and every later use of
            // mEffectView goes through a safe call.
            if (mEffectView == null) {
                val context = fragment.context
                if (context == null) {
                    GLog.e(
                        "AIRepairSection",
                        "[ensureEffectView] can't create effect's view because context " +
                            "from fragment is null"
                    )
                    return@apply
                }
                mEffectView = AihdEffectView(context).apply {
                    addExtraViewToBaseUIView(this)
                    init()
                    // Reads the gesture animator's current display rect on every call rather than
                    // taking a snapshot at creation.
                    displayRectGetter = { mGestureAnimator?.displayRect }
                    // Seeds the source size from the gesture animator. bitmapObserver later
                    // overwrites it with each effect bitmap's own width and height.
                    vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.let {
                        setOriginImageSize(it.imageWidth.toInt(), it.imageHeight.toInt())
                    }
                }
                // Raising the section container keeps the toolbar from being covered by the effect
                // view that was just added.
                sectionContainerView?.bringToFront()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Only STATUS_IDLE triggers a run, so restarting the section while a job is in progress or
        // already finished does not submit a second EXECUTE.
        vBus.get<AihdStatus>("AihdVM/Status").apply {
            GLog.d(TAG, 3) { "[onStart] aihdStatus=$this" }
            if (this == AihdStatus.STATUS_IDLE) {
                val executeAction: () -> Unit = { execute() }
                // When the introduction flag reads true, the run is deferred to the dialog's
                // dismiss listener, so closing the guide in any way starts the job. Otherwise the
                // job starts at once.
                if (ConfigAbilityWrapper.getBoolean("first_using_aihd_introduce", true, false)) {
                    showIntroductionDialog(executeAction)
                } else {
                    executeAction.invoke()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        vBus.apply {
            unsubscribe("AihdVM/UiBean", uiBeanObserver)
            unsubscribe("AihdVM/EffectBitmap", bitmapObserver)
        }
        // The effect view is destroyed, detached and nulled so the next onCreate builds a new one.
        // The other overlays are only hidden.
        mEffectView?.apply {
            destroy()
            removeExtraViewFromBaseUIView(this)
        }
        mEffectView = null
        mWatermarkView?.visibility = View.INVISIBLE
        mStateView?.hide()
        mInteractiveView?.visibility = View.INVISIBLE
    }

    override fun onUiConfigChanged(
        baseActivity: BaseActivity,
        updateFlags: Int,
        config: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(baseActivity, updateFlags, config)
        val isLandscape = EditorUIConfig.isEditorLandscape(config.appUiConfig)
        // Layout is touched only when the orientation actually changes. The three updates are
        // queued with post instead of running inside this callback.
        if (isLandscape != mIsLandscape) {
            mIsLandscape = isLandscape
            post {
                updateInteractiveViewPosition(isLandscape)
                updateCompareButtonPosition(isLandscape)
                updateWatermarkViewPosition()
            }
        }
    }

    internal fun execute() {
        GLog.d(TAG, 3) { "executeUnchecked." }
        // notifyOnce hands a single EXECUTE action to the VM. Progress and results then arrive
        // through uiBeanObserver on the AihdVM/UiBean topic.
        vBus.notifyOnce<Any>("AihdVM/VmBean", AihdVmBean(AihdVmAction.EXECUTE))
    }

    @UiThread
    internal fun handleErrorCode(errorCode: Int?) {
        // For every error code handled here, the tips button is re-enabled and raised above the
        // other overlays.
        mTipsButton?.apply {
            isEnabled = true
            visibility = View.VISIBLE
            bringToFront()
        }
        // Error codes lead to three outcomes. Code 0 only hides the capsule. Codes 1, 3 and 4, and
        // any unlisted or null code, show retry state 0, and code 5 shows retry state 2; both keep
        // the capsule open with its action button. Codes 2, 6, 7 and 8 show a toast and then hide
        // the capsule. For example, a null errorCode falls to else and behaves like 1.
        when (errorCode) {
            0 -> {
                hideProgressCapsule()
            }

            1, 3, 4 -> {
                showRetryState(0)
            }

            5 -> {
                showRetryState(2)
            }

            2 -> {
                ToastUtil.showLongToast(R.string.picture3d_photo_editor_aihd_optimize_failed)
                hideProgressCapsule()
            }

            7 -> {
                ToastUtil.showLongToast(R.string.picture_editor_aihd_optimization_busy)
                hideProgressCapsule()
            }

            6 -> {
                ToastUtil.showLongToast(R.string.picture_editor_aihd_optimization_timeout)
                hideProgressCapsule()
            }

            8 -> {
                ToastUtil.showLongToast(R.string.picture3d_photo_editor_repair_toast_no_face)
                hideProgressCapsule()
            }

            else -> {
                showRetryState(0)
            }
        }
    }

    private fun hideProgressCapsule() {
        // Wrapped for the UI thread so the capsule can also be hidden from its own progress-finish
        // callback.
        runOnUiThreadImmediate {
            mStateView?.hide()
        }
    }

    private fun showOptimizingState() {
        resources?.apply {
            // The capsule is built once, on first need, and only when both resources and a context
            // exist. It is added INVISIBLE, centered horizontally just above the title bar, and
            // shown further down.
            if (mStateView == null) {
                val lParams = RelativeLayout.LayoutParams(getDimensionPixelSize(R.dimen.picture3d_progress_capsule_width), RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
                    bottomMargin = getDimensionPixelSize(R.dimen.picture3d_aihd_capsule_state_layout_margin_bottom)
                }
                context?.let { AihdStateView(it) }?.apply {
                    visibility = View.INVISIBLE
                    layoutParams = lParams
                    addExtraViewToBaseUIView(this)
                    setActionNextClickListener(actionClickListener)
                    // When the capsule reports that its progress has finished, it hides itself
                    // through hideProgressCapsule.
                    onProgressFinishListener = { hideProgressCapsule() }
                }?.run {
                    mStateView = this
                }
            }
            // Raised on every call, not only at creation, so overlays added later do not cover it.
            mStateView?.run {
                bringToFront()
            }
        }

        mStateView?.apply {
            show()
            enterOptimizingState(mFaceHdSupported)
        }
    }

    /**
     * @param state retry state passed to [AihdStateView.enterRetryState].
     */
    private fun showRetryState(state: Int) {
        // An absent or hidden capsule is first set up in the optimizing state, so the retry state
        // is entered on a created, shown view.
        if (mStateView == null || mStateView?.visibility == View.INVISIBLE) {
            showOptimizingState()
        }
        mStateView?.apply {
            show()
            enterRetryState(state)
        }
    }

    private fun enterOptimizeProcessingState() {
        // Disabling the tips button keeps the guide dialog from opening while the capsule shows
        // progress.
        mTipsButton?.isEnabled = false
        showOptimizingState()
    }

    private fun onEffectViewEnhanceStart() {
        // The recognize animation starts only when the bus already holds an effect bitmap.
        // Otherwise a warning is logged and the effect view is left unchanged.
        vBus.get<Bitmap>("AihdVM/EffectBitmap")?.let { bitmap ->
            mEffectView?.setImageBitmap(bitmap)
            mEffectView?.startRecognizeAnimation()
        } ?: GLog.w(TAG, 3) { "[onEffectViewEnhanceStart] effect bitmap or effect view is null" }
    }

    private fun startQualityEnhanceAnimation() {
        mEffectView?.startQualityEnhanceAnimation(1600f)
    }

    internal fun updateInteractiveViewPosition(isLandscape: Boolean) {
        // Does nothing until onCreate has inflated the view.
        val view = mInteractiveView
        if (view == null) {
            GLog.d(TAG, "[updateInteractiveViewPosition] mInteractiveView is null")
            return
        }
        // The params are RelativeLayout.LayoutParams, either set in onCreate or generated by
        // inflating against the RelativeLayout parent.
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        // Landscape sets rightMargin and marginEnd to the same value, while portrait sets only
        // marginEnd. Missing resources fall back to a margin of 0.
        if (isLandscape) {
            layoutParams.rightMargin = resources?.getDimensionPixelSize(R.dimen.picture3d_group_photo_interactive_tips_margin_right) ?: 0
            layoutParams.marginEnd = layoutParams.rightMargin
            layoutParams.topMargin = resources?.getDimensionPixelSize(R.dimen.picture3d_group_photo_interactive_tips_margin_top_landscape) ?: 0
        } else {
            layoutParams.marginEnd = resources?.getDimensionPixelSize(R.dimen.picture3d_group_photo_interactive_tips_margin_end) ?: 0
            layoutParams.topMargin = resources?.getDimensionPixelSize(R.dimen.picture3d_group_photo_interactive_tips_margin_top) ?: 0
        }
        view.layoutParams = layoutParams
    }

    internal fun updateWatermarkViewPosition() {
        // Does nothing before onCreate creates the watermark view.
        val watermarkView = mWatermarkView ?: return
        val layoutParams = watermarkView.layoutParams as? RelativeLayout.LayoutParams
        if (layoutParams == null) {
            GLog.e("AIRepairSection", "[updateWatermarkViewPosition] error, can't find layoutParams")
            return
        }
        val titleContainerId = R.id.title_bar_container
        layoutParams.apply {
            addRule(RelativeLayout.ABOVE, titleContainerId)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            val uiConfig = sectionBus.hostInstance.currentAppUiConfig
            val isEditorLandscape = EditorUIConfig.isEditorLandscape(uiConfig)
            val isLargeDisplay = uiConfig.screenMode.current === AppUiResponder.ScreenMode.LARGE
            // Landscape and large screens use the landscape height with no offset. Other layouts
            // pull the watermark down by the title bar's top padding: with a paddingTop of 24px,
            // bottomMargin becomes -24, so the view sits 24px lower, over that padded strip.
            if (isEditorLandscape || isLargeDisplay) {
                height = activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_group_photo_hint_height_landscape)
                bottomMargin = 0
            } else {
                height = activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_group_photo_hint_height)
                val paddingTop = sectionBus.rootView.findViewById<RelativeLayout>(titleContainerId).paddingTop
                bottomMargin = -paddingTop
            }
        }
        watermarkView.layoutParams = layoutParams
    }

    internal fun updateCompareButtonPosition(isLandscape: Boolean) {
        // Only the landscape layout is rewritten. The button drops its ALIGN_BOTTOM and BELOW
        // rules, sits above the watermark root, and takes its end and bottom margins from dimens.
        // Portrait leaves the params untouched.
        mCompareButton?.run {
            (layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                if (isLandscape) {
                    params.removeRule(RelativeLayout.ALIGN_BOTTOM)
                    params.removeRule(RelativeLayout.BELOW)
                    params.addRule(RelativeLayout.ABOVE, R.id.editor_ai_watermark_root_view)
                    params.topMargin = 0
                    params.marginEnd = sectionBus.rootView.resources.getDimensionPixelSize(R.dimen.picture3d_ai_repair_compare_button_margin_end_portrait)
                    params.bottomMargin = sectionBus.rootView.resources.getDimensionPixelSize(R.dimen.picture3d_editor_toolbar_container_margin_end)
                    // Reassigning layoutParams makes the view apply the edited rules.
                    layoutParams = params
                }
            }
        }
    }

    // -------------------------------------------------------------------------------
    //  [-----------------------------Observers, Listeners------------------------------]
    // -------------------------------------------------------------------------------
    // Cancels a running optimization, or retries after a failure.
    private val actionClickListener = View.OnClickListener {
        // The click is resolved against the current status: START or DOING sends CANCEL, FAIL runs
        // execute again, and any other status is ignored.
        val status = vBus.get<AihdStatus>("AihdVM/Status")
        GLog.d(TAG, 3) { "[cancelClickListener] AihdStatus=$status" }
        when (status) {
            AihdStatus.STATUS_START, AihdStatus.STATUS_DOING -> {
                vBus.notifyOnce("AihdVM/VmBean", AihdVmBean(AihdVmAction.CANCEL))
            }
            AihdStatus.STATUS_FAIL -> {
                execute()
            }
            else -> {}
        }
    }
    /**
     * Dispatches each UI bean by status. View work in each branch is wrapped in
     * runOnUiThreadImmediate so it happens on the UI thread whichever thread delivers the bean.
     */
    private val uiBeanObserver: (AihdUiBean) -> Unit = {
        var startTime = 0L
        when (it.status) {
            // A new run shows the optimizing capsule, starts the recognize animation on the
            // current effect bitmap, and hides any watermark left from a previous success.
            AihdStatus.STATUS_START -> {
                GLog.d(TAG, 3) { "[aihdObserver] status:${it.status}." }
                runOnUiThreadImmediate {
                    startTime = System.currentTimeMillis()
                    enterOptimizeProcessingState()
                    onEffectViewEnhanceStart()
                    mWatermarkView?.visibility = View.INVISIBLE
                    mTipsButton?.isEnabled = false
                    mTipsButton?.bringToFront()
                }
            }
            AihdStatus.STATUS_FAIL -> {
                GLog.d(TAG, 3) { "[aihdObserver] STATUS_FAIL." }
                runOnUiThreadImmediate {
                    handleErrorCode(it.errorCode)
                    mEffectView?.clearContent()
                }
                // Failure tracking runs outside the UI-thread block, on the delivering thread,
                // with the bean's error code, refuse type and request params.
                AihdTrackHelper.trackAction(
                    2,
                    it.errorCode,
                    it.refuseType,
                    0L,
                    it.requestParams
                )
            }
            AihdStatus.STATUS_UPDATE_PROCESS -> {
                GLog.d(TAG, 3) { "[aihdObserver] STATUS_UPDATE_PROCESS." }
                runOnUiThreadImmediate {
                    mStateView?.updateProgress(it.progress)
                }
            }
            AihdStatus.STATUS_SUCCESS -> {
                runOnUiThreadImmediate {
                    GLog.d(TAG, 3) { "[aihdObserver] STATUS_SUCCESS." }
                    // Progress is forced to 100 before the enhance animation starts. The watermark
                    // becomes visible and the tips button usable again in this branch.
                    mStateView?.updateProgress(100)
                    startQualityEnhanceAnimation()
                    mWatermarkView?.visibility = View.VISIBLE
                    mTipsButton?.bringToFront()
                    mTipsButton?.isEnabled = true
                    AihdTrackHelper.trackAction(
                        3,
                        0,
                        0,
                        0L,
                        it.requestParams
                    )
                }
            }
            AihdStatus.STATUS_CANCEL -> {
                runOnUiThreadImmediate {
                    GLog.d(TAG, 3) { "[aihdObserver] STATUS_CANCEL." }
                    // A cancelled run clears whatever the effect view was animating.
                    mEffectView?.clearContent()
                }
            }
            else -> {}
        }
    }

    /**
     * Each new bitmap resets the effect view's source size to its own dimensions before being
     * shown. Without an effect view the bitmap is dropped. Unlike uiBeanObserver, this does not
     * switch threads.
     */
    private val bitmapObserver: (Bitmap) -> Unit = {
        GLog.d(TAG, 3) { "[effectObserver] update Animation bitmap." }
        mEffectView?.apply {
            setOriginImageSize(it.width, it.height)
            setImageBitmap(it)
        }
    }

    internal fun showIntroductionDialog(onExecute: () -> Unit) {
        // requireContext throws if the fragment is not attached. onExecute runs on every dismissal
        // of the dialog.
        val context = sectionBus.hostInstance.requireContext()
        val builder = AihdGuideDialogBuilder(context)
        builder.setOnDismissListener { onExecute() }
        builder.show()
    }
}
