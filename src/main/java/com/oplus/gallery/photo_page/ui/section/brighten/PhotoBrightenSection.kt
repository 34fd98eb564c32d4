/*
 * Drives HDR brightening of the focused photo in the pager. It takes the EDR surface control from
 * the content view and registers itself for channel-state callbacks on it. It opens an HDR
 * thumbnail brighten session when the channel state and the focus item allow it. It then keeps one
 * shared EdrParameters (rotation, window location, visible rect, transform matrix, content size)
 * in sync as the focus slot scrolls, transforms or changes page state. Lifecycle callbacks order
 * the work: onViewCreated wires observers and listeners, onResume attaches brighten uniformity,
 * onPause detaches it and recomputes page validity, and onDestroy releases. Most session work is a
 * no-op until both a surface control and an open session exist.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.MotionEvent
import android.view.SurfaceControl
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.addon.view.getBlastSurfaceControl
import com.oplus.gallery.addon.view.getEdrSurfaceControl
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.business.drawable.drawableRotation
import com.oplus.gallery.business.renderer.IMonitorHomeAndRecentEvent
import com.oplus.gallery.business.renderer.IPageBrightenEnableCallback
import com.oplus.gallery.business.renderer.IPageBrightenValidCallback
import com.oplus.gallery.business.renderer.IPageScreenBurnPreventer
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.collect
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.math.Matrix
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionCallback
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.helper.PhotoDataHelper
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSectionMode
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSectionModeManager
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDiffedFocusViewDataWhenPresentAndIdle
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Implements three listener roles: slot rendering status, brighten-session channel state, and
 * view-tree scroll changes. Each callback ends in opening or closing the session or in re-pushing
 * EDR parameters.
 */
class PhotoBrightenSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) : AbstractPhotoSection(sectionPage),
    PhotoSlot.RenderingStatusListener, IBrightenSessionCallback,
    ViewTreeObserver.OnScrollChangedListener {

    /**
     * Gray mask image and metadata for one HDR item. The id is matched against
     * focusPreviewLoadingStatus.id before the content is pushed into the session.
     */
    class LocalHdrContent(
        val id: String?,
        override var grayImage: Bitmap,
        override var metadata: IHdrMetadataPack,
    ) : IHdrImageContent

    /**
     * Set in onViewCreated. It supplies the EDR surface control and is the target for post,
     * invalidate and pre-draw waits.
     */
    internal var contentView: View? = null
    /**
     * Obtained in onViewCreated and closed and nulled in onDestroy. Every screen call goes through
     * ?., so these calls do nothing before it is set and after destruction.
     */
    private var hardwareAbility: IHardwareAbility? = null
    /**
     * The surface control the session callback is registered against. initBrightenParams replaces
     * it only when the view returns a different one, and unregisters the old one first.
     */
    internal var surfaceControl: SurfaceControl? = null
    /**
     * Non-null from the moment createBrightenSession succeeds, even before open reports back.
     * openHdrImageSessionIfNecessary skips creation while it is set, and closeHdrImageSession
     * clears it.
     */
    internal var brightenSession: IBrightenSession? = null
    /**
     * Consumed by updateHdrImageContent, which clears it once the mask and metadata have been
     * accepted by the session.
     */
    internal var localHdrContent: LocalHdrContent? = null
    /**
     * While true, any non-zero drawable rotation makes updateEdrParameters mark the region
     * invisible. Entering the ACTIVE channel state clears it.
     */
    internal var invisibleOnRotation: Boolean = false
    private var compareComponent: BrightenCompareComponent? = null
    internal var permissionDialogListener: CTAHelper.PermissionDialogStateListener? = null

    /**
     * Looked up from the page's sections on every access, so it can be null, and each use is
     * null-guarded.
     */
    internal val photoPagerSection: PhotoPagerSection?
        get() = sectionPage.pageInstance.sections.get(PhotoPagerSection::class.java)

    /**
     * One instance, mutated in place and passed to setEdrParameters on every update.
     */
    private val edrParameters by lazy { EdrParameters() }
    /**
     * Last state accepted in onChannelStateChanged. It starts at INITIAL, which
     * openHdrImageSessionIfNecessary treats as allowed to open.
     */
    private var channelState: IBrightenSession.ChannelState = IBrightenSession.ChannelState.INITIAL

    /**
     * Seeded with the current value here, then refreshed by the observer registered in
     * onViewCreated.
     */
    internal var playbackInfo: PlaybackInfo? = viewModel.playback.playbackInfo.value

    /**
     * Read from config once, on first use.
     */
    private val hdrVideoSupported by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_hdr_video")
    }

    /**
     * Recomputed in onPause. While false, onChannelStateChanged drops incoming states and onPause
     * can choose the RESET detach operation.
     */
    private var pageBrightenValid: Boolean = true
    /**
     * A getter, so the config is read again on every access.
     */
    private val isDolbyBrightenEnabled: Boolean
        get() = ConfigAbilityWrapper.getBoolean("is_support_dolby_decode")
                && ConfigAbilityWrapper.getBoolean("feature_is_support_dolby_brighten")

    /**
     * Needs the local HDR switch plus support for either local HDR or ultra HDR.
     */
    private val isLocalHdrEnabled: Boolean
        get() = ConfigAbilityWrapper.getBoolean("local_hdr_switch")
                && (ConfigAbilityWrapper.getBoolean("feature_is_support_local_hdr")
                || ConfigAbilityWrapper.getBoolean("feature_is_support_ultra_hdr"))

    /**
     * 当前大图分页的模式（单页/多页）
     */
    private var sectionMode = PhotoPagerSectionMode.SINGLE
    /**
     * Shortens the exit rate temporarily, only when the rate feature is supported. It is called
     * when sliding from high-quality to medium-quality focus content.
     */
    internal fun adjustEdrExitRate() {
        if (edrRateSupported) {
            hardwareAbility?.screen?.adjustEdrEnterRateTemporary(
                IScreen.EdrScene.IMAGE_EDR_EXIT, 12000, 300L
            )
        }
    }

    /**
     * Registered only after a session opens successfully, and unregistered in
     * closeHdrImageSession. The slot pose becomes the content size and the container matrix, and
     * the parameters are then re-pushed.
     */
    internal val slotTransformCallback: (PhotoPagerSection.SlotTransformPose) -> Unit = { slotTransformPose ->
        // Called when the scale rate, rotation angle, etc. of the focus photo slot changes.
        // We update the transform matrix for the local hdr effect.
        edrParameters.contentSize = Size(slotTransformPose.slotWidth, slotTransformPose.slotHeight)
        assembleMatrix(slotTransformPose, edrParameters.containerMatrix)
        updateEdrParameters()
    }

    /**
     * Lazy, so the same instance is added in onViewCreated and removed in onDestroy. On each
     * attach it re-resolves the surface control, which may differ after reattachment, and it
     * listens for scroll only while attached.
     */
    private val windowAttachStateListener by lazy {
        object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                initBrightenParamsIfValid()
                v.viewTreeObserver.addOnScrollChangedListener(this@PhotoBrightenSection)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnScrollChangedListener(this@PhotoBrightenSection)
            }
        }
    }

    /**
     * Setter: when the value changes and the previous value was not null, every renderer is told
     * to stop brightening. A restore is then scheduled 800 ms later. For example, false to true
     * calls updateAllRenderers(false, false) at once and updateAllRenderers(true) after the delay.
     * A change away from null only stores the value.
     */
    internal var lastDisplayFullyFold: Boolean? = false
        set(value) {
            if (value != field && field != null) {
                GLog.d(TAG) { "lastDisplayFullyFold change from $field to $value" }
                updateAllRenderers(false, false)
                // Removing the pending runnable first makes a second fold change restart the 800
                // ms delay instead of stacking restores.
                contentView?.removeCallbacks(delayedResetRunnable)
                contentView?.postOnAnimationDelayed(delayedResetRunnable, 800L)
            }
            field = value
        }

    /**
     * Restores renderers with defaultContent true and brightening enabled.
     */
    private val delayedResetRunnable = Runnable { updateAllRenderers(true) }
    /**
     * Gates loadFocusHdrImageContentIfNeed; onStop clears it.
     */
    internal var brightenInQuick = true

    /**
     * Default enter rate divided by 10 with integer division, so 125 gives 12. It is 0 when no
     * screen is available. Being lazy, it keeps whatever it first computed, so hardwareAbility
     * should be set before the first use.
     */
    private val edrEnterRate by lazy {
        (hardwareAbility?.screen?.getDefaultEdrRate(IScreen.EdrScene.IMAGE_EDR_ENTER) ?: 0) / 10
    }

    /**
     * Read from config once, on first use.
     */
    private val edrRateSupported by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_edr_rate")
    }

    /**
     * Registered in onViewCreated only when either brighten feature is enabled.
     */
    private val onPageChangeCallback = object : ViewPager.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            // 0: scroll idle
            if (state == 0) {
                disableHdrImageSurfaceIfNeed()
            }
            // Forwards the scroll state to every slot renderer that itself implements the
            // page-change callback.
            photoPagerSection?.foreachSlotRenderer { renderer ->
                (renderer as? ViewPager.OnPageChangeCallback)?.onPageScrollStateChanged(state)
            }
            viewModel.brighten.updateFocusPhotoShownState(state == 0)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // do nothing
        }

        // Passes the view model's current focus slot as the old focus and the selected position as
        // the new one. handleFocusChange acts only when the two differ.
        override fun onPageSelected(position: Int) {
            GLog.d(TAG) { "onPageSelected position=$position, mode=$sectionMode" }
            handleFocusChange(viewModel.dataLoading.getFocusSlot(), position)
        }
    }


    /**
     * Registered in onViewCreated. onPause unregisters or re-registers it when page validity
     * flips, and onDestroy removes it.
     */
    private val slotBatchEventCallback = object : PhotoPagerSection.ISlotBatchEventCallback {
        override fun slotBatchInvalidate(position: Int, slotsCount: Int) {
            GLog.i(TAG, "slotBatchInvalidate position=$position, count=$slotsCount.")
            // Sends PHOTO_INVALIDATE only when the focus slot is inside the batch and the focus
            // item is an HDR type this section brightens.
            if (!focusSlotInRange(position, slotsCount) || !isHdrFocusSupported()) {
                return
            }
            hardwareAbility?.screen?.notifyBrightenSessionEvent(
                surfaceControl, IBrightenSession.SessionEvent.PHOTO_INVALIDATE
            )
        }

        override fun slotBatchRemoved(position: Int, slotsCount: Int) {
            // Removing a batch that contains the focus slot triggers the recycling event.
            if (focusSlotInRange(position, slotsCount)) {
                notifyHdrImagePhotoRecycle()
            }
        }

        // 其余几个event不关注
        override fun slotBatchInserted(position: Int, slotsCount: Int) {}
        override fun slotBatchMoved(fromSlotPosition: Int, toSlotPosition: Int) {}
        override fun slotBatchSetChanged() {}
    }

    //viewModel的图片的focus数据，带diff
    private val diffedFocusFlow by lazy {
        viewModel.dataLoading.diffedFocusViewData.distinctUntilChanged { old, new ->
            old?.newItem == new?.newItem
        }
    }

    //viewModel的图片的focus数据，带diff，仅在呈现且空闲时发送
    internal val diffedFocusIdlePresentTimingFlow by lazy {
        viewModel.dataLoading.getDiffedFocusViewDataWhenPresentAndIdle().distinctUntilChanged { old, curr ->
            old.newItem == curr.newItem
        }
    }

    /**
     * Checks whether the focus slot lies in [position, position + slotsCount - 1]. For example,
     * position 3 with count 2 covers 3..4, so a focus of 4 is in range and 5 is not. A count of 0
     * gives the empty range 3..2. A negative focus returns false before the check.
     */
    private fun focusSlotInRange(position: Int, slotsCount: Int): Boolean {
        val focusSlot = viewModel.dataLoading.getFocusSlot()
        if (focusSlot < 0) {
            GLog.i(TAG, "focusSlotInRange, current slotId is $focusSlot")
            return false
        }
        return focusSlot in position..position + slotsCount - 1
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        viewModel.brighten.notifyWindowFocusChanged(hasFocus)
    }

    /**
     * Only for focus items this section does not brighten. START_PRESENTED is sent while the
     * channel is PRE_ACTIVE, THUMBNAIL or INITIAL, and other states send nothing. It is called
     * when the focus slot first reaches ContentReady.
     */
    private fun notifyStartPresentEventIfNecessary() {
        if (!isHdrFocusSupported()) {
            hardwareAbility?.screen?.run {
                when (channelState) {
                    IBrightenSession.ChannelState.PRE_ACTIVE, IBrightenSession.ChannelState.THUMBNAIL, IBrightenSession.ChannelState.INITIAL -> {
                        notifyBrightenSessionEvent(
                            surfaceControl, IBrightenSession.SessionEvent.START_PRESENTED
                        )
                        GLog.i(
                            TAG,
                            "notifyStartPresentEventIfNecessary, Send IBrightenSession.SessionEvent.START_PRESENTED" + "in $channelState because current item is not local hdr resource."
                        )
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Every page transition change re-pushes the parameters. This returns at once while no session
     * is open.
     */
    private fun registerPageEventCallback() {
        viewModel.pageManagement.photoPageTransitionState.observe(this) {
            updateEdrParameters()
        }
    }

    /**
     * Attaches brighten uniformity with a from-camera flag when a window exists. It then schedules
     * surface setup and recomputes the pager mode used later by onPause, onDestroy and
     * notifyRendererValidState.
     */
    override fun onResume() {
        super.onResume()
        GLog.d(TAG, "[onResume] section instance ${hashCode()}")

        (sectionPage.pageInstance.activity)?.window?.also { window ->
            val isCamera = viewModel.inputArguments.features.value?.chainFrom == "camera"
            GLog.d(TAG) { "onResume, is from camera: $isCamera" }
            getBrightenUniformityOperator()?.attachBrightenUniformity(window, isCamera)
        } ?: GLog.w(TAG) {
            "onResume, window is null, skip attach brighten uniformity."
        }

        // Posted so it runs after the work already queued on the view. If the surface control is
        // still invalid, initBrightenParamsIfValid waits further, until the next pre-draw.
        contentView?.post { initBrightenParamsIfValid() }

        // Falls back to SINGLE when there is no pager section or the mode manager returns null.
        photoPagerSection.let {
            sectionMode = if (it == null) {
                PhotoPagerSectionMode.SINGLE
            } else {
                PhotoPagerSectionModeManager.getPhotoPagerSectionMode(it) ?: PhotoPagerSectionMode.SINGLE
            }
        }

    }

    override fun onPause() {
        super.onPause()
        GLog.d(TAG, "[onPause] section instance ${hashCode()}")
        val isRetouchOrMoveOrGifSynthesisOrCShotPage =
            viewModel.pageManagement.currentPage.value?.isEditorPage == true ||
                    viewModel.pageManagement.currentPage.value?.isMoveToPage == true ||
                    viewModel.pageManagement.currentPage.value?.isSynthesisGifPage == true ||
                    viewModel.pageManagement.currentPage.value?.isCShotPage == true

        // The when checks KEEP first, then DO_NOTHING, because both need the editor-like page
        // flag. For example, an editor page with an HDR focus keeps, an editor page without one
        // does nothing, and a normal page with pageBrightenValid false resets. pageBrightenValid
        // here still holds the value from before the recomputation below.
        val shouldKeep: () -> Boolean = { isRetouchOrMoveOrGifSynthesisOrCShotPage && isHdrFocusSupported() }
        val shouldDoNothing: () -> Boolean = { isRetouchOrMoveOrGifSynthesisOrCShotPage }
        val shouldReset: () -> Boolean = { !pageBrightenValid }

        getBrightenUniformityOperator()?.detachBrightenUniformity(when {
            shouldKeep() -> IScreen.IBrightenUniformityOperator.DetachOperate.KEEP
            shouldDoNothing() -> IScreen.IBrightenUniformityOperator.DetachOperate.DO_NOTHING
            shouldReset() -> IScreen.IBrightenUniformityOperator.DetachOperate.RESET
            else -> IScreen.IBrightenUniformityOperator.DetachOperate.CLEAR
        })

        //判断亮屏还是灭屏
        if (isHdrFocusSupported() && !PowerManagerUtils.isInteractive()) {
            hardwareAbility?.screen?.notifyBrightenSessionEvent(
                surfaceControl, IBrightenSession.SessionEvent.DISABLE_HDR_IMAGE
            ) ?: GLog.e(TAG, "Current screen instance is null when screen off, failed to disable local hdr.")
        }

        // SINGLE mode is always valid. MULTIPLE mode is valid only if this section's lifecycle is
        // at least RESUMED at this moment.
        val newPageBrightenValid = when (sectionMode) {
            PhotoPagerSectionMode.SINGLE -> true
            PhotoPagerSectionMode.MULTIPLE -> lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }
        // Acts only on a change. It tells renderers (in SINGLE mode only a true value is
        // forwarded) and starts or stops listening to slot batch events to match.
        if (pageBrightenValid != newPageBrightenValid) {
            pageBrightenValid = newPageBrightenValid
            GLog.d(TAG, "Current section ${hashCode()} pageBrightenStateValid set to $newPageBrightenValid")
            notifyRendererValidState(newPageBrightenValid)
            if (newPageBrightenValid) {
                photoPagerSection?.registerSlotBatchEventListener(slotBatchEventCallback)
            } else {
                photoPagerSection?.unregisterSlotBatchEventListener(slotBatchEventCallback)
            }
        }
    }

    /**
     * Resets the open session without closing it, hides the compare component and stops further
     * quick HDR loads.
     */
    override fun onStop() {
        super.onStop()
        brightenSession?.reset()
        compareComponent?.onPageVisibilityChange(false)
        brightenInQuick = false
    }

    /**
     * Listeners are removed first. RELEASE is sent only in SINGLE mode, so a MULTIPLE page leaves
     * the shared session alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        photoPagerSection?.unregisterOnPageChangeCallback(onPageChangeCallback)
        photoPagerSection?.unregisterSlotBatchEventListener(slotBatchEventCallback)
        photoPagerSection?.removeRenderingStatusListener(this)
        if (sectionMode == PhotoPagerSectionMode.SINGLE) {
            hardwareAbility?.screen?.notifyBrightenSessionEvent(
                surfaceControl, IBrightenSession.SessionEvent.RELEASE
            )
        } else {
            GLog.i(TAG, "onDestroy, current brighten section mode is Multiple, should not call release.")
        }
        // Must run before hardwareAbility is closed and nulled below, since unregistering the
        // session callback goes through its screen.
        resetBrightenParams()
        contentView?.removeOnAttachStateChangeListener(windowAttachStateListener)
        hardwareAbility?.close()
        hardwareAbility = null
        compareComponent?.releaseComponent()
        permissionDialogListener?.let { CTAHelper.unregisterPermissionDialogStateListener(it) }
    }

    /**
     * On an invalid page the state is not stored, and renderers are told again that brightening is
     * invalid. ACTIVE closes the thumbnail session without a reset. THUMBNAIL and INVALIDATING try
     * to open one, which is skipped if a session already exists.
     */
    override fun onChannelStateChanged(state: IBrightenSession.ChannelState) {
        if (!pageBrightenValid) {
            GLog.i(TAG, "[onChannelStateChanged], current page instance ${this.hashCode()} is invalid, need notify to renderer.")
            notifyRendererValidState(pageBrightenValid)
            return
        }
        channelState = state
        GLog.d(TAG, "Receive channel state change to $state")
        when (state) {
            IBrightenSession.ChannelState.ACTIVE -> {
                closeHdrImageSession(false)
                invisibleOnRotation = false
            }

            IBrightenSession.ChannelState.THUMBNAIL, IBrightenSession.ChannelState.INVALIDATING -> {
                openHdrImageSessionIfNecessary()
            }

            else -> Unit
        }
    }

    /**
     * Only with local HDR enabled. A "recentapps" reason also resets the brightness toggle.
     * Renderers are notified only when the page is not in floating-window mode.
     */
    override fun onRecentAndHomeKeyEvent(reason: String) {
        super.onRecentAndHomeKeyEvent(reason)
        if (isLocalHdrEnabled) {
            if (reason == "recentapps") {
                viewModel.brighten.resetBrightnessToggleState()
            }

            GLog.d(TAG, "rendererReceiver Receive key event reason $reason")
            photoPagerSection?.foreachSlotRenderer { renderer ->
                if (!sectionPage.pageInstance.isFloatingWindowMode()) {
                    (renderer as? IMonitorHomeAndRecentEvent)?.notifyHomeAndRecentKeyEvent(reason)
                }
            }
        }
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)
        compareComponent?.onAppUiStateChanged(config)
    }

    /**
     * Acquires hardwareAbility before any screen call. The slot batch listener is registered in
     * every case, while page-change and transition observers need either brighten feature.
     * Everything after that needs local HDR.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        contentView = view

        hardwareAbility = (context?.applicationContext as? GalleryApplication)?.getAppAbility(
            IHardwareAbility::class.java
        )
        photoPagerSection?.registerSlotBatchEventListener(slotBatchEventCallback)
        if (isDolbyBrightenEnabled || isLocalHdrEnabled) {
            photoPagerSection?.registerOnPageChangeCallback(onPageChangeCallback)
            registerPageEventCallback()
        }
        if (isLocalHdrEnabled) {
            // The compare button is created only for non-preview photo types. Its touch actions go
            // to onBrightenCompareButtonTouchEvent.
            if (!PhotoDataHelper.isPreviewType(viewModel.inputArguments.features.value?.photoType)) {
                compareComponent = BrightenCompareComponent(sectionPage) { action ->
                    onBrightenCompareButtonTouchEvent(action)
                }.also {
                    it.initComponent(view)
                }
            }
            photoPagerSection?.addRenderingStatusListener(this)
            // For each new focus item, adjusts the exit rate and records burn-in tracking for the
            // item that just lost focus (oldItem).
            diffedFocusFlow.collect(this) { diffedData ->
                adjustEdrRateWhenSlideToQuickImage()
                diffedData.oldItem?.let { trackScreenBurnPreventer(it) }
            }
            // Main.immediate lets collection start without an extra dispatch when already on the
            // main thread. Each idle, presented focus item may start an HDR content load.
            lifecycleScope.launch(Dispatchers.Main.immediate) {
                diffedFocusIdlePresentTimingFlow.collect { loadFocusHdrImageContentIfNeed(it) }
            }
            // Each preview loading status change adjusts the enter rate and tries to start the HDR
            // animation once the ids match.
            viewModel.brighten.focusPreviewLoadingStatus.observe(this) {
                adjustEdrEnterRateIfNeed()
                startHdrImageAnimationIfNeed()
            }

            viewModel.pageManagement.pageOperationState.observe(this) {
                updateEdrParameters()
            }
            // Fold status is observed only when fold remapping is enabled. Each value goes through
            // the lastDisplayFullyFold setter.
            if (viewModel.reactiveFold.isFoldRemapDisplayEnabled) {
                viewModel.reactiveFold.foldStatusDiff.observe(this) { foldStatusDiff ->
                    lastDisplayFullyFold = foldStatusDiff?.newFoldStatus?.isClosed
                }
            }
            // Keeps the entering HDR content under the view id, then sets up the brighten parameters.
            viewModel.brighten.targetHdrImageArgument.observe(this, Observer(HdrArgumentHandler(this)))

            // Showing the view passes false and hiding it passes true; a null value also counts as
            // hidden.
            viewModel.lnS.isShowingLnSView.observe(this) { isShowing ->
                updateAllRenderers(isShowing != true)
            }
            viewModel.brighten.forceUpdateBrightenRegion.observe(this) { forceUpdate ->
                if (forceUpdate == true) {
                    updateEdrParameters()
                }
            }
            viewModel.playback.playbackInfo.observe(this) {
                playbackInfo = it
            }

            // The attach listener does not fire for an attachment that already happened, so an
            // attached view is initialised directly here.
            if (view.isAttachedToWindow) {
                initBrightenParams()
                view.viewTreeObserver.addOnScrollChangedListener(this)
            }
            contentView?.addOnAttachStateChangeListener(windowAttachStateListener)

            // Sent with the current surfaceControl, which is still null if the view was not yet
            // attached.
            hardwareAbility?.screen?.notifyBrightenSessionEvent(
                surfaceControl, IBrightenSession.SessionEvent.CREATE
            )
        }
    }

    /**
     * The first block runs for any slot that just became ContentReady. Everything after the focus
     * check applies only to the focus slot.
     */
    override fun onRenderingStatusChanged(
        position: Int,
        content: Any?,
        oldRenderingStatus: PhotoSlot.RenderingStatus,
        newRenderingStatus: PhotoSlot.RenderingStatus,
    ) {
        //所有的renderer在初创的时候都会接受到全局的valid状态
        if (!oldRenderingStatus.contains(PhotoSlot.RenderingStatus.ContentReady) && newRenderingStatus.contains(PhotoSlot.RenderingStatus.ContentReady)) {
            // An invalid page reports false, which reaches renderers only in MULTIPLE mode.
            if (!pageBrightenValid) {
                notifyRendererValidState(false)
            } else {
                // If the permission dialog is showing, a dialog listener is installed once so
                // brightening follows the dialog.
                adjustBrightenStateByScene(
                    if (CTAHelper.isPermissionDialogShowing()) {
                        DisableBrightenScene.PERMISSION_DIALOG_SHOWING
                    } else {
                        DisableBrightenScene.NONE
                    }
                )
            }
            // When a forced region update is pending, the new slot's presentation view is
            // invalidated so it redraws.
            if (viewModel.brighten.forceUpdateBrightenRegion.value == true) {
                photoPagerSection?.invokeSlotRenderer(position) { renderer ->
                    renderer.presentation?.invalidate()
                }
            }
        }
        if (position != viewModel.dataLoading.getFocusSlot()) {
            return
        }

        if (!oldRenderingStatus.contains(PhotoSlot.RenderingStatus.ContentReady) && newRenderingStatus.contains(PhotoSlot.RenderingStatus.ContentReady)) {
            notifyStartPresentEventIfNecessary()
        }
        GLog.d(
            TAG,
            "onRenderingStatusChanged. position=$position, oldStatus=$oldRenderingStatus, newStatus=$newRenderingStatus"
        )
    }

    /**
     * Registers at most one permission-dialog listener, returning if one exists. Show passes false
     * to every renderer and dismiss passes true. onDestroy unregisters it. NONE does nothing.
     */
    private fun adjustBrightenStateByScene(scene: DisableBrightenScene) {
        when (scene) {
            DisableBrightenScene.PERMISSION_DIALOG_SHOWING -> {
                if (permissionDialogListener != null) {
                    return
                }
                val listener = object : CTAHelper.PermissionDialogStateListener {
                    override fun onShow() {
                        updateAllRenderers(false)
                    }

                    override fun onDismiss() {
                        updateAllRenderers(true)
                    }
                }
                CTAHelper.registerPermissionDialogStateListener(listener)
                permissionDialogListener = listener
            }

            else -> Unit
        }
    }

    /**
     * Scroll moves the photo in the window, so the location and visible rect are re-pushed, but
     * only while a session exists.
     */
    override fun onScrollChanged() {
        if (brightenSession != null) {
            updateEdrParameters()
        }
    }

    /**
     * If the surface control is missing or invalid, setup is deferred to the view's next pre-draw.
     * doOnPreDraw runs the action once and then removes itself.
     */
    internal fun initBrightenParamsIfValid() {
        val view = contentView ?: run {
            GLog.w(TAG) { "initBrightenParamsIfValid, contentView is null." }
            return
        }
        if (surfaceControl?.isValid != true) {
            GLog.w(TAG) { "initBrightenParamsIfValid, surfaceControl $surfaceControl is invalid, wait for pre draw." }
            view.doOnPreDraw { initBrightenParams() }
        } else {
            initBrightenParams()
        }
    }

    /**
     * Fetches the EDR surface control. Only when it differs from the stored one is the old
     * callback unregistered, the new one stored and the callback registered on it. The session is
     * then opened or reused, and in either case the parameters are pushed. A null control only
     * logs.
     */
    internal fun initBrightenParams() {
        this.contentView.let { contentView ->
            if (contentView != null) {
                contentView.getEdrSurfaceControl()
            } else null
        }?.also { targetSurfaceControl ->
            if (surfaceControl != targetSurfaceControl) {
                resetBrightenParams()
                surfaceControl = targetSurfaceControl
                hardwareAbility?.screen?.registerBrightenSessionCallback(targetSurfaceControl, this)
            }
            openHdrImageSessionIfNecessary(onOpenAction = { updateEdrParameters() })
            GLog.d(TAG, "initBrightenParams successfully get surfaceControl instance")
        } ?: GLog.i(TAG, "initBrightenParams failed, surfaceControl is null.")

    }

    /**
     * Only unregisters the callback; surfaceControl itself is left unchanged.
     */
    internal fun resetBrightenParams() {
        surfaceControl?.also {
            hardwareAbility?.screen?.unRegisterBrightenSessionCallback(it, this)
        }
        GLog.i(TAG, "resetBrightenParams.")
    }

    /**
     * With a session already present, enable is false and onOpenAction runs at once. Without one:
     * PRE_ACTIVE and INITIAL always open, THUMBNAIL, INVALIDATING and ACTIVE open only for a
     * brightened HDR focus, and any other state runs onErrorAction. For example, THUMBNAIL with a
     * non-HDR focus ends in onErrorAction.
     */
    internal fun openHdrImageSessionIfNecessary(
        onOpenAction: () -> Unit = {},
        onErrorAction: () -> Unit = {},
    ) {
        val enable = brightenSession?.run {
            GLog.w(TAG, "shouldOpenThumbnailBrightenSession. Skip, HdrImageSession already opened.")
            false
        } ?: when (channelState) {
            IBrightenSession.ChannelState.PRE_ACTIVE, IBrightenSession.ChannelState.THUMBNAIL, IBrightenSession.ChannelState.INVALIDATING, IBrightenSession.ChannelState.ACTIVE, IBrightenSession.ChannelState.INITIAL -> {
                if (channelState == IBrightenSession.ChannelState.PRE_ACTIVE || channelState == IBrightenSession.ChannelState.INITIAL) {
                    GLog.w(TAG, "shouldOpenThumbnailBrightenSession. current channel state is $channelState, allow.")
                    true
                } else if (!isHdrFocusSupported()) {
                    GLog.w(TAG, "shouldOpenThumbnailBrightenSession. Skip, focusSlot is not HdrImageViewData.")
                    false
                } else {
                    true
                }
            }

            else -> {
                GLog.w(TAG, "shouldOpenThumbnailBrightenSession. ChannelState[$channelState] is illegal.")
                false
            }
        }
        if (!enable) {
            if (brightenSession != null) {
                GLog.d(TAG) { "openHdrImageSessionIfNecessary. HdrImageSession $brightenSession already opened." }
                onOpenAction()
            } else {
                GLog.d(TAG) { "openHdrImageSessionIfNecessary. Skip, HdrImageSession is not opened." }
                onErrorAction()
            }
            return
        }
        // The session is stored before open so overlapping calls see it and skip. On Android S and
        // later it is attached to the root surface control, and earlier versions get null. A
        // missing screen or a failed create falls through to the error path below.
        surfaceControl?.also { targetSurfaceControl ->
            hardwareAbility?.screen?.createBrightenSession(IScreen.BrightenScene.HDR_THUMBNAIL)
                ?.also { brightenSession ->
                    this@PhotoBrightenSection.brightenSession = brightenSession
                    val brightenSurfaceControl =
                        if (ApiLevelUtil.isAtLeastAndroidS()) {
                            this@PhotoBrightenSection.contentView?.rootSurfaceControl
                        } else null
                    brightenSession.attachedSurfaceControl = brightenSurfaceControl
                    brightenSession.open(targetSurfaceControl) { isSuccess ->
                        if (isSuccess && this@PhotoBrightenSection.brightenSession === brightenSession) {
                            photoPagerSection?.registerFocusSlotTransformUpdatedListener(slotTransformCallback)
                            onOpenAction()
                        } else {
                            onErrorAction()
                        }
                    }
                    return
                }
        }
        GLog.e(TAG, "openHdrImageSessionIfNecessary. Can't get surface control instance.")
        onErrorAction()
    }

    private fun getFocusPhotoSlot(): PhotoSlot? {
        return photoPagerSection?.findPhotoSlotBySlot(viewModel.dataLoading.getFocusSlot())
    }

    /**
     * Reaches only renderers implementing IPageBrightenEnableCallback. enableBrighten defaults to
     * true.
     */
    internal fun updateAllRenderers(defaultContent: Boolean, enableBrighten: Boolean = true) {
        photoPagerSection?.foreachSlotRenderer { renderer ->
            (renderer as? IPageBrightenEnableCallback)?.onPageBrightenEnableChange(defaultContent, enableBrighten)
        }
    }

    /**
     * In SINGLE mode a false value is never forwarded, and a true value always is. A slot below 0
     * means every renderer, otherwise only that slot's content renderer. The calls in this class
     * use the default -1.
     */
    private fun notifyRendererValidState(isValid: Boolean, slot: Int = -1) {
        fun onPageBrightenValidChange(renderer: DrawableRenderer<View, Drawable>) {
            (renderer as? IPageBrightenValidCallback)?.onPageBrightenValidChange(isValid)
        }
        if (sectionMode == PhotoPagerSectionMode.MULTIPLE || isValid) {
            if (slot < 0) {
                photoPagerSection?.foreachSlotRenderer { onPageBrightenValidChange(it) }
            } else {
                (photoPagerSection?.findPhotoSlotBySlot(slot)?.contentRenderer as? IPageBrightenValidCallback)
                    ?.onPageBrightenValidChange(isValid)
            }
        }
    }

    /**
     * Acts only on a real change from a known focus (old focus not -1). It sends
     * PHOTO_FOCUS_CHANGED if a surface control exists, then closes the session with a reset.
     */
    internal fun handleFocusChange(oldFocus: Int, newFocus: Int) {
        if (oldFocus != newFocus && oldFocus != -1) {
            GLog.i(TAG, "[handleFocusChange]. focusSlot change form $oldFocus to $newFocus, need notify the event.")
            surfaceControl?.also {
                hardwareAbility?.screen?.notifyBrightenSessionEvent(
                    it, IBrightenSession.SessionEvent.PHOTO_FOCUS_CHANGED
                )
            }
            closeHdrImageSession(true)

        }
    }

    /**
     * With reset, the region is first marked invisible and pushed, then the session is reset
     * before closing. The transform listener is removed on every call, and the session is closed
     * and dropped.
     */
    fun closeHdrImageSession(reset: Boolean) {
        GLog.d(TAG, "closeHdrImageSession. reset=$reset")
        if (reset) {
            edrParameters.setInvisible()
            brightenSession?.setEdrParameters(edrParameters)
            brightenSession?.reset()
        }
        photoPagerSection?.unregisterFocusSlotTransformUpdatedListener(slotTransformCallback)
        brightenSession?.close()
        brightenSession = null
    }


    /**
     * The recycling event is sent only when the view model reports that HDR image presentation is
     * supported.
     */
    private fun notifyHdrImagePhotoRecycle() {
        if (viewModel.brighten.isSupportHdrImagePresent()) {
            hardwareAbility?.screen?.notifyBrightenSessionEvent(
                surfaceControl, IBrightenSession.SessionEvent.PHOTO_RECYCLING
            )
            GLog.d(TAG, "notifyHdrImagePhotoRecycle SessionEvent.PHOTO_RECYCLING")
        }
    }

    //滑动release
    internal fun disableHdrImageSurfaceIfNeed() {
        // Only when HDR video is supported. A focus item counts as HDR video by its own flag, by
        // its codec type, or by the current playback info.
        val focusItemViewData: PhotoItemViewData? = viewModel.dataLoading.getFocusItemViewData()
        if (hdrVideoSupported) {
            val isHdrVideo =
                focusItemViewData?.isHDRVideo() == true
            val isDolbyVideo = focusItemViewData != null &&
                    VideoTypeUtils.isDolbyVideo(focusItemViewData.supportedAbilities.getString("codecType"))
            if (isHdrVideo || isDolbyVideo || viewModel.playback.playbackInfo.value?.isHDRVideo == true) {
                GLog.d(TAG) { "disableHdrImageSurfaceIfNeed, focus item is hdr video." }
                hardwareAbility?.screen?.notifyBrightenSessionEvent(
                    surfaceControl, IBrightenSession.SessionEvent.DISABLE_HDR_IMAGE_SURFACE
                )
            }
        }

    }

    /**
     * Uses the lazily computed edrEnterRate and the duration given here, only when the rate
     * feature is supported.
     */
    internal fun adjustEdrEnterRateIfNeed() {
        if (edrRateSupported) {
            hardwareAbility?.screen?.adjustEdrEnterRateTemporary(
                IScreen.EdrScene.IMAGE_EDR_ENTER, edrEnterRate, 800L
            )
        }
    }

    /**
     * Needs rate support and a toggle state of exactly true. It reads the view model's current
     * diff, not the emitted one. Only a HIGH-to-MEDIUM transition adjusts the exit rate, so MEDIUM
     * to HIGH does nothing.
     */
    internal fun adjustEdrRateWhenSlideToQuickImage() {
        if (!edrRateSupported || viewModel.brighten.brightnessToggleStateEnabled.value != true) {
            return
        }
        val oldItem = viewModel.dataLoading.diffedFocusViewData.value?.oldItem ?: return
        val newItem = viewModel.dataLoading.diffedFocusViewData.value?.newItem ?: return
        if (newItem.contentQuality == PhotoItemViewData.ContentQuality.MEDIUM
            && oldItem.contentQuality == PhotoItemViewData.ContentQuality.HIGH
        ) {
            adjustEdrExitRate()
        }
    }

    internal fun loadFocusHdrImageContentIfNeed(data: DiffedPhotoItemViewData) {
        if (!brightenInQuick) {
            GLog.d(TAG, " loadFocusHdrImageContentIfNeed brightenInQuick is false")
            return
        }
        // Loads on the CPU dispatcher tied to this section's lifecycle scope.
        lifecycleScope.launch(Dispatchers.CPU) {
            // Reloads the HDR content when the same HDR item went from medium to high quality.
            FocusHdrImageLoader(data, this@PhotoBrightenSection).load()
        }
    }

    /**
     * Requires pending content, a loading status with the same id, a non-zero animation start time
     * and an open session. It hops to a worker thread and back to the view thread, and posts only
     * if the same session is still current.
     */
    internal fun startHdrImageAnimationIfNeed() {
        val content = localHdrContent ?: return
        val loadingStatus = viewModel.brighten.focusPreviewLoadingStatus.value ?: return
        if (loadingStatus.id == content.id && loadingStatus.animStartTime != 0L) {
            val session = brightenSession ?: return
            runOnWorkThread(dispatcher = Dispatchers.CPU) {
                GLog.d(TAG) { "[startHdrImageAnimationIfNeed] id ${content.id}, animStartTime ${loadingStatus.animStartTime}" }
                if (brightenSession === session) {
                    contentView?.post { updateHdrImageContent() }
                }
            }
        } else {
            GLog.d(
                TAG,
                "[startHdrImageAnimationIfNeed] ignore, loading id ${loadingStatus.id},local hdr content id ${content.id}" +
                        ", loadingStatus.animStartTime ${loadingStatus.animStartTime}"
            )
        }
    }

    /**
     * Sets the animated flag, then the mask, then the metadata. Either failure returns and keeps
     * localHdrContent for a later attempt. On success it pushes the parameters, clears the target
     * argument in the view model and drops the content.
     */
    internal fun updateHdrImageContent() {
        GLog.d(TAG, "updateLocalHdrContent $localHdrContent.  $localHdrContent")
        localHdrContent?.also { content ->
            brightenSession?.also { session ->
                session.setEdrFlag(EdrFlags.ENABLE_HDR_IMAGE_ANIMATED)
                if (!session.setMaskImage(bitmap = content.grayImage)) {
                    GLog.e(TAG, "updateHdrImageContent Enter Session set grayImage failed.")
                    return
                }
                if (!session.setMetaData(metadataPack = content.metadata)) {
                    GLog.e(TAG, "updateHdrImageContent Enter Session Set metaData failed.")
                    return
                }
                updateEdrParameters()
                viewModel.brighten.setTargetHdrImageArgument(null)
                localHdrContent = null
                GLog.d(TAG, "updateLocalHdrContent start animation.")
            } ?: GLog.d(TAG, "hdrImageSession is null, do nothing.")
        } ?: GLog.d(TAG, "hdrContentHolder is null, do nothing.")
    }

    /**
     * Only slots whose content renderer is a burn preventer are tracked. The type is chosen in
     * order: local HDR, then ultra HDR, then the codec check. Any other item returns without
     * tracking. The warning flag is sent as 1 or 0.
     */
    internal fun trackScreenBurnPreventer(data: PhotoItemViewData) {
        val preventer = photoPagerSection?.findPhotoSlotBySlot(data.position)?.contentRenderer
                as? IPageScreenBurnPreventer ?: return
        val hasTriggerBurnInWarn = if (preventer.hasTriggerBurnInWarn()) 1 else 0
        val hdrType = when {
            PhotoBrightenViewModel.isLocalHdrViewData(data) == true -> "lhdr"
            PhotoBrightenViewModel.isUHdrViewData(data) == true -> "uhdr"
            VideoTypeUtils.isDolbyVideo(data.supportedAbilities.getString("codecType")) -> "dolbyVision"
            else -> return
        }
        sectionPage.pageViewModel.track.trackScreenBurnPreventer(hdrType, hasTriggerBurnInWarn)
    }

    /**
     * Press passes false to every renderer and sets the user-preferred state true. Release or
     * cancel passes true and sets it false. Other actions are ignored.
     */
    internal fun onBrightenCompareButtonTouchEvent(action: Int) {
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                updateAllRenderers(false)
                viewModel.brighten.updateUserPreferredBrightnessState(true)
                sectionPage.pageViewModel.track.trackPictureClick(clickValue = "clickLocalHdrCompare")
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                updateAllRenderers(true)
                viewModel.brighten.updateUserPreferredBrightnessState(false)
            }
        }
    }


    private fun getBrightenUniformityOperator(): IScreen.IBrightenUniformityOperator? {
        // Takes its own ability instance rather than the hardwareAbility field. use closes that
        // instance after the operator is read, so only the operator leaves the block.
        return (context?.applicationContext as? GalleryApplication)?.getAppAbility(IHardwareAbility::class.java)?.use { hardwareAbility: IHardwareAbility? ->
            hardwareAbility?.screen?.getBrightenUniformityOperator()
        }
    }

    /**
     * Prefers the content source once ContentReady. It falls back to the thumbnail when
     * ThumbnailReady, and returns null if neither yields a drawable.
     */
    private fun getFocusSlotDrawable(photoSlot: PhotoSlot): Drawable? {
        var slotDrawable: Drawable? = null
        if (photoSlot.currentRenderingStatus.contains(PhotoSlot.RenderingStatus.ContentReady)) {
            slotDrawable = photoSlot.contentRenderer?.contentSource
            if (slotDrawable == null) {
                GLog.e(TAG, "[getFocusSlotDrawable] currentRenderingStatus: ${photoSlot.currentRenderingStatus}, contentSource is null.")
            }
        }
        if (slotDrawable == null && photoSlot.currentRenderingStatus.contains(PhotoSlot.RenderingStatus.ThumbnailReady)) {
            slotDrawable = photoSlot.thumbnail
            if (slotDrawable == null) {
                GLog.e(TAG, "[getFocusSlotDrawable] currentRenderingStatus: ${photoSlot.currentRenderingStatus}, contentSource is null.")
            }
        }
        return slotDrawable
    }

    /**
     * Returns at once without a session. For the focus slot it sets rotation from the drawable,
     * then the window location, then either invisibility or the visible rect, and pushes the
     * result. Any non-null result returns, and a true result also invalidates contentView.
     * Reaching the log means no focus slot was found or no result came back.
     */
    fun updateEdrParameters() {
        brightenSession ?: run {
            GLog.d(TAG, "updateEdrParameters. hdrImageSession already closed, skip.")
            return
        }
        getFocusPhotoSlot()?.also { photoSlot ->
            getFocusSlotDrawable(photoSlot)?.also { slotDrawable ->
                edrParameters.rotation = slotDrawable.drawableRotation
            } ?: run {
                //这里容错下处理，为了防止某些round时机太早，丢一部分帧出现不对齐问题
                //在这段时间内不标记为失效状态
                GLog.i(TAG, "[updateEdrParameters], getFocusSlotDrawable null, should not update.")
                return
            }
            photoSlot.getRendererLocationInWindow(edrParameters.containerLocation)
            // For example, rotation 90 with invisibleOnRotation set marks the region invisible.
            // Rotation 0 always fetches the visible rect.
            if (edrParameters.rotation != 0 && invisibleOnRotation) {
                edrParameters.setInvisible()
            } else {
                photoSlot.getRendererVisibleRect(edrParameters.containerVisibleRect)
            }
            val result = brightenSession?.setEdrParameters(edrParameters)
            if (result == true) {
                contentView?.invalidate()
            }
            if (result != null) {
                return
            }
        }
        GLog.e(TAG, "updateEdrParameters. focusPhotoSlot is null.")
    }

    /**
     * True for local HDR data when local HDR presentation is supported, or for ultra HDR data when
     * ultra HDR presentation is supported. Both checks read the current focus item.
     */
    fun isHdrFocusSupported(): Boolean {
        return (PhotoBrightenViewModel.isLocalHdrViewData(viewModel.dataLoading.getFocusItemViewData()) == true
                && viewModel.brighten.isSupportLHdrPresent()) || (PhotoBrightenViewModel.isUHdrViewData(viewModel.dataLoading.getFocusItemViewData()) == true
                && viewModel.brighten.isSupportUHdrPresent())
    }

    /**
     * Returns true only when support is reported, the focus presentation is a SurfaceView with a
     * non-null blast surface control, and a screen exists. The event targets that SurfaceView's
     * control, not the surfaceControl field.
     */
    fun updateDolbyEdrFlag(flag: IBrightenSession.SessionEvent): Boolean {
        val isSupport = viewModel.brighten.isSupportDolbyBrightenPresent()
        GLog.d(TAG, "updateDolbyEdrFlag. isSupport: $isSupport, flag: $flag")
        if (isSupport) {
            val surfaceView = getFocusPhotoSlot()?.contentRenderer?.presentation
            if (surfaceView !is SurfaceView) {
                GLog.e(TAG, "updateDolbyEdrFlag. surfaceView is null")
                return false
            }
            val targetSurfaceControl = surfaceView.getBlastSurfaceControl()
            if (targetSurfaceControl == null) {
                GLog.e(TAG, "updateDolbyEdrFlag. surfaceControl is null")
                return false
            }
            hardwareAbility?.screen?.also { screen ->
                screen.notifyBrightenSessionEvent(targetSurfaceControl, flag)
                return true
            }
        }
        return false
    }

    companion object {
        private const val TAG = "PhotoBrightenSection"

        /**
         * Reuses the given matrix or obtains a new one when null. It applies reset, translate,
         * scale with a z factor of 1, and rotation about the origin, in that order.
         */
        private fun assembleMatrix(pose: PhotoPagerSection.SlotTransformPose, matrix: Matrix?): Matrix {
            return (matrix ?: Matrix.obtain()).apply {
                reset()
                translate(pose.positionX, pose.positionY)
                scale(pose.scaleX, pose.scaleY, 1.0F)
                rotate(pose.angle, 0.0F, 0.0F)
            }
        }
    }
}
