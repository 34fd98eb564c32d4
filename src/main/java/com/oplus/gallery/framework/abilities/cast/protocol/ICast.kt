package com.oplus.gallery.framework.abilities.cast.protocol

import com.oplus.gallery.framework.abilities.cast.ICastAction
import com.oplus.gallery.framework.abilities.cast.ICastDevice
import com.oplus.gallery.framework.abilities.cast.ICastDeviceSearchListener
import com.oplus.gallery.framework.abilities.cast.ICastRemoteControllerListener
import com.oplus.gallery.framework.abilities.cast.ICastSourceAdapter
import com.oplus.gallery.framework.abilities.cast.IInternalCastStateListener

/**
 * The cast protocol abstract interface which declares core method used in cast.
 *
 */
interface ICast {
    /**
     * Start cast to target device.
     *
     * @param to Target device to receive cast.
     */
    suspend fun startCast(to: ICastDevice)

    /**
     * Stop cast operation when sending to a destination device success.
     *
     * @param from The device which had been connected.
     * @param closeSession If cast action is close session or not.
     * @param isSwitching If is switching the target screen.
     * @param onStopped A callback invoked when stopCast is completed.
     */
    suspend fun stopCast(from: ICastDevice, closeSession: Boolean, isSwitching: Boolean = false, onStopped: (() -> Unit)? = null)

    /**
     * Start search devices.
     *
     * @param reset If reset all the devices, default is true.
     */
    suspend fun startSearch(reset: Boolean = true)

    /**
     * Stop search devices.
     */
    suspend fun stopSearch()

    /**
     * Handling cast action.
     *
     * @param action Action need to be handled in cast.
     * @param listener Listener to notify all action's result.
     */
    suspend fun onCastActionHandle(action: ICastAction, listener: ((Int, ICastAction, String?) -> Unit)?)

    /**
     * Set cast source adapter.
     *
     * @param adapter The adapter which providing gallery's data needed by cast.
     */
    fun setCastSourceAdapter(adapter: ICastSourceAdapter?)

    /**
     * Set the search device listener.
     *
     * @param listener The listener who can know all searched devices.
     */
    fun setDeviceSearchListener(listener: ICastDeviceSearchListener?)

    /**
     * Set cast remote controller listener.
     *
     * @param listener The listener who can know all remote controller actions.
     */
    fun setCastRemoteControllerListener(listener: ICastRemoteControllerListener?)

    /**
     * Set the cast state change listener.
     */
    fun setCastStateListener(listener: IInternalCastStateListener?)

    /**
     * Determine if the resource type could received cast.
     */
    fun isResCouldBeCast(resType: Int): Boolean

    /** Used to determine if the current device supports automatic casting. */
    fun isSupportAutoCast(): Boolean

    /** Handler for automatic cast. */
    suspend fun autoCast()

    /** If cast trigger by gallery auto. */
    fun isCastFromAuto(): Boolean = false

    /** Determine if the target device are casting.  */
    fun isDeviceCasting(targetDevice: ICastDevice, castingDevice: ICastDevice): Boolean

    /**
     * Release resources related with cast.
     */
    suspend fun release()
}
