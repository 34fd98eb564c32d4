/*
 * Tracks whether the device is folded open or closed and which displays the photo page is on, and
 * publishes both as LiveData. Fold status comes from two sources: the hardware ability's fold-mode
 * observer, registered in onStart and removed in onStop, and, when the remap config flag is on,
 * the WindowManager layout flow collected while the page lifecycle is STARTED. Each update is
 * published as a FoldStatusDiff that pairs the previous status with the new one. The hardware
 * ability loads lazily, only when the multi-display flag is set, and is closed in onCleared.
 * Callers can ask for the dual display status to be reset when switching to the default display or
 * moving the task to the background.
 */
package com.oplus.gallery.photo_page.viewmodel.reactivefold

import android.app.Activity
import android.content.Context
import android.view.Display
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.displayOrNull
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.framework.abilities.hardware.IDisplay
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoReactiveFoldViewModel(
    override val pageViewModel: PhotoViewModel,
) : PhotoSubViewModel(pageViewModel) {

    data class DisplayInfo(
        /**
         * Current display where Gallery belongs.
         */
        val hostDisplay: Display?,

        val defaultDisplay: Display?,

        val secondaryDisplay: Display?,
    ) {
        /**
         * Name and displayId are both compared, so two nulls count as a match. The result is
         * computed once, on first read, and is not part of the data class's equals or toString.
         */
        private val hostOnDefaultDisplayCheck = lazy {
            hostDisplay?.name == defaultDisplay?.name
                    && hostDisplay?.displayId == defaultDisplay?.displayId
        }
        val isHostOnDefaultDisplay: Boolean by hostOnDefaultDisplayCheck
    }

    enum class FoldStatus {
        NOT_SUPPORTED,
        OPENED,
        CLOSED;

        val isOpened: Boolean get() = this == OPENED

        val isClosed: Boolean get() = this == CLOSED
    }

    /**
     * oldFoldStatus is null when there was no earlier value, so (null, OPENED) gives isChanged
     * true. (OPENED, OPENED) gives false, which is what initialization produces.
     */
    data class FoldStatusDiff(
        val oldFoldStatus: FoldStatus?, val newFoldStatus: FoldStatus
    ) {
        val isChanged: Boolean = oldFoldStatus != newFoldStatus
    }

    private val foldStatusDiffData = MutableLiveData<FoldStatusDiff>()
    val foldStatusDiff: LiveData<FoldStatusDiff> = foldStatusDiffData

    private val displayInfoData = MutableLiveData<DisplayInfo>()
    val displayInfo: LiveData<DisplayInfo> = displayInfoData

    val isFoldRemapDisplayEnabled: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean("is_fold_remap_display_enabled")
    }

    private val shouldEnableHardwareAbility = lazy {
        ConfigAbilityWrapper.getBoolean("is_multi_display")
    }

    /**
     * Yields null when the flag is off or the application context is not a GalleryApplication.
     * Every later hardware call goes through ?., so in that case each one does nothing.
     */
    private val hardwareAbilityLazy = lazy {
        if (shouldEnableHardwareAbility.value) {
            pageViewModel.viewModelApplication.applicationContext.run {
                this as? GalleryApplication
            }?.getAppAbility(IHardwareAbility::class.java)
        } else null
    }
    private val hardwareAbility: IHardwareAbility? by hardwareAbilityLazy

    /**
     * Both displays are resolved once, on the first collectDisplayInfo, and stay cached for the
     * life of this view model.
     */
    private val defaultDisplayLazy = lazy {
        hardwareAbility?.display?.getDefaultDisplay()
    }
    private val secondaryDisplayLazy = lazy {
        hardwareAbility?.display?.getSecondaryDisplay()
    }

    /**
     * Held as a field so that the same instance is passed to both register and unregister.
     */
    private val foldModeObserver = IDisplay.FoldModeObserver {
        notifyFoldModeChanged(foldMode = it, isInitialize = false)
    }

    override fun onStart() {
        super.onStart()
        // Seeds the current fold mode before registering, so observers get a status even if no
        // change event ever arrives.
        hardwareAbility?.display?.getFoldMode()?.let {
            notifyFoldModeChanged(foldMode = it, isInitialize = true)
        }
        hardwareAbility?.display?.registerFoldModeObserver(foldModeObserver)
    }

    override fun onStop() {
        super.onStop()
        hardwareAbility?.display?.unregisterFoldModeObserver(foldModeObserver)
        // Clearing to null lets the next onStart's seed differ from the stored value, so it is
        // always published again.
        foldStatusDiffData.setOrPostValue(null)
    }


    override fun onDestroy() {
        super.onDestroy()
        displayInfoData.setOrPostValue(null)
    }

    override fun onCleared() {
        super.onCleared()
        hardwareAbility?.close()
    }

    /**
     * Notify [newDisplay] pending switch to; when it is the default display, resets the dual display status.
     */
    fun notifySwitchingDisplay(newDisplay: Display) {
        // If displayInfo has not been collected yet, defaultDisplay is null, and every call is
        // ignored.
        if (newDisplay != displayInfo.value?.defaultDisplay) {
            GLog.d(TAG) { "[notifySwitchingDisplay] ignore, not default display($newDisplay)" }
            return
        }

        val isResetDisplayStatusSuccess =
            hardwareAbility?.display?.requestDualDisplayStatus(
                IDisplay.DualDisplayStatus.DEFAULT
            )

        GLog.d(TAG) {
            "[notifySwitchingDisplay] isResetDisplayStatusSuccess=$isResetDisplayStatusSuccess" +
                    ", newDisplay(${newDisplay.displayId})"
        }
    }

    /**
     * Notify [foldMode] changed, and publishes the resulting fold status diff when it differs from the current one.
     */
    private fun notifyFoldModeChanged(foldMode: IDisplay.FoldMode, isInitialize: Boolean) {
        val newFoldStatus = when (foldMode) {
            IDisplay.FoldMode.Closed -> FoldStatus.CLOSED
            IDisplay.FoldMode.Opened -> FoldStatus.OPENED
            IDisplay.FoldMode.NotSupported -> FoldStatus.NOT_SUPPORTED
        }

        // On initialization the old and new statuses are equal. Otherwise the previous new status
        // becomes the old one: with stored (CLOSED, OPENED) and mode Closed, the result is
        // (OPENED, CLOSED).
        val oldFoldStatus = if (isInitialize) newFoldStatus else foldStatusDiff.value?.newFoldStatus
        val foldStatusDiff = FoldStatusDiff(oldFoldStatus, newFoldStatus)
        // Skips repeated events. With stored (OPENED, CLOSED), a second Closed gives (CLOSED,
        // CLOSED), which is published; a third Closed gives the same pair again and is dropped.
        if (foldStatusDiffData.value?.oldFoldStatus != foldStatusDiff.oldFoldStatus
            || foldStatusDiffData.value?.newFoldStatus != foldStatusDiff.newFoldStatus
        ) {
            GLog.d(TAG) { "[notifyFoldModeChanged] foldStatusDiff=$foldStatusDiff" }
            foldStatusDiffData.setOrPostValue(foldStatusDiff) // Collect only new value.
        }
    }

    fun collectDisplayInfo(context: Context) {
        // May be null; DisplayInfo accepts null for every display.
        val hostDisplay = context.displayOrNull
        val defaultDisplay = defaultDisplayLazy.value
        val secondaryDisplay = secondaryDisplayLazy.value
        val displayInfo = DisplayInfo(hostDisplay, defaultDisplay, secondaryDisplay)
        GLog.d(TAG) { "[collectDisplayInfo] displayInfo=$displayInfo" }
        displayInfoData.setOrPostValue(displayInfo)
    }

    fun observeFoldingFeatureFlow(activity: Activity) {
        if (!isFoldRemapDisplayEnabled) {
            GLog.d(TAG) { "[observeFoldingFeatureFlow] ignore, for remap display disabled." }
            return
        }
        // repeatOnLifecycle starts collecting each time the page reaches STARTED and cancels it
        // when the page drops below. If pageLifecycle is null, nothing is collected.
        launch(Dispatchers.UI) {
            pageViewModel.pageLifecycle?.repeatOnLifecycle(Lifecycle.State.STARTED) {
                WindowInfoTracker.getOrCreate(activity).windowLayoutInfo(activity).collect {
                    val foldingFeature = it.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()
                    // Only the presence of a folding feature is checked, not its state or
                    // orientation: any feature means OPENED and none means CLOSED.
                    val foldStatus = if (foldingFeature == null) {
                        FoldStatus.CLOSED
                    } else {
                        FoldStatus.OPENED
                    }
                    GLog.d(TAG) {
                        "[observeFoldingFeatureFlow] foldingFeature=$foldingFeature, foldStatus=$foldStatus"
                    }
                    val oldFoldStatus = foldStatusDiff.value?.newFoldStatus
                    val foldStatusDiff = FoldStatusDiff(oldFoldStatus, foldStatus)
                    // Unlike notifyFoldModeChanged, this publishes every emission without dropping
                    // repeats, so pairs like (OPENED, OPENED) reach observers, who can check
                    // isChanged.
                    foldStatusDiffData.setOrPostValue(foldStatusDiff)
                }
            }
        }
    }

    /**
     * Request move page to background, and resets the dual display status to default unless the
     * integration UI transition is enabled.
     */
    fun requestMovePageToBackground(activity: Activity? = null) {
        // Null when no activity is given. The true argument moves the task even if this activity
        // is not its root.
        val isMoveTaskSuccess = activity?.moveTaskToBack(true)

        val isResetDisplayStatusSuccess =
            if (pageViewModel.inputArguments.features.value?.hasIntegrationUITransition == true) {
                null
            } else {
                hardwareAbility?.display?.requestDualDisplayStatus(IDisplay.DualDisplayStatus.DEFAULT)
            }
        GLog.d(TAG) {
            "[notifyPageTaskMovedToBack] isMoveTaskSuccess=$isMoveTaskSuccess" +
                ", isResetDisplayStatusSuccess=$isResetDisplayStatusSuccess"
        }
    }

    companion object {
        private const val TAG = "PhotoReactiveFoldViewModel"
    }
}
