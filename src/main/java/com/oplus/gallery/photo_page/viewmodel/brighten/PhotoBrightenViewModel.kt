/*
 * Decides whether HDR-image brightening applies on the photo page and publishes the results as
 * LiveData that the UI observes: compare-view visibility, first-use tips, the brighten toggle
 * state and a flag that forces the brighten region to update. onBind reads the config and hardware
 * abilities, the current switches and the power-save mode. It then registers config, power and
 * LiveData observers and launches registration of a brightness listener; onDestroy and onCleared
 * undo those registrations. Almost every input change ends in updateHdrImageCompareViewVisibility,
 * which checks an ordered chain of hide conditions before it shows the compare view. The class
 * also loads HdrImageDrawable content for items, and its companion tests tag-flag bits on
 * PhotoItemViewData.
 */
package com.oplus.gallery.photo_page.viewmodel.brighten

import android.annotation.SuppressLint
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.oplus.gallery.addon.DisplayEventReceiverManager
import com.oplus.gallery.addon.HdrSdrManager
import com.oplus.gallery.addon.IBrightnessHdrSdrListener
import com.oplus.gallery.addon.IBrightnessScaleListener
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business.contentloading.ContentType
import com.oplus.gallery.business.contentloading.DrawableCallback
import com.oplus.gallery.business.renderer.olive.OLiveState
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isLhdrPhoto
import com.oplus.gallery.business_lib.model.data.base.item.isUhdrPhoto
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IPower
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.ui.DynamicVisibility
import com.oplus.gallery.photo_page.ui.isVisible
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.inputarguments.enter.PhotoEnterHdrImageArgument
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.asExecutor

/**
 * pageViewModel supplies the context, display info, page management, data loading and olive state
 * that the visibility and support rules read; mediaItemGetter is used to resolve an item by pager
 * position when HDR content is loaded.
 */
class PhotoBrightenViewModel(
    override val pageViewModel: PhotoViewModel,
    /**
     * A getter function to obtain the [MediaItem] at a given index.
     */
    private val mediaItemGetter: (Int) -> MediaItem?,
    workSession: PrioritySession,
    private val workScope: CoroutineScope,
) : PhotoSubViewModel(pageViewModel) {

    /**
     * 记录亮显开关总开关
     */
    internal var brightenCompareSwitch = false

    /**
     * Tracks the current power save mode state.
     */
    internal var powerSaveMode = false

    /**
     * Number of pending force update requests; the brighten region is force updated while it is above zero.
     */
    private var forceUpdateBrightenRegionRequestNumber = 0
        set(value) {
            // The count is kept in the backing field, but only the boolean count > 0 is published.
            // With two overlapping requests the count goes 0→1→2→1→0, and the published value is
            // true, true, true, true, false.
            field = value
            _forceUpdateBrightenRegion.updateValueIfChanged(value > 0)
        }

    /**
     * 亮显能力是否为开启状态
     */
    internal var localHdrSwitch = false

    /**
     * Set in onBind from the application's abilities and closed in onDestroy; it stays null before
     * onBind or when the application context is not a GalleryApplication, so every use is
     * null-safe.
     */
    private var configAbility: IConfigAbility? = null

    private var hardwareAbility: IHardwareAbility? = null

    /**
     * Obtained for the display in the page's input arguments; it stays null until onBind, and
     * listener calls on it are skipped while it is null.
     */
    private var hdrSdrManager: HdrSdrManager? = null

    /**
     * Tracks whether we handle the hdr <-> sdr change or not.
     */
    internal var shouldHandleHdrSdrChange = false

    /**
     * indicates whether it is the first time to use the compare function.
     *
     * if true, we are trying to guide the user to use compare function by floatTips.
     */
    private var firstUsingCompare = false

    /**
     * Live data that tracks the loading status of the preview.
     */
    private val _focusPreviewLoadingStatus = MutableLiveData<PreviewLoadingStatus>()

    internal val focusPreviewLoadingStatus: LiveData<PreviewLoadingStatus>
        get() = _focusPreviewLoadingStatus

    /**
     * Live data that represents the visibility of the compared view in preview mode.
     */
    private val _hdrImageCompareViewVisibility = MutableLiveData(DynamicVisibility.HIDE)

    internal val hdrImageCompareViewVisibility: LiveData<DynamicVisibility>
        get() = _hdrImageCompareViewVisibility

    /**
     * Live data that represents the visibility of floatTips for compared view in preview mode.
     */
    private val _hdrImageCompareTipsVisibility = MutableLiveData<Boolean>()

    internal val hdrImageCompareTipsVisibility: LiveData<Boolean>
        get() = _hdrImageCompareTipsVisibility

    /**
     * Live data that tracks the state of the brighten toggle button.
     */
    private val _brightnessToggleStateEnabled = MutableLiveData<Boolean>()

    internal val brightnessToggleStateEnabled: LiveData<Boolean>
        get() = _brightnessToggleStateEnabled

    /**
     * Live data that indicates whether to force update the brighten region.
     */
    private val _forceUpdateBrightenRegion = MutableLiveData<Boolean>()

    internal val forceUpdateBrightenRegion: LiveData<Boolean>
        get() = _forceUpdateBrightenRegion

    /**
     * Lazily checks if local HDR feature is enabled.
     */
    private val lHdrFeatureEnabledLazy = lazy {
        // Each lazy feature flag is read from config once per view-model instance, and the cached
        // value is returned afterwards, so later config changes to these keys are not seen.
        ConfigAbilityWrapper.getBoolean("feature_is_support_local_hdr")
    }

    /**
     * Determines whether Ultra HDR (UHDR) features are supported.
     */
    private val uHdrFeatureEnabledLazy = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_ultra_hdr")
    }

    /**
     * A lazy initializer to determine if HDR image features are supported, either local HDR or Ultra HDR.
     */
    private val hdrImageFeatureEnabledLazy = lazy { isLHdrFeatureEnabled() || isUHdrFeatureEnabled() }

    /**
     * Whether the HDR image feature is supported on the sub display.
     */
    private val _hdrSupportedOnSubDisplay = MutableLiveData<Boolean>()

    internal val hdrSupportedOnSubDisplay: LiveData<Boolean>
        get() = _hdrSupportedOnSubDisplay

    /**
     * A MutableLiveData holding the [PhotoEnterHdrImageArgument] of the target HDR image, null if there is none.
     */
    private val _targetHdrImageArgument = MutableLiveData<PhotoEnterHdrImageArgument>()

    internal val targetHdrImageArgument: LiveData<PhotoEnterHdrImageArgument>
        get() = _targetHdrImageArgument

    /**
     * 是否支持杜比亮显
     */
    private val dolbyBrightenFeatureEnabledLazy = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_dolby_brighten")
    }

    /**
     * 运行时判断下列条件是否满足：
     * 1、是否支持杜比亮显
     * 2、是否支持杜比解码
     */
    private val supportDolbyBrightenPresentLazy = lazy {
        // Because of &&, the decode config key is read only when the Dolby brighten feature flag
        // is true.
        isDolbyBrightenFeatureEnabled() && ConfigAbilityWrapper.getBoolean("is_support_dolby_decode")
    }

    /**
     * LocalHdr可官方编辑
     */
    private val lHdrEditBrightenFeatureEnabledLazy = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_local_hdr_edit")
    }

    /**
     * UltraHdr可官方编辑
     */
    private val uHdrEditBrightenFeatureEnabledLazy = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_uhdr_edit")
    }

    /**
     * Lazily checks whether the EDR listener feature is enabled.
     */
    private val edrListenerFeatureEnabledLazy = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_edr_listener")
    }

    /**
     * Boolean flag indicating whether the brightness feature is forcibly disabled by the user.
     */
    private val _forceDisableBrightnessByUser = MutableLiveData(false)

    val forceDisableBrightnessByUser: LiveData<Boolean>
        get() = _forceDisableBrightnessByUser

    /**
     * Used only when the EDR listener feature is off. Any non-zero toggle counts as enabled; scale
     * is only logged.
     */
    private val brightnessScaleListener = IBrightnessScaleListener { toggle, scale ->
        GLog.d(TAG) { "onBrightnessScale toggle $toggle, scale $scale" }
        updateBrightnessToggleState(toggle != 0)
    }

    /**
     * Used only when the EDR listener feature is on. It ignores its enabled argument and
     * re-queries the manager. While shouldHandleHdrSdrChange is false (set by
     * resetBrightnessToggleState, cleared by a window-focus gain), callbacks are dropped.
     */
    private val hdrSdrListener = IBrightnessHdrSdrListener { enabled ->
        if (shouldHandleHdrSdrChange) {
            GLog.d(TAG) { "[hdrSdrListener] enabled $enabled" }
            updateBrightnessToggleEnableState()
        } else {
            GLog.d(TAG) { "[hdrSdrListener] do not handle hdrSdrListener" }
        }
    }

    /**
     * Starts true. When false, updateHdrImageCompareViewVisibility returns before its later
     * checks, leaving whatever visibility was last published.
     */
    private var focusPhotoShown = true

    /**
     * This observer and the scroll-state one below are attached in onBind only while
     * firstUsingCompare is true, and are removed once the compare function is marked as used.
     */
    private val compareViewObserver = Observer<DynamicVisibility> { updateHdrImageCompareTips() }

    private val scrollStateObserver = Observer<Int> { updateHdrImageCompareTips() }

    /**
     * Typed Observer<Any?> so one instance can watch the transition state, immersion and OLive
     * state LiveData; the value is ignored and visibility is recomputed from scratch.
     */
    private val compareViewVisibilityObserver = Observer<Any?> { updateHdrImageCompareViewVisibility() }

    /**
     * A brighten_compare_switch change is re-read from configAbility and triggers a recompute only
     * if the value differs. A local_hdr_switch change always recomputes, because it feeds
     * isSupportLHdrPresent and isSupportUHdrPresent.
     */
    private val configListener = IConfigListener { configId ->
        when (configId) {
            "brighten_compare_switch" -> {
                val enabled = configAbility?.getBooleanConfig("brighten_compare_switch", false) ?: false
                if (brightenCompareSwitch != enabled) {
                    brightenCompareSwitch = enabled
                    updateHdrImageCompareViewVisibility()
                }
            }
            "local_hdr_switch" -> {
                localHdrSwitch = ConfigAbilityWrapper.getBoolean("local_hdr_switch")
                updateHdrImageCompareViewVisibility()
            }
        }
    }

    /**
     * Visibility is recomputed only when the power-save state actually flips, mirroring the
     * initial read in onBind.
     */
    private val powerSaveModeObserver = IPower.PowerSaveModeObserver { mode ->
        GLog.d(TAG) { "PowerSave mode change to $mode" }
        val isPowerSaveMode = mode.isPowerSaveMode()
        if (powerSaveMode != isPowerSaveMode) {
            powerSaveMode = isPowerSaveMode
            updateHdrImageCompareViewVisibility()
        }
    }

    fun setTargetHdrImageArgument(argument: PhotoEnterHdrImageArgument?) {
        _targetHdrImageArgument.setOrPostValue(argument)
    }

    fun isHdrImageFeatureEnabled(): Boolean {
        // True when either the local or the ultra HDR feature flag is set; both are evaluated
        // lazily and cached.
        return hdrImageFeatureEnabledLazy.value
    }

    fun isLHdrFeatureEnabled() = lHdrFeatureEnabledLazy.value

    fun isUHdrFeatureEnabled() = uHdrFeatureEnabledLazy.value

    internal fun isDolbyBrightenFeatureEnabled() = dolbyBrightenFeatureEnabledLazy.value

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun isSupportDolbyBrightenPresent() = supportDolbyBrightenPresentLazy.value

    /**
     * Brightening is allowed outside power save mode, floating window and multi-window mode.
     */
    internal fun isAllowEnableBright(activity: BaseActivity): Boolean =
        !powerSaveMode && !activity.isFloatingWindowMode && !activity.isInMultiWindowMode

    internal fun isLocalHdrEditBrightenFeatureEnabled() = lHdrEditBrightenFeatureEnabledLazy.value

    internal fun isUHdrEditBrightenFeatureEnabled() = uHdrEditBrightenFeatureEnabledLazy.value

    /**
     * && binds tighter than ||: true for an LHdr photo with LHdr editing enabled, or for a UHdr
     * photo with UHdr editing enabled.
     */
    internal fun isSupportSpecifyHdrEdit(mediaItem: MediaItem): Boolean =
        mediaItem.isLhdrPhoto && isLocalHdrEditBrightenFeatureEnabled() ||
                mediaItem.isUhdrPhoto && isUHdrEditBrightenFeatureEnabled()

    private fun isBrightnessEdrListenerEnabled() = edrListenerFeatureEnabledLazy.value

    /**
     * 亮显实际上支持于系统支持亮显且具备该项功能同时LocalHdr开关打开
     */
    internal fun isSupportHdrImagePresent() = isSupportLHdrPresent() || isSupportUHdrPresent()

    /**
     * When the feature and the switch are both on, support depends on the display: the default
     * display gives true, another display gives hdrSupportedOnSubDisplay, and missing display info
     * gives true. Otherwise the else branch re-evaluates the same condition, which is then false.
     * Example: feature on, switch on, host on a sub display whose flag is false, result false.
     */
    internal fun isSupportLHdrPresent() = if (isLHdrFeatureEnabled() && localHdrSwitch) {
        pageViewModel.reactiveFold.displayInfo.value?.run {
            if (isHostOnDefaultDisplay) {
                // If the host is on the default display, we consider the feature to be supported.
                true
            } else {
                // hdrSupportedOnSubDisplay is set in onBind only when an HDR feature is enabled; a
                // null value counts as unsupported here.
                hdrSupportedOnSubDisplay.value == true
            }
        } ?: true
    } else {
        isLHdrFeatureEnabled() && localHdrSwitch
    }

    /**
     * Same display rules as isSupportLHdrPresent, gated by the ultra HDR feature flag instead;
     * both share localHdrSwitch.
     */
    internal fun isSupportUHdrPresent() = if (isUHdrFeatureEnabled() && localHdrSwitch) {
        pageViewModel.reactiveFold.displayInfo.value?.run {
            if (isHostOnDefaultDisplay) {
                // If the host is on the default display, we consider the feature to be supported.
                true
            } else {
                hdrSupportedOnSubDisplay.value == true
            }
        } ?: true
    } else {
        isUHdrFeatureEnabled() && localHdrSwitch
    }

    /**
     * Runs its body only once per instance. It persists the "used" mark through the settings
     * ability (closed by use), recomputes tips (now always hidden) and detaches the two first-use
     * observers.
     */
    fun markHdrImageCompareFunctionHasBeenUsed() {
        if (firstUsingCompare) {
            firstUsingCompare = false
            // Mark the compare function as used by the user.
            (pageViewModel.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.markHdrImageCompareUsed()
                }
            updateHdrImageCompareTips()
            hdrImageCompareViewVisibility.removeObserver(compareViewObserver)
            pageViewModel.pageManagement.photoPagerScrollState.removeObserver(scrollStateObserver)
        }
    }

    /**
     * Chooses one of two listener mechanisms from the cached EDR feature flag; onCleared
     * unregisters from the same mechanism because the flag cannot change after its first read.
     * Hdr/sdr callbacks are delivered on the main executor.
     */
    suspend fun registerBrightnessScaleListenerIfNeed() {
        withContext(Dispatchers.SINGLE_UN_BUSY) {
            if (isBrightnessEdrListenerEnabled()) {
                hdrSdrManager?.registerBrightnessScaleListener(Dispatchers.Main.asExecutor(), hdrSdrListener)
                GLog.d(TAG) { "[registerBrightnessScaleListenerIfNeed] register hdrSdrRationChanged success." }
            } else {
                DisplayEventReceiverManager.instance.registerBrightnessScaleListener(brightnessScaleListener)
                GLog.d(TAG) { "[registerBrightnessScaleListenerIfNeed], register success." }
            }
        }
    }

    /**
     * Applies only on the EDR listener path; a null manager reads as disabled.
     */
    internal fun updateBrightnessToggleEnableState() {
        if (isBrightnessEdrListenerEnabled()) {
            val enabled = hdrSdrManager?.isBrightnessHdrSdrEnabled() == true
            GLog.d(TAG) { "[updateBrightnessToggleEnableState] enabled:$enabled" }
            _brightnessToggleStateEnabled.updateValueIfChanged(enabled)
        }
    }

    /**
     * Tips are shown only while first use is pending, the pager scroll state is 0 and the compare
     * view is visible. Example: compare view SHOW while scroll state is 1 gives false; a null
     * scroll state is also not 0 and hides the tips.
     */
    internal fun updateHdrImageCompareTips() {
        if (!firstUsingCompare) {
            // Only show tips before the compare function has been used.
            _hdrImageCompareTipsVisibility.updateValueIfChanged(false)
            return
        }
        val isHdrImageCompareViewVisible =
            hdrImageCompareViewVisibility.value?.let { it.isVisible() } ?: false
        if (pageViewModel.pageManagement.photoPagerScrollState.value != 0) {
            _hdrImageCompareTipsVisibility.updateValueIfChanged(false)
            return
        }
        _hdrImageCompareTipsVisibility.updateValueIfChanged(isHdrImageCompareViewVisible)
    }

    /**
     * Only on the EDR listener path. Hdr/sdr callbacks are ignored until
     * notifyWindowFocusChanged(true), and the toggle is forced off, which recomputes visibility if
     * it was on.
     */
    fun resetBrightnessToggleState() {
        if (isBrightnessEdrListenerEnabled()) {
            GLog.d(TAG) { "[resetBrightnessToggleState]" }
            shouldHandleHdrSdrChange = false
            // reset brightness state when back to thumb view
            updateBrightnessToggleState(false)
        }
    }

    /**
     * Sets both values directly without the condition chain, so the next
     * updateHdrImageCompareViewVisibility call can show the view again.
     */
    fun hideLocalHdrCompareTips() {
        _hdrImageCompareViewVisibility.updateValueIfChanged(DynamicVisibility.HIDE)
        _hdrImageCompareTipsVisibility.updateValueIfChanged(false)
    }

    /**
     * Determines if an HDR image effect should be applied based on the display status
     * and the current configuration of local and ultra HDR features.
     */
    internal fun shouldTakeHdrImageEffect(displayStatus: Int): Boolean = when {
        // Uses the same 0x40000 and 0x200000 bits that isLocalHdrViewData and isUHdrViewData read;
        // infix and binds tighter than ==. Example: status 0x200000 with only UHdr present skips
        // the first branch and returns true from the second.
        isSupportLHdrPresent() && displayStatus and 0x40000 == 0x40000 -> true
        else -> isSupportUHdrPresent() && displayStatus and 0x200000 == 0x200000
    }

    /**
     * Abilities and the manager are fetched before the feature check, so they exist even when the
     * HDR feature is off and nothing else is registered.
     */
    override fun onBind() {
        super.onBind()
        val appContext = pageViewModel.context.applicationContext as? GalleryApplication
        configAbility = appContext?.getAppAbility(IConfigAbility::class.java)
        hardwareAbility = appContext?.getAppAbility(IHardwareAbility::class.java)
        hdrSdrManager = HdrSdrManager.getInstance(pageViewModel.inputArguments.display.value)

        if (!isHdrImageFeatureEnabled()) return
        val startTimeInMs = System.currentTimeMillis()
        // For sub display support local hdr feature.
        val supportedOnSub =
            ConfigAbilityWrapper.getBoolean("feature_is_support_local_hdr_on_sub_display", false)
        // Published before any visibility computation below, since isSupport*Present on a sub
        // display reads it.
        _hdrSupportedOnSubDisplay.setOrPostValue(supportedOnSub)
        GLog.d(TAG) { "[collectFeaturesOnSub] hdrSupportedOnSub $supportedOnSub " }
        val costTime = System.currentTimeMillis() - startTimeInMs
        GLog.d(TAG) { "[collectFeaturesOnSub] cost $costTime " }
        // Launched so the dispatcher switch inside registration does not block onBind.
        launch { registerBrightnessScaleListenerIfNeed() }
        // Read before the block at the end that attaches the first-use observers depending on it.
        firstUsingCompare = configAbility?.getBooleanConfig("first_using_local_hdr_compare", true) ?: false
        configAbility?.registerListener("brighten_compare_switch", configListener)
        // Visibility is recomputed only if the freshly read switch differs from the previous field
        // value.
        val lastBrightenSwitch = brightenCompareSwitch
        brightenCompareSwitch =
            configAbility?.getBooleanConfig("brighten_compare_switch", false) ?: false
        if (lastBrightenSwitch != brightenCompareSwitch) {
            updateHdrImageCompareViewVisibility()
        }
        localHdrSwitch = ConfigAbilityWrapper.getBoolean("local_hdr_switch")
        configAbility?.registerListener("local_hdr_switch", configListener)
        // The current power-save mode is read before the observer is registered, so the initial
        // state is set even if no change event ever arrives.
        hardwareAbility?.power?.let { power ->
            val isPowerSaveMode = power.getPowerSaveMode().isPowerSaveMode()
            if (powerSaveMode != isPowerSaveMode) {
                powerSaveMode = isPowerSaveMode
                updateHdrImageCompareViewVisibility()
            }
            power.registerPowerSaveModeObserver(powerSaveModeObserver)
        }
        pageViewModel.pageManagement.photoPageTransitionState
            .observeForever(compareViewVisibilityObserver)
        // Computes the initial visibility on the main thread; immediate runs it at once when the
        // caller is already there.
        launch(Dispatchers.Main.immediate) { updateHdrImageCompareViewVisibility() }
        pageViewModel.pageManagement.isUnderImmersionInteractive
            .observeForever(compareViewVisibilityObserver)
        pageViewModel.olive.focusSlotOLiveState
            .observeForever(compareViewVisibilityObserver)
        if (firstUsingCompare) {
            hdrImageCompareViewVisibility.observeForever(compareViewObserver)
            pageViewModel.pageManagement.photoPagerScrollState.observeForever(scrollStateObserver)
        }
    }

    /**
     * Mirrors onBind: unregisters config keys and the power observer before closing their
     * abilities, detaches the shared observer from all three sources and publishes false for the
     * force-update flag.
     */
    override fun onDestroy() {
        super.onDestroy()
        configAbility?.unregisterListener("brighten_compare_switch", configListener)
        configAbility?.unregisterListener("local_hdr_switch", configListener)
        configAbility?.close()
        hardwareAbility?.power?.unRegisterPowerSaveModeObserver(powerSaveModeObserver)
        hardwareAbility?.close()
        pageViewModel.pageManagement.photoPageTransitionState.removeObserver(compareViewVisibilityObserver)
        pageViewModel.pageManagement.isUnderImmersionInteractive.removeObserver(compareViewVisibilityObserver)
        pageViewModel.olive.focusSlotOLiveState.removeObserver(compareViewVisibilityObserver)
        _forceUpdateBrightenRegion.setOrPostValue(false)
    }

    /**
     * Only a focus gain changes the flag; focus loss leaves it as is, and
     * resetBrightnessToggleState is what clears it.
     */
    fun notifyWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            shouldHandleHdrSdrChange = true
            GLog.d(TAG) { "[notifyWindowFocusChanged] shouldHandleListenerIfHdrSdrChanged:$shouldHandleHdrSdrChange" }
        }
    }

    /**
     * Unregistration runs in AppScope, which outlives this view model's own scope, and on the same
     * dispatcher as registration; GTrace brackets the work.
     */
    override fun onCleared() {
        super.onCleared()
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            GTrace.traceBegin("$TAG.unregisterBrightnessScaleListener")
            if (isBrightnessEdrListenerEnabled()) {
                hdrSdrManager?.unregisterBrightnessScaleListener(hdrSdrListener)
                GLog.d(TAG) { "[unregisterBrightnessScaleListener] unregisterHdrSdrRatioChangedListener finished." }
            } else {
                DisplayEventReceiverManager.instance.unregisterBrightnessScaleListener(brightnessScaleListener)
                GLog.d(TAG) { "unregisterBrightnessScaleListener finished." }
            }
            GTrace.traceEnd()
        }
    }

    /**
     * Checks run in order, and the first matching hide condition wins. Example: switch on, not
     * power saving, focus item carries the 0x40000 tag with LHdr present, page PRESENTED, photo
     * shown, toggle enabled, not immersive, OLive not VIDEO gives SHOW.
     */
    internal fun updateHdrImageCompareViewVisibility() {
        if (!brightenCompareSwitch) {
            GLog.d(TAG) { "[updateHdrImageCompareViewVisibility] brightenCompareSwitchEnabled is false, hide compareView" }
            _hdrImageCompareViewVisibility.updateValueIfChanged(DynamicVisibility.HIDE)
            return
        }
        if (powerSaveMode) {
            GLog.d(TAG) { "[updateHdrImageCompareViewVisibility] it is in power save mode, hide compareView" }
            _hdrImageCompareViewVisibility.updateValueIfChanged(DynamicVisibility.HIDE)
            return
        }
        // The view-data helpers return null when the focus item or its extras are missing; == true
        // treats that as not HDR.
        val focusData = pageViewModel.dataLoading.getFocusItemViewData()
        val isFocusSupportLocalHdrImage =
            isLocalHdrViewData(focusData) == true && isSupportLHdrPresent()
        val isFocusSupportUHdrImage =
            isUHdrViewData(pageViewModel.dataLoading.getFocusItemViewData()) == true && isSupportUHdrPresent()
        if (!isFocusSupportLocalHdrImage && !isFocusSupportUHdrImage) {
            GLog.d(TAG) { "[updateHdrImageCompareViewVisibility] isFocusSupportHdrImage is false, hide compareView" }
            _hdrImageCompareViewVisibility.updateValueIfChanged(DynamicVisibility.HIDE)
            return
        }
        if (pageViewModel.pageManagement.isUnderImmersionInteractive.value == true) {
            _hdrImageCompareViewVisibility.updateValueIfChanged(DynamicVisibility.HIDE)
            return
        }
        if (pageViewModel.pageManagement.photoPageTransitionState.value !=
            PhotoPageManagementViewModel.PageTransitionState.PRESENTED
        ) {
            GLog.d(TAG) { "[updateHdrImageCompareViewVisibility] photoPageTransitionState is not presented, hide compareView" }
            _hdrImageCompareViewVisibility.updateValueIfChanged(DynamicVisibility.HIDE)
            return
        }
        // Returns without publishing anything, so the previous visibility stays in place while the
        // focus photo is not shown.
        if (!focusPhotoShown) {
            GLog.d(TAG) { "[updateHdrImageCompareViewVisibility] photoFullyShown is false" }
            return
        }
        // Hides only when neither the user flag nor the brighten toggle is true; either one being
        // true lets the chain continue.
        if (forceDisableBrightnessByUser.value != true && brightnessToggleStateEnabled.value != true) {
            GLog.d(TAG) { "[updateHdrImageCompareViewVisibility] forceDisableBrightnessByUser is false, hide compareView" }
            _hdrImageCompareViewVisibility.updateValueIfChanged(DynamicVisibility.HIDE)
            return
        }
        if (pageViewModel.pageManagement.isUnderImmersionInteractive.value == true) {
            GLog.d(TAG) { "[updateHdrImageCompareViewVisibility] it is underImmersionInteractive, hide compareView" }
            _hdrImageCompareViewVisibility.updateValueIfChanged(DynamicVisibility.HIDE)
            return
        }
        // An OLive item currently playing its video part hides the compare view.
        if (pageViewModel.olive.focusSlotOLiveState.value == OLiveState.VIDEO) {
            GLog.d(TAG) { "[updateHdrImageCompareViewVisibility] focusSlotOLiveState is VIDEO, hide compareView" }
            _hdrImageCompareViewVisibility.updateValueIfChanged(DynamicVisibility.HIDE)
            return
        }
        GLog.d(TAG) { "[updateHdrImageCompareViewVisibility] show compareView" }
        _hdrImageCompareViewVisibility.updateValueIfChanged(DynamicVisibility.SHOW)
    }

    /**
     * Loads an HDR image drawable from the provided [mediaItem].
     *
     * @param mediaItem The media item containing the HDR image information.
     * @return [HdrImageDrawable] if HDR resources are successfully loaded; null otherwise.
     */
    internal fun loadHdrImageDrawable(mediaItem: MediaItem): HdrImageDrawable? {
        // No resource key means the item cannot be loaded as HDR, and null is returned without
        // touching the resourcing ability.
        val key = ResourceKeyFactory.createHdrResourceKey(mediaItem)
        if (key == null) {
            GLog.w(TAG, 3) { "[loadHdrImageDrawable] skip load HDR image drawable , cause key is null , mediaItem : $mediaItem" }
            return null
        }

        // use closes the resourcing ability after the request. The result is null when the context
        // is not a GalleryApplication, the ability is absent or the request yields nothing.
        return ((pageViewModel.context.applicationContext) as? GalleryApplication)
            ?.getAppAbility(IResourcingAbility::class.java)?.use {
                it.requestDrawable(
                    key,
                    ResourceGetOptions(3616),
                    clazz = HdrImageDrawable::class.java,
                )?.result as HdrImageDrawable?
            }
    }

    /**
     * Forces the brighten region to update for [updateDuration] milliseconds.
     */
    fun requestForceUpdateBrightenRegion(updateDuration: Long = 1000, reason: String = "") {
        // 不支持亮显功能直接返回
        if (!isSupportHdrImagePresent()) return
        // The counter changes only on the UI dispatcher, so overlapping requests never race.
        // Example: a 1000 ms request at t=0 and a 500 ms request at t=200 keep the flag true from
        // 0 to 1000 ms.
        pageViewModel.viewModelScope.launch(Dispatchers.UI.immediate) {
            GLog.d(TAG) { "[requestForceUpdateBrightenRegion] requested by:$reason for duration:$updateDuration, requestNumber:$forceUpdateBrightenRegionRequestNumber" }
            forceUpdateBrightenRegionRequestNumber++
            delay(updateDuration)
            forceUpdateBrightenRegionRequestNumber--
        }
    }

    /**
     * The previous value may be null before the first update, so the first call always recomputes
     * visibility.
     */
    internal fun updateBrightnessToggleState(enabled: Boolean) {
        val lastToggleState = _brightnessToggleStateEnabled.value
        _brightnessToggleStateEnabled.updateValueIfChanged(enabled)
        // The state is changed, so we need to update compareView and compareGuide viewVisibility.
        if (lastToggleState != enabled) {
            GLog.d(TAG) { "[updateBrightnessToggleState] lastState:$lastToggleState ,enabled:$enabled" }
            updateHdrImageCompareViewVisibility()
        }
    }

    /**
     * Loads the HDR image drawable of the item at [viewData]'s position and hands it to [drawableCallback],
     * or null if the item is missing or not a supported HDR image.
     */
    @SuppressLint("VisibleForTests")
    fun startLoadHdrImageContent(viewData: PhotoItemViewData, drawableCallback: DrawableCallback) {
        // Each path calls onLoaded exactly once: with the drawable, with null for an unsupported
        // item, or with null when no item exists at the position. A format flag is matched when
        // getSupportFormat returns the flag itself.
        mediaItemGetter(viewData.position)?.let { mediaItem ->
            if (mediaItem.getSupportFormat(8388608) == 8388608 && isSupportLHdrPresent() ||
                mediaItem.getSupportFormat(67108864) == 67108864 && isSupportUHdrPresent()
            ) {
                GLog.d(TAG) { "[startLoadDrawable] startLoad for ${mediaItem.contentUri}" }
                // The drawable is loaded synchronously on the caller's thread before the callback
                // is invoked.
                drawableCallback.onLoaded(loadHdrImageDrawable(mediaItem))
            } else {
                GLog.w(
                    TAG,
                    "[startLoadHdrImageContent] fail, for given mediaItem is LHdrImage " +
                        "${mediaItem.getSupportFormat(8388608) == 8388608}" +
                        ",isSupportLHdrPresent ${isSupportLHdrPresent()}" +
                        " ,UHdrImage ${mediaItem.getSupportFormat(67108864) == 67108864}" +
                        " ,isSupportUHdrPresent ${isSupportUHdrPresent()}"
                )
                drawableCallback.onLoaded(null)
            }
            // Makes the let block yield a non-null Unit, so the ?: run branch runs only when the
            // item itself is null.
            Unit
        } ?: run {
            GLog.w(TAG, "[startLoadHdrImageContent] fail, for mediaItem is null.")
            drawableCallback.onLoaded(null)
        }
    }

    /**
     * Stores the id and start time of the preview now on screen.
     */
    fun updateFocusPreviewLoadingStatus(loadingStatus: PreviewLoadingStatus) {
        _focusPreviewLoadingStatus.updateValueIfChanged(loadingStatus)
    }

    /**
     * Main-thread only, because it writes focusPhotoShown and recomputes visibility, both read by
     * main-thread observers.
     */
    @MainThread
    fun updateFocusPhotoShownState(photoShown: Boolean) {
        if (focusPhotoShown != photoShown) {
            focusPhotoShown = photoShown
            updateHdrImageCompareViewVisibility()
        }
    }

    /**
     * The stored value is what the toggle check in updateHdrImageCompareViewVisibility reads as
     * forceDisableBrightnessByUser.
     */
    fun updateUserPreferredBrightnessState(enabled: Boolean) {
        _forceDisableBrightnessByUser.setOrPostValue(enabled)
    }

    /**
     * This class represents the loading status of a preview.
     *
     * @property id The ID associated with the preview.
     * @property animStartTime The timestamp of when the preview came into the screen.
     */
    data class PreviewLoadingStatus(
        val id: String,
        val animStartTime: Long,
    )

    companion object {
        private const val TAG = "PhotoBrightenViewModel"

        /**
         * 是否是杜比视界类型的照片项视图数据
         */
        internal fun PhotoItemViewData.isDolbyVision(): Boolean =
            VideoTypeUtils.isDolbyVideo(supportedAbilities.getString("codecType", ""))

        /**
         * Determine whether the [ContentType] is a type of HDR image content or not.
         *
         * @return true if the [ContentType] is HDR image content, otherwise false.
         */
        internal fun ContentType.isHdrImageType(): Boolean {
            // HdrImage, HdrTiledImage and HdrTenBitImage count as HDR image content; every other
            // type does not.
            return when (this) {
                ContentType.HdrImage, ContentType.HdrTiledImage -> true
                ContentType.HdrTenBitImage -> true
                else -> false
            }
        }

        /**
         * Retrieves the LocalHdr from [PhotoItemViewData] (if available).
         * It can be used to retrieve the [PhotoItemViewData] belongs to a popped item.
         *
         * @return Returns true if it is LocalHdr Image from the [PhotoItemViewData.extraAttrs], otherwise false.
         */
        internal fun isLocalHdrViewData(viewData: PhotoItemViewData?): Boolean? =
            viewData?.extraAttrs?.getInt("key_tag_flags")?.let { tagFlags ->
                tagFlags and 0x40000 == 0x40000
            }

        /**
         * Retrieves the UHdr from [PhotoItemViewData] (if available).
         * It can be used to retrieve the [PhotoItemViewData] belongs to a popped item.
         *
         * @return Returns true if it is UHdr Image from the [PhotoItemViewData.extraAttrs], otherwise false.
         */
        internal fun isUHdrViewData(viewData: PhotoItemViewData?): Boolean? =
            viewData?.extraAttrs?.getInt("key_tag_flags")?.let { tagFlags ->
                tagFlags and 0x200000 == 0x200000
            }

        /**
         * True when either the 0x40000 or the 0x200000 tag bit is set, and null when the view data
         * or its extras are absent. Example: flags 0x200000 give true, flags 0 give false.
         */
        internal fun isHdrViewData(viewData: PhotoItemViewData?): Boolean? =
            viewData?.extraAttrs?.getInt("key_tag_flags")?.let { tagFlags ->
                tagFlags and 0x40000 == 0x40000 || tagFlags and 0x200000 == 0x200000
            }
    }
}
