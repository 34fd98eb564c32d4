/*
 * Casts gallery items to a secondary Android presentation display. The search keeps powered-on
 * displays flagged for presentation and wraps each in a PresentationDevice inside the shared
 * searchedDevices list. While a search is active, a display listener reruns that search on every
 * add, change or removal. startCast obtains the custom content from the source adapter, routes its
 * play-state callbacks to remoteControllerListener, then creates and shows a CastPresentation on
 * the UI dispatcher. presentation, customContent and isDeviceOpened are changed inside
 * UI-dispatcher coroutines, while the suspend entry points may run on other threads.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.presentation

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import androidx.lifecycle.Lifecycle
import com.oplus.aiunit.vision.PresentationPlaybackPositionListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.cast.CastType
import com.oplus.gallery.framework.abilities.cast.ICastAction
import com.oplus.gallery.framework.abilities.cast.ICastCustomContent
import com.oplus.gallery.framework.abilities.cast.ICastDevice
import com.oplus.gallery.framework.abilities.cast.ICastSourceAdapter
import com.oplus.gallery.framework.abilities.cast.PlayState
import com.oplus.gallery.framework.abilities.cast.action.CastActionFactory
import com.oplus.gallery.framework.abilities.cast.action.UpdateContentAction
import com.oplus.gallery.framework.abilities.cast.protocol.BaseCast
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PresentationCast : BaseCast() {
    /**
     * Assigned only inside a UI-dispatcher coroutine in createPresentation. It is cleared only
     * when the dismissed instance is still the current one.
     */
    internal var presentation: CastPresentation? = null
    /**
     * Obtained once and reused by later startCast calls, so its callbacks are registered only
     * once; release clears it.
     */
    private var customContent: ICastCustomContent? = null
    /**
     * Set from the fromUser flag in stopCast. While true, isSupportAutoCast and autoCast do
     * nothing; startCast and release reset it.
     */
    private var stoppedByUser = false
    /**
     * The display service is looked up on first use. If the cast fails the value is null, and
     * every caller goes through ?. so searches find nothing.
     */
    private val displayManagerLazy = lazy {
        ContextGetter.context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
    }

    /**
     * Each callback rebuilds the device list on the CPU dispatcher, so the search does not run on
     * the thread that delivers display events.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
            GLog.d(TAG, "onDisplayAdded #" + displayId + " added.")
            AppScope.launch(Dispatchers.CPU) {
                searchDevices()
            }
        }

        override fun onDisplayChanged(displayId: Int) {
            GLog.d(TAG, "onDisplayChanged #" + displayId + " changed.")
            AppScope.launch(Dispatchers.CPU) {
                searchDevices()
            }
        }

        override fun onDisplayRemoved(displayId: Int) {
            GLog.d(TAG, "onDisplayRemoved #" + displayId + " removed.")
            AppScope.launch(Dispatchers.CPU) {
                searchDevices()
            }
        }
    }

    private fun getDisplayManager() = displayManagerLazy.value
    /**
     * deviceOpened is cleared here directly when there is no presentation. Otherwise dismissal runs on
     * the UI dispatcher, which also clears the presentation and deviceOpened, and isShowing is
     * checked there because showing may have changed by then.
     */
    private fun dismissPresentation() {
        val p = presentation
        var success = false
        if (p != null) {
            GLog.d(TAG, "dismissPresentation, $p")
            AppScope.launch(Dispatchers.UI.immediate) {
                if (p.isShowing) {
                    p.dismiss()
                }
                // Identity check: a presentation created by a later startCast between this launch
                // and its run is kept, along with its opened state.
                if (presentation === p) {
                    presentation = null
                    isDeviceOpened = false
                }
            }
            // Only records that a dismissal was scheduled; the actual state reset happens inside
            // the coroutine.
            success = true
        }
        if (!success) {
            isDeviceOpened = false
        }
    }

    private fun createPresentation(display: Display, device: ICastDevice, content: ICastCustomContent) {
        // On the immediate UI dispatcher this runs inline when already on the main thread.
        // Otherwise it is posted ahead of the show step launched right after it, so show sees the
        // new instance.
        AppScope.launch(Dispatchers.UI.immediate) {
            // Lifecycle events from the presentation are forwarded to the custom content through
            // sendLifecycleEventAction.
            presentation = CastPresentation(ContextGetter.context, display, content) { event ->
                sendLifecycleEventAction(event)
            }
        }
    }

    private fun showPresentation(device: ICastDevice) {
        AppScope.launch(Dispatchers.UI.immediate) {
            presentation?.show()
            // Opened state and state code 2 are set only after show, on the same UI dispatcher.
            isDeviceOpened = true
            onCastStateChanged(2, device, 0)
        }
    }

    internal fun sendLifecycleEventAction(event: Lifecycle.Event) {
        GLog.d(TAG, "sendLifecycleEventAction, event=$event")
        // The event is dropped when there is no custom content yet.
        customContent?.onCastActionHandle(CastActionFactory.createLifeCycleEventAction(event), null)
    }

    /**
     * Returns null when no DisplayManager is available, otherwise a possibly empty list. For
     * example, a presentation-category display that is off is left out, because its state must be
     * STATE_ON.
     */
    private fun findPresentationDisplays(): List<Display>? {
        return getDisplayManager()?.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)?.let {
            val displays = arrayListOf<Display>()
            for (display in it) {
                GLog.d(TAG, "getDevices, display=$display")
                display?.let {
                    if ((it.flags and Display.FLAG_PRESENTATION) != 0 && it.state == Display.STATE_ON) {
                        displays.add(it)
                    }
                }
            }
            displays
        }.also {
            if (it.isNullOrEmpty()) {
                GLog.d(TAG, "getDevices, no device found.")
            }
        }
    }

    private fun searchDevices() {
        // Clearing and refilling happen under one lock, so concurrent rebuilds from listener
        // callbacks cannot interleave. onDeviceSearched is called after the lock is released, with
        // the shared list.
        synchronized(searchedDevices) {
            searchedDevices.clear()
            findPresentationDisplays()?.let { displays ->
                displays.forEach {
                    searchedDevices.add(PresentationDevice(it))
                }
            }
        }
        onDeviceSearched(searchedDevices)
    }

    override suspend fun startSearch(forceSearch: Boolean) {
        // Checks only the current item (offset 0); if it cannot be cast, no listener is
        // registered.
        if (!isResCouldBeCast(0)) {
            GLog.d(TAG, "startSearch, current item not support presentation cast.")
            return
        }
        // The listener is registered before the first search, so display changes that happen after
        // it are not missed.
        getDisplayManager()?.registerDisplayListener(displayListener, null)
        searchDevices()
    }

    override suspend fun stopSearch() {
        // Only stops listening; searchedDevices keeps its last contents.
        getDisplayManager()?.unregisterDisplayListener(displayListener)
    }

    override suspend fun startCast(device: ICastDevice) {
        GLog.d(TAG, "startCast, start.")
        stoppedByUser = false
        (device as? PresentationDevice)?.device?.let { display ->
            onCastStateChanged(0, device, 0)
            connectedDevice = device
            // If the source adapter is missing or returns null, customContent stays null and the
            // error below is logged.
            customContent = customContent ?: sourceAdapter?.getCustomContent(CastType.PRESENTATION)?.apply {
                setPlayInfoCallback(PresentationPlaybackPositionListener(this@PresentationCast))
                setPlayStateCallback { playState ->
                    playState?.let {
                        when (playState) {
                            PlayState.PLAYING -> remoteControllerListener?.onPlaybackResume()
                            PlayState.PAUSED -> remoteControllerListener?.onPlaybackPause()
                            PlayState.COMPLETED -> remoteControllerListener?.onPlaybackCompletion()
                            PlayState.PREPARED -> remoteControllerListener?.onPresentPrepared()
                            else -> GLog.d(TAG, "initCustomContent, ignore playState: $playState")
                        }
                    }
                }
            }
            customContent?.let { content ->
                createPresentation(display, device, content)
                showPresentation(device)
            } ?: GLog.e(TAG, "initCustomContent content is null")
            GLog.d(TAG, "startCast, end.")
        } ?: GLog.d(TAG, "startCast, no device. castDevice=$device")
    }

    override suspend fun stopCast(device: ICastDevice, fromUser: Boolean, changeToMirror: Boolean, action: (() -> Unit)?) {
        GLog.d(TAG, "stopCast, castDevice=$device fromUser=$fromUser changeToMirror=$changeToMirror")
        stoppedByUser = fromUser
        // Codes 1 and 3 bracket the dismissal. Because dismissal is launched on the UI dispatcher,
        // 3 can be reported before the presentation is actually gone.
        onCastStateChanged(1, device, 0)
        dismissPresentation()
        onCastStateChanged(3, device, 0)
        action?.invoke()
    }

    override suspend fun release() {
        super.release()
        GLog.d(TAG, "release")
        // Resetting stoppedByUser lets auto cast run again after a release.
        stoppedByUser = false
        isDeviceOpened = false
        // Cleared on the UI dispatcher after dismissal, so the content still receives the stop event.
        val content = customContent
        dismissPresentation()
        AppScope.launch(Dispatchers.UI.immediate) {
            // Keeps content installed by a later startCast that ran before this coroutine.
            if (customContent === content) {
                customContent = null
            }
        }
    }

    override suspend fun onCastActionHandle(action: ICastAction, actionCompletion: ((Int, ICastAction, String?) -> Unit)?) {
        GLog.d(TAG, "onCastActionHandle, action=$action")
        when (action) {
            is UpdateContentAction -> {
                // Update actions are handled here and not forwarded as-is. Every other action goes
                // to the custom content, or is dropped with no completion call when none exists.
                handleUpdateContentAction(action, actionCompletion)
                return
            }
        }
        customContent?.onCastActionHandle(action, actionCompletion)
    }

    override fun setCastSourceAdapter(adapter: ICastSourceAdapter?) {
        super.setCastSourceAdapter(adapter)
        // Tells the content, through a boolean common action, whether a source adapter is now set.
        customContent?.onCastActionHandle(CastActionFactory.createCommonAction("key_can_refresh_data", adapter != null), null)
    }

    override fun isSupportAutoCast(): Boolean {
        if (stoppedByUser) {
            GLog.d(TAG, "isSupportAutoCast, not need auto cast due to stop cast from user")
            return false
        }
        val callTime = System.currentTimeMillis()
        // Polls every 100 ms and blocks the calling thread for up to about 3 seconds. For example,
        // a display turning on at 250 ms is found on the check near 300 ms, and true is returned.
        // Interrupted sleeps are logged and the loop continues.
        while ((findPresentationDisplays()).isNullOrEmpty()) {
            if (System.currentTimeMillis() - callTime > 3000) {
                GLog.i(TAG, "isSupportAutoCast, no device found.")
                return false
            }
            try {
                Thread.sleep(100)
            } catch (e: Throwable) {
                GLog.w(TAG, "isSupportAutoCast, e=$e")
            }
        }
        return true
    }

    override suspend fun autoCast() {
        if (stoppedByUser) {
            GLog.d(TAG, "autoCast, not need auto cast due to stop cast from user")
            return
        }
        if (!isResCouldBeCast(0)) {
            GLog.d(TAG, "autoCast, current item not support presentation cast.")
            return
        }
        // Rebuilds the list the same way as searchDevices, but does not notify onDeviceSearched.
        synchronized(searchedDevices) {
            searchedDevices.clear()
            findPresentationDisplays()?.let { displays ->
                displays.forEach {
                    searchedDevices.add(PresentationDevice(it))
                }
            }
        }
        val firstDevice = synchronized(searchedDevices) { searchedDevices.firstOrNull() }
        if (firstDevice == null) {
            GLog.e(TAG, "autoCast, not found devices!")
            return
        }
        // Set before startCast so the cast that follows is marked as automatic.
        isFromAutoCast = true
        startCast(firstDevice)
    }

    override fun isResCouldBeCast(offset: Int): Boolean {
        // Non-video items make run return null, so the elvis yields true; a missing adapter also
        // yields true. A video passes only if its area is at most 2,073,600 pixels. For example,
        // 1080x1920 portrait passes, while 3840x2160 (8,294,400) fails.
        return super.isResCouldBeCast(offset) && sourceAdapter?.run {
            if (!MimeTypeUtils.isVideo(getMimeType(offset))) {
                null
            } else {
                val width = getWidth(offset)
                val height = getHeight(offset)
                GLog.d(TAG, "isResSupportedByDevice, offset$offset width=$width height=$height")
                width * height <= 1920 * 1080
            }
        } ?: true
    }

    /**
     * Missing URI completes with code 3. An item that cannot be cast stops the cast. With no
     * presentation, auto cast is tried. Replay only sends a play action. Otherwise the source is
     * refreshed, a video start position is set, and the action is forwarded with its completion.
     */
    private suspend fun handleUpdateContentAction(action: UpdateContentAction, actionCompletion: ((Int, ICastAction, String?) -> Unit)?) {
        val curResUri = sourceAdapter?.getContentUri(0)?.toString()
        if (curResUri.isNullOrEmpty()) {
            GLog.e(TAG, "onUpdateContentActionHandle curResUri isNullOrEmpty, ignore update action.")
            actionCompletion?.invoke(3, action, "curResUri isNullOrEmpty")
            return
        }
        if (!isResCouldBeCast(0)) {
            GLog.d(TAG, "onUpdateContentActionHandle, stopCast due to: current item not support presentation cast.")
            connectedDevice?.let {
                // fromUser is false, so stoppedByUser stays false and a later castable item can
                // auto cast again.
                stopCast(it, false, true, null)
            }
            return
        }
        if (presentation == null) {
            autoCast()
            GLog.d(TAG, "onUpdateContentActionHandle, autoCast due to displayPresentation is null.")
        } else {
            if (action.replay) {
                customContent?.onCastActionHandle(CastActionFactory.createPlayerPlayAction(), null)
                return
            }
            sourceAdapter?.notifySourceDataChanged(customContent)
            if (MimeTypeUtils.isVideo(sourceAdapter?.getMimeType(0))) {
                // The start position is converted to Int and falls back to 0 when the adapter or
                // the position is missing.
                customContent?.onCastActionHandle(CastActionFactory.createPlayerSetStartPositionAction(sourceAdapter?.getVideoStartPosition(0)?.toInt() ?: 0), null)
            }
            customContent?.onCastActionHandle(action, actionCompletion)
        }
    }

    companion object {
        private const val TAG = "PresentationCast"
    }
}
