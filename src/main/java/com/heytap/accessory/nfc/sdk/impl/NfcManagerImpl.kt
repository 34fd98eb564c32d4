/*
 * Sends NFC event registration, unregistration and action notices to a content provider through
 * remoteCall, and reads the keyboard connect state from a Secure setting. Every remote call sends
 * "sdk_version" 1 and a parcel under "data_parcel". Calls that expect replies also attach a binder
 * from NfcEventIpcCallback, which wraps a (Bundle) -> Boolean handler. invokeSafely wraps every
 * call, so an exception becomes a log line, onError(1003) when a callback is given, and an empty
 * Bundle. The keyboard observer and callback fields are shared state: register sets them and
 * unregister clears both.
 */
package com.heytap.accessory.nfc.sdk.impl

import android.content.Context
import android.database.ContentObserver
import android.os.Bundle
import android.provider.Settings
import com.heytap.accessory.nfc.sdk.IKeyboardConnectStateCallback
import com.heytap.accessory.nfc.sdk.INfcEventCallback
import com.heytap.accessory.nfc.sdk.NfcAction
import com.heytap.accessory.nfc.sdk.NfcEvent
import com.heytap.accessory.nfc.sdk.NfcManager
import com.heytap.accessory.nfc.sdk.NfcScenes
import com.heytap.accessory.nfc.sdk.ipc.NfcEventIpcCallback
import com.heytap.accessory.nfc.sdk.ipc.data.NfcActionParcelize
import com.heytap.accessory.nfc.sdk.ipc.data.NfcEventParcelize
import com.heytap.accessory.nfc.sdk.ipc.remoteCall
import com.heytap.accessory.nfc.sdk.logger.SdkLogger

/**
 * The context supplies the package name put in parcels, the content resolver for the keyboard
 * setting, and the target of each remoteCall.
 */
internal class NfcManagerImpl(private val context: Context) : NfcManager {

    /**
     * RegisterEventResponse logs through this same logger via its manager reference.
     */
    val logger: SdkLogger = SdkLogger.getDefault("NfcManagerImpl")

    override fun registerEvent(event: NfcEvent, callback: INfcEventCallback) {
        logger.info("registerEvent")
        // The event is converted before the call. The response object turns provider replies into
        // calls on this callback.
        val data = event.toInternal(context)
        val response = RegisterEventResponse(this, callback)
        // Passing the callback lets a thrown exception reach it as onError(1003).
        invokeSafely(callback) {
            remoteCall(context, "content://com.heytap.accessory.nfc.NfcContentProvider", "registerEvent", null, Bundle().apply {
                putInt("sdk_version", 1)
                putParcelable("data_parcel", data)
                // The provider answers through this binder, and ResponseDelegate hands each reply
                // Bundle to RegisterEventResponse.
                putBinder("call_process_binder", NfcEventIpcCallback("registerEvent", ResponseDelegate(response)).asBinder())
            })
        }
    }

    /**
     * Works like the two-argument overload, but also sends scenes.value under "key_scenes" and
     * wraps the response in ScenesResponseDelegate.
     */
    override fun registerEvent(event: NfcEvent, scenes: NfcScenes, callback: INfcEventCallback) {
        logger.info("registerEvent")
        val data = event.toInternal(context)
        val response = RegisterEventResponse(this, callback)
        invokeSafely(callback) {
            remoteCall(context, "content://com.heytap.accessory.nfc.NfcContentProvider", "registerEvent", null, Bundle().apply {
                putInt("sdk_version", 1)
                putParcelable("data_parcel", data)
                putInt("key_scenes", scenes.value)
                putBinder("call_process_binder", NfcEventIpcCallback("registerEvent", ScenesResponseDelegate(response)).asBinder())
            })
        }
    }

    override fun unRegisterEvent() {
        logger.info("unRegisterEvent")
        // Only the package name is sent. No reply binder is attached, and null is passed to
        // invokeSafely, so failures only get logged.
        val parcelize = NfcEventParcelize(context.packageName)
        invokeSafely(null) {
            remoteCall(context, "content://com.heytap.accessory.nfc.NfcContentProvider", "unRegisterEvent", null, Bundle().apply {
                putInt("sdk_version", 1)
                putParcelable("data_parcel", parcelize)
            })
        }
    }

    override fun notifyActionCompleted(action: NfcAction) {
        logger.info("notifyActionCompleted")
        // The action travels as its integer value with the package name. No binder is attached, so
        // no reply is handled.
        val parcelize = NfcActionParcelize(context.packageName, action.value)
        invokeSafely(null) {
            remoteCall(context, "content://com.heytap.accessory.nfc.NfcContentProvider", "notifyActionCompleted", null, Bundle().apply {
                putInt("sdk_version", 1)
                putParcelable("data_parcel", parcelize)
            })
        }
    }

    override fun notifyActionExecuting(action: NfcAction, from: String, to: String) {
        logger.info("notifyActionExecuting")
        // from and to are carried in the same parcel as the action value.
        val parcelize = NfcActionParcelize(context.packageName, action.value, from, to)
        invokeSafely(null) {
            remoteCall(context, "content://com.heytap.accessory.nfc.NfcContentProvider", "notifyActionExecuting", null, Bundle().apply {
                putInt("sdk_version", 1)
                putParcelable("data_parcel", parcelize)
                // Replies to this call are accepted by ConstantTrueResponse.
                putBinder("call_process_binder", NfcEventIpcCallback("notifyActionExecuting", ConstantTrueResponse).asBinder())
            })
        }
    }

    override fun checkKeyboardConnectState(): Boolean {
        logger.info("checkKeyboardConnectState")
        // The setting is read on each call; nothing is cached.
        return getKeyboardConnectState()
    }

    /**
     * Non-null exactly while an observer is registered, so it serves as the registration flag.
     */
    private var keyboardStateObserver: ContentObserver? = null
    /**
     * The observer reads this field on each change, so swapping it redirects later notifications
     * without registering again.
     */
    private var keyboardCallback: IKeyboardConnectStateCallback? = null

    override fun registerKeyboardConnectStateCallback(callback: IKeyboardConnectStateCallback) {
        logger.info("registerKeyboardConnectStateCallback")
        // The callback is set before the null check, so a second registration replaces the
        // callback but adds no second observer.
        this.keyboardCallback = callback
        if (keyboardStateObserver == null) {
            val observer = object : ContentObserver(null) {
                override fun onChange(selfChange: Boolean) {
                    super.onChange(selfChange)
                    // The state is read again from the setting each time, not taken from the
                    // change notice.
                    val state = getKeyboardConnectState()
                    logger.debug("keyboardConnectStateObserver onChange, state: $state")
                    keyboardCallback?.onKeyboardConnectStateChange(state)
                }
            }
            keyboardStateObserver = observer
            // notifyForDescendants is false, so only changes to this exact setting URI trigger
            // onChange.
            context.contentResolver.registerContentObserver(Settings.Secure.getUriFor("key_settings_keyboard_connect_state"), false, observer)
        }

    }

    override fun unregisterKeyboardConnectStateCallback() {
        logger.info("unregisterKeyboardConnectStateCallback")
        // If nothing was registered, the let block is skipped and only the fields are reset.
        keyboardStateObserver?.let {
            context.contentResolver.unregisterContentObserver(it)
        }
        // Clearing the observer lets a later register call create and register a new one.
        keyboardStateObserver = null
        keyboardCallback = null
    }

    /**
     * Catches any Exception thrown by the block, so every failure is handled the same way.
     */
    fun invokeSafely(callback: INfcEventCallback?, function: () -> Bundle): Bundle = try {
        function()
    } catch (e: Exception) {
        logger.error("not support nfc")
        // Only registerEvent passes a callback, so unregister and notify calls just log on
        // failure.
        callback?.onError(1003)
        Bundle.EMPTY
    }

    fun getKeyboardConnectState(): Boolean {
        // 0禁用 1启用
        val i = Settings.Secure.getInt(context.contentResolver, "key_settings_keyboard_connect_state", 0)
        logger.debug("getKeyboardConnectState: $i")
        // Only exactly 1 counts as connected, so a stored 2 gives false.
        return i == 1
    }

    /**
     * RegisterEventResponse picks the entry whose value equals the integer type in the reply
     * parcel.
     */
    enum class CallbackType(val value: Int) {
        /**
         * 错误回调 [INfcEventCallback.onError]
         */
        ON_ERROR(0),

        /**
         * 注册事件回调 [INfcEventCallback.onRegistered]
         */
        ON_REGISTERED(1),

        /**
         * RegisterEventResponse has no branch for this entry, so it lands in the else branch and
         * is only logged.
         */
        ON_SAME_ACCOUNT(2),

        /**
         * 发送事件回调 [INfcEventCallback.onTransmitReady]
         */
        ON_TRANSMIT_READY(3),

        /**
         * 合约事件回调 [INfcEventCallback.onNfcContractEvent]
         */
        ON_NFC_CONTRACT_EVENT(4)
    }

    companion object

}
