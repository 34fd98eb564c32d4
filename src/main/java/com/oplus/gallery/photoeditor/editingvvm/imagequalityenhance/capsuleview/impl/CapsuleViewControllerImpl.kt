/*
 * Controls what the image quality enhance capsule shows inside the photo editor. The view is
 * inflated asynchronously when the section is created and handed to the add/remove executor. After
 * that, enhance events, crop results and force-hide requests drive it. Each path records its state
 * in fields and then recomputes the capsule status, either directly or through a runnable posted
 * on the section root view. Destroying the section cancels those runnables, removes the view and
 * clears the initialized flag.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.impl

import androidx.asynclayoutinflater.view.AsyncLayoutInflater

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isRecommendImageQualityEnhance
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.CapsuleStatus
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.CapsuleViewAddOrRemoveExecutor
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.CapsuleViewListener
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.ICapsuleViewController
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.view.CapsuleView
import com.oplus.gallery.photoeditor.editingvvm.transform.CropOperation
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.math.max
import kotlin.math.min

/**
 * withCancelBtn decides two things: whether the idle state may ever show the capsule button, and
 * which of the two enhancing and generating statuses is used.
 */
class CapsuleViewControllerImpl(
    internal val sectionBus: ISectionBus<EditingFragment, EditingVM>,
    internal val withCancelBtn: Boolean,
    internal val addOrRemoveExecutor: CapsuleViewAddOrRemoveExecutor,
    internal val capsuleViewListener: CapsuleViewListener
) : ICapsuleViewController() {

    /**
     * Null until the inflation callback runs, and still null if the inflated view is not a
     * CapsuleView. Every update goes through a safe call, so updates do nothing until then.
     */
    internal var capsuleView: CapsuleView? = null

    /**
     * Becomes true at the end of the inflation callback and false on destroy. isInitOk reports it.
     */
    internal var initialized = false

    /**
     * ENHANCE_HIDE sets this and ENHANCE_RESTORE clears it. It only suppresses the recommendation
     * path, so a valid crop still shows the capsule.
     */
    private var enhanceHidden = false

    internal var cropped = false

    /**
     * Overrides every show decision in updateCapsuleViewStatus, including the one made after a
     * valid crop.
     */
    private var forceHideCapsuleBtn = false

    /**
     * Evaluated once, on first access. Later changes to the media item or the config flag are not
     * picked up.
     */
    private val isRecommendEnabled by lazy {
        val editItem = sectionBus.viewBus.get<MediaItem>("InputArgumentsVM/MediaItem")
        ConfigAbilityWrapper.getBoolean("intelligent_editing_recommendation", false) &&
                (editItem?.isRecommendImageQualityEnhance ?: false)
    }

    /**
     * handle crop update event
     */
    private val updateViewRunnable = Runnable {
        GLog.d(TAG, 3) {
            "updateViewFromCroppedCallbackRunnable. $cropped"
        }
        updateCapsuleViewStatus()
    }

    /**
     * Posted without removing earlier posts, so repeated force-hide calls can queue several
     * updates. Each one reads the flags as they are when it runs.
     */
    internal val forceHideRunnable = Runnable {
        updateCapsuleViewStatus()
    }
    /**
     * Holds the last event received, which handleEnhanceEvent replays after inflation and on
     * resume.
     */
    internal var enhanceEvent = ICapsuleViewController.EnhanceEvent.ENHANCE_IDLE

    /**
     * Full screen short side in a normal portrait window, otherwise the fixed progress bar max width.
     */
    fun getCapsuleMaxWidth(): Int {
        val appUiConfig = sectionBus.hostInstance.currentAppUiConfig
        val isLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
        val isLargeOrMiddle = appUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE ||
                WindowSizeForm.getSizeForm(appUiConfig) == WindowSizeForm.STANDARD_PORTRAIT_MIDDLE
        // Applies only to portrait windows that are neither LARGE nor standard portrait middle.
        // For example, a 1080x2400 display gives 1080.
        if (!isLandscape && !isLargeOrMiddle) {
            val displayMetrics = ContextGetter.context.resources.displayMetrics
            return min(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }
        return ContextGetter.context.resources
            .getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_progress_bar_max_width)
    }

    /**
     * When withCancelBtn is false the capsule is always gone. Otherwise it shows the init button
     * only if enhance is supported, forceHideCapsuleBtn is false, and either the last crop passed
     * the size check or recommendation is enabled, recommend is supported and the capsule was not
     * hidden by an event.
     */
    fun updateCapsuleViewStatus() {
        if (!withCancelBtn) {
            capsuleView?.updateViewStatus(CapsuleStatus.STATUS_GONE)
            return
        }
        var shouldShow = false
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_image_quality_enhance")) {
            GLog.d(TAG, 3) {
                "updateCapsuleViewStatus, image quality enhance is not supported."
            }
        } else if (cropped || (isRecommendEnabled &&
                    ConfigAbilityWrapper.getBoolean("feature_is_support_image_quality_enhance_recommend") &&
                    !enhanceHidden)
        ) {
            shouldShow = true
        }
        if (shouldShow && !forceHideCapsuleBtn) {
            capsuleView?.updateViewStatus(CapsuleStatus.STATUS_INIT_BTN)
        } else {
            capsuleView?.updateViewStatus(CapsuleStatus.STATUS_GONE)
        }
    }

    /**
     * Only RESTORE and HIDE change flags. IDLE and RESTORE recompute the status from the flags.
     * The two progress events set the status directly, ignoring the flags, and any other event
     * value does nothing.
     */
    fun handleEnhanceEvent() {
        when (enhanceEvent) {
            ICapsuleViewController.EnhanceEvent.ENHANCE_IDLE -> {
                updateCapsuleViewStatus()
            }

            ICapsuleViewController.EnhanceEvent.ENHANCE_RESTORE -> {
                enhanceHidden = false
                cropped = false
                updateCapsuleViewStatus()
            }

            ICapsuleViewController.EnhanceEvent.ENHANCE_PROGRESS_ENHANCING -> {
                capsuleView?.updateViewStatus(
                    if (withCancelBtn) {
                        CapsuleStatus.STATUS_ENHANCING_WITH_CANCEL_BTN
                    } else {
                        CapsuleStatus.STATUS_ENHANCING
                    }
                )
            }

            ICapsuleViewController.EnhanceEvent.ENHANCE_PROGRESS_BUILDING -> {
                capsuleView?.updateViewStatus(
                    if (withCancelBtn) {
                        CapsuleStatus.STATUS_GENERATING_WITH_CANCEL_BTN
                    } else {
                        CapsuleStatus.STATUS_GENERATING
                    }
                )
            }

            ICapsuleViewController.EnhanceEvent.ENHANCE_HIDE -> {
                enhanceHidden = true
                capsuleView?.updateViewStatus(CapsuleStatus.STATUS_GONE)
            }

            else -> Unit
        }
    }

    override fun isInitOk() = initialized

    /**
     * The new width is applied in a post, so it takes effect on a later main-thread pass. If
     * layoutParams is null, nothing changes.
     */
    override fun onCapsuleUpdatePositionRequired() {
        capsuleView?.let { view ->
            view.post {
                view.layoutParams = view.layoutParams?.apply {
                    width = getCapsuleMaxWidth()
                }
            }
        }
    }

    override fun onCropped(cropAction: CropOperation): Boolean {
        GLog.d(TAG, 3) {
            "onCropped -> $cropAction"
        }
        // The force-hide flag is taken from every crop action, even one that is later rejected by
        // the size check.
        forceHideCapsuleBtn = cropAction.shouldForceHideCapsuleBtn
        var isCroppedUsefulToReplaceMedia = cropAction.cropped
        if (isCroppedUsefulToReplaceMedia) {
            val clipWidth = cropAction.clipFrame.width
            val clipHeight = cropAction.clipFrame.height

            val short = min(clipWidth, clipHeight)
            val long = max(clipWidth, clipHeight)

            // A crop is kept only if its short side is at least 100 and its long side at most
            // 10800. For example, 80x4000 fails on the short side, 200x12000 fails on the long
            // side, and 1000x800 passes.
            isCroppedUsefulToReplaceMedia = short >= 100 && long <= 10800
        }
        this.cropped = isCroppedUsefulToReplaceMedia
        sectionBus.rootView.run {
            // Removing the runnable before posting it again means crops arriving within 100 ms of
            // each other produce a single status update.
            removeCallbacks(updateViewRunnable)
            postDelayed(updateViewRunnable, 100L)
        }
        // Returns the filtered result, not cropAction.cropped.
        return cropped
    }

    override fun onEnhanceEvent(enhanceEvent: ICapsuleViewController.EnhanceEvent) {
        this.enhanceEvent = enhanceEvent
        handleEnhanceEvent()
    }

    override fun onForceHideCapsuleBtn(forceHide: Boolean) {
        this.forceHideCapsuleBtn = forceHide
        sectionBus.rootView.post(forceHideRunnable)
    }

    override fun onSectionCreate() {
        GLog.d(TAG) {
            "onCreate."
        }
        // With a null context nothing is inflated, and initialized stays false.
        sectionBus.hostInstance.context?.let {
            val layoutInflater = AsyncLayoutInflater(it)
            layoutInflater.inflate(
                R.layout.image_quality_enhance_capsule_view,
                null
            ) { view, _, _ ->
                capsuleView = (view as? CapsuleView)?.also { inflated ->
                    inflated.setIsContainCapsuleBtn(withCancelBtn)
                    inflated.setOnCapsuleClickListener(capsuleViewListener)
                    inflated.initView()
                    addOrRemoveExecutor.doAddCapsuleView(inflated)
                }
                // Set to true even when the inflated view was not a CapsuleView.
                initialized = true
                // Replays the stored event, so events received before inflation finished still
                // take effect.
                handleEnhanceEvent()
            }
        }
    }

    override fun onSectionDestroy() {
        GLog.d(TAG) {
            "onDestroy."
        }
        sectionBus.rootView.apply {
            // Both runnables are cancelled so that none runs against a view being removed.
            removeCallbacks(updateViewRunnable)
            removeCallbacks(forceHideRunnable)
        }
        capsuleView?.let {
            addOrRemoveExecutor.doRemoveCapsuleView(it)
        }
        initialized = false
    }

    /**
     * Resuming reapplies the last event without changing any flags.
     */
    override fun onSectionResume() {
        handleEnhanceEvent()
    }

    companion object {
        private const val TAG = "CapsuleViewController"
    }
}
