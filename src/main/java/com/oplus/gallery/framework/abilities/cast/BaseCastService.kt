/*
 * Base cast service whose search, cast and mirror operations only log, and that tracks the casting
 * device and relays events to registered listeners. The inner castStateListener updates
 * castingDevice from the state number, then posts the event to every outer state listener on the
 * UI dispatcher through AppScope. remoteControllerListener does the same for playback and
 * presentation events. isCasting and isResCouldBeCast both derive from castingDevice.
 * connectCastChannel holds one callback at a time and tells the old one it was disconnected before
 * telling the new one it is connected.
 */
package com.oplus.gallery.framework.abilities.cast

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.getUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseCastService : ICastService {

    /**
     * Non-null from a state-2 event until the next state-3 or state-4 event; isCasting reads only
     * this field.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    var castingDevice: ICastDevice? = null

    /**
     * Keyed by the caller's listener so that removeCastStateListener can find the wrapper built in
     * addCastStateListener; adding the same listener again replaces its wrapper rather than adding
     * a second delivery.
     */
    @VisibleForTesting
    val outerCastStateListeners = mutableMapOf<ICastStateListener, IInternalCastStateListener>()
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    var castStateListener: IInternalCastStateListener = object : IInternalCastStateListener {
        override fun onCastStateChanged(state: Int, device: ICastDevice, errorCode: Int) {
            GLog.d(
                TAG,
                "castStateListener onCastStateChanged state=$state size=" +
                    outerCastStateListeners.size
            )
            // The field is updated on the calling thread before dispatch, so isCasting already
            // shows the new state when the UI listeners run; any other state number leaves
            // castingDevice unchanged.
            when (state) {
                2 -> {
                    castingDevice = device
                }

                3, 4 -> {
                    castingDevice = null
                }
            }

            // Listeners run later on the UI dispatcher, not on the thread that reported the
            // change.
            AppScope.launch(Dispatchers.getUI()) {
                // Copying the values first lets a listener remove itself during dispatch without
                // touching the collection being iterated.
                outerCastStateListeners.values.toList().forEach {
                    it.onCastStateChanged(state, device, errorCode)
                }
            }
        }
    }

    /**
     * A plain list, so the same listener added twice is called twice per event, and each remove
     * drops only one entry.
     */
    @VisibleForTesting
    val outerRemoteControllerListeners = mutableListOf<ICastRemoteControllerListener>()
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    var remoteControllerListener: ICastRemoteControllerListener =
        object : ICastRemoteControllerListener {
            override fun onError(errorCode: Int) {
                AppScope.launch(Dispatchers.getUI()) {
                    outerRemoteControllerListeners.forEach {
                        it.onError(errorCode)
                    }
                }
            }

            override fun onLoading() {
                AppScope.launch(Dispatchers.getUI()) {
                    outerRemoteControllerListeners.forEach {
                        it.onLoading()
                    }
                }
            }

            override fun onPlaybackCompletion() {
                AppScope.launch(Dispatchers.getUI()) {
                    outerRemoteControllerListeners.forEach {
                        it.onPlaybackCompletion()
                    }
                }
            }

            override fun onPlaybackPause() {
                AppScope.launch(Dispatchers.getUI()) {
                    outerRemoteControllerListeners.forEach {
                        it.onPlaybackPause()
                    }
                }
            }

            override fun onPlaybackPositionUpdate(duration: Long, position: Long, isPlaying: Boolean) {
                AppScope.launch(Dispatchers.getUI()) {
                    outerRemoteControllerListeners.forEach {
                        it.onPlaybackPositionUpdate(duration, position, isPlaying)
                    }
                }
            }

            override fun onPlaybackResume() {
                AppScope.launch(Dispatchers.getUI()) {
                    outerRemoteControllerListeners.forEach {
                        it.onPlaybackResume()
                    }
                }
            }

            override fun onPresentPrepared() {
                AppScope.launch(Dispatchers.getUI()) {
                    outerRemoteControllerListeners.forEach {
                        it.onPresentPrepared()
                    }
                }
            }

            override fun onPresentStart() {
                AppScope.launch(Dispatchers.getUI()) {
                    outerRemoteControllerListeners.forEach {
                        it.onPresentStart()
                    }
                }
            }

            override fun onPresentStop() {
                AppScope.launch(Dispatchers.getUI()) {
                    outerRemoteControllerListeners.forEach {
                        it.onPresentStop()
                    }
                }
            }
        }

    /**
     * The single callback currently connected, or null when none is.
     */
    private var castChannelCallback: ((Boolean) -> Unit)? = null

    override fun autoCast() {
        GLog.d(TAG, "autoCast do nothing")
    }

    override fun isCasting(): Boolean = castingDevice != null

    /**
     * Answers false for every device here.
     */
    override fun isDeviceCasting(castDevice: ICastDevice): Boolean = false

    /**
     * resType is not checked: any type can be cast while a device is casting, and none can be cast
     * otherwise.
     */
    override fun isResCouldBeCast(resType: Int): Boolean = isCasting()

    override fun startSearch(listener: ICastDeviceSearchListener, restart: Boolean) {
        GLog.d(TAG, "startSearch do nothing")
    }

    override fun stopSearch() {
        GLog.d(TAG, "stopSearch do nothing")
    }

    override fun startCast(castDevice: ICastDevice) {
        GLog.d(TAG, "startCast do nothing")
    }

    override fun stopCast(force: Boolean, notifyDevice: Boolean, function: (() -> Unit)?) {
        GLog.d(TAG, "stopCast do nothing")
    }

    override fun changeToMirrorIfNecessary() {
        GLog.d(TAG, msgBlock = { "changeToMirrorIfNecessary do nothing." })
    }

    override fun addCastStateListener(listener: ICastStateListener) {
        // A listener that already implements the internal interface is stored as is; any other
        // listener is wrapped in an adapter that drops the device argument.
        val internalCastStateListener: IInternalCastStateListener = if (listener is IInternalCastStateListener) {
            listener
        } else {
            object : IInternalCastStateListener {
                override fun onCastStateChanged(state: Int, device: ICastDevice, errorCode: Int) {
                    listener.onCastStateChanged(state, errorCode)
                }
            }
        }
        outerCastStateListeners[listener] = internalCastStateListener
        GLog.d(TAG, "addCastStateListener outerCastStateListeners.size=${outerCastStateListeners.size}")
    }

    override fun removeCastStateListener(listener: ICastStateListener) {
        outerCastStateListeners.remove(listener)
        GLog.d(TAG, "removeCastStateListener outerCastStateListeners.size=${outerCastStateListeners.size}")
    }

    override fun addCastRemoteControllerListener(listener: ICastRemoteControllerListener) {
        outerRemoteControllerListeners.add(listener)
    }

    override fun removeCastRemoteControllerListener(listener: ICastRemoteControllerListener) {
        outerRemoteControllerListeners.remove(listener)
    }

    override fun connectCastChannel(callback: ((Boolean) -> Unit)?) {
        // Passing the current callback again does nothing, so it is not notified twice. For
        // example, connect(a) calls a(true); connect(b) calls a(false) and then b(true);
        // connect(null) calls b(false) and leaves the slot empty.
        if (this.castChannelCallback == callback) return

        // 交换回调：通知旧回调断开，再通知新回调连接
        this.castChannelCallback?.invoke(false)
        // The field is set before the new callback runs, so if that callback calls
        // connectCastChannel with itself, the call returns at the equality check.
        this.castChannelCallback = callback
        callback?.invoke(true)
    }

    private companion object {
        private const val TAG = "BaseCastService"
    }
}
