/*
 * Keeps an ordered list of IEventCallback clients for NFC one-touch sharing and holds a single
 * NfcManager registration for them, using the share type, count and scene of whichever callback is
 * current. A newly registered callback becomes current at once, and after a removal the last
 * remaining entry takes over; registerIfChanged re-registers with the NfcManager only when those
 * three values differ. Every NFC result arrives in nfcEventCallback and is forwarded only to
 * currentCallback. The NFC event is unregistered when the list becomes empty, while close and
 * onUnload unregister only if no callbacks remain.
 */
package com.oplus.gallery.framework.abilities.sharingability

import android.content.Context
import android.os.Bundle
import com.heytap.accessory.nfc.sdk.INfcEventCallback
import com.heytap.accessory.nfc.sdk.NfcManager
import com.heytap.accessory.nfc.sdk.NfcScenes
import com.heytap.accessory.nfc.sdk.NfcShareEvent
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.sharing.IOneTouchSharingAbility
import com.oplus.gallery.framework.abilities.sharing.nfc.Constants
import com.oplus.gallery.framework.abilities.sharing.nfc.IEventCallback

/**
 * A capacity class provide function about nfc one touch sharing
 */
class OneTouchSharingAbilityImpl(context: Context) : AbsAppAbility(), IOneTouchSharingAbility {
    companion object {
        private const val TAG = "OneTouchSharingAbility"
    }

    /**
     * Created once per ability instance; every registerEvent and unRegisterEvent call in this
     * class goes through this one manager.
     */
    private val nfcManager = NfcManager.create(context)
    /**
     * The contains check before add keeps entries unique; the last entry is the one promoted to
     * current when another is removed.
     */
    private val callbacks = mutableListOf<IEventCallback>()
    /**
     * The only receiver of forwarded NFC events; reset to null whenever the list empties, so late
     * events are dropped rather than sent to a removed client.
     */
    private var currentCallback: IEventCallback? = null
    override val domainInstance: AutoCloseable = this

    /**
     * Leaves the NFC registration in place while any callback is still registered, so closing the
     * domain instance does not cut off active clients.
     */
    override fun close() {
        GLog.d(TAG, "[close]")
        if (callbacks.isEmpty()) {
            currentCallback = null
            unRegisterEvent()
        }
    }

    override fun onLoad(
        abilityBus: IAbilityBus, abilityConfig: IAbilityConfig,
    ) {
        super.onLoad(abilityBus, abilityConfig)
        GLog.d(TAG, "[onLoad]")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        GLog.d(TAG, "[onTrimMemory]")
    }

    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        GLog.d(TAG, "[onUnload]")
        if (callbacks.isEmpty()) {
            currentCallback = null
            unRegisterEvent()
        }
    }

    /**
     * A null callback or a share type other than 0 or 1 changes nothing.
     */
    override fun registerShareEvent(callback: IEventCallback?) {
        callback?.apply {
            GLog.d(
                TAG,
                StringBuilder("[registerShareEvent] >>> ")
                    .append("shareType = ").append(shareType)
                    .append(" , count = ").append(count)
                    .append(" , scene = ").append(scene)
                    .append(", callback = ")
                    .append(callback).toString()
            )

            // Only share types 0 and 1 are supported
            if (shareType == 0 || shareType == 1) {
                // A new callback becomes current even when registration is skipped: if the
                // previous current had shareType 0, count 3, scene 2 and the new one has the same
                // values, nfcManager is not called again but events now go to the new callback.
                if (!callbacks.contains(callback)) {
                    GLog.d(TAG, "[registerShareEvent] Callback not in callback list, register NFC event ")
                    callbacks.add(this@apply)
                    registerIfChanged(this@apply, currentCallback)
                    currentCallback = this@apply
                } else if (currentCallback == callback) {
                    GLog.d(TAG, "[registerShareEvent] Same as current callback, register NFC event again")
                    registerNfcEvent(this@apply)
                } else {
                    GLog.d(TAG, "[registerShareEvent] Skip register NFC event")
                }
            } else {
                GLog.d(TAG, "[registerShareEvent] Invalid share type!")
            }
            GLog.d(TAG, "[registerShareEvent] <<< callback list size = ${callbacks.size}")
        }
    }

    override fun unRegisterAllShareEvent() {
        GLog.d(TAG, "[unRegisterAllShareEvent] Clear callbacks && Unregister NFC event")
        callbacks.clear()
        currentCallback = null
        unRegisterEvent()
    }

    override fun unRegisterEvent() {
        GLog.d(TAG, "[unRegisterEvent] Unregister NFC event")
        nfcManager.unRegisterEvent()
    }

    override fun unRegisterShareEvent(callback: IEventCallback?) {
        GLog.d(TAG, "[unRegisterShareEvent] >>> callback = $callback")
        if (callback != null && callbacks.contains(callback)) {
            callbacks.remove(callback)
            GLog.d(TAG, "[unRegisterShareEvent] remove callback = $callback")

            // The remaining last entry becomes current and is compared against the removed
            // callback's data, not the previous currentCallback's.
            callbacks.takeIf { it.isNotEmpty() }?.apply {
                last().also { last ->
                    GLog.d(TAG, "[unRegisterShareEvent] get last callback to register NFC event")
                    currentCallback = last
                    registerIfChanged(last, callback)
                }
            }
        }

        // Also reached for a null or unknown callback, so such a call still unregisters when the
        // list is already empty.
        if (callbacks.isEmpty()) {
            currentCallback = null
            unRegisterEvent()
        }

        GLog.d(TAG, "[unRegisterShareEvent] <<< callback list size= ${callbacks.size}")
    }

    /**
     * A null previous always registers; otherwise shareType, count and scene must all match to
     * skip.
     */
    private fun registerIfChanged(callback: IEventCallback, previous: IEventCallback?) {
        if (previous != null &&
            callback.shareType == previous.shareType &&
            callback.count == previous.count &&
            callback.scene == previous.scene
        ) {
            GLog
                .d(TAG, "[registerEvent] Callback(Data) not changed, skip register NFC event")
        } else {
            GLog.d(TAG, "[registerEvent] Callback(Data) changed , register NFC event")
            registerNfcEvent(callback)
        }
    }

    private fun registerNfcEvent(callback: IEventCallback) {
        GLog.d(
            TAG, StringBuilder("[registerEvent] >>> [NFC] ")
                .append("shareType = ").append(callback.shareType)
                .append(" , count = ").append(callback.count)
                .append(" , scene = ").append(callback.scene)
                .toString()
        )

        nfcManager.registerEvent(
            NfcShareEvent(callback.shareType, callback.count),
            when (callback.scene) {
                // Scene 2 maps to GALLERY_SHARE; any other value, for example 1, maps to
                // GALLERY_SELECT.
                2 -> {
                    NfcScenes.GALLERY_SHARE
                }

                else ->
                    NfcScenes.GALLERY_SELECT
            },
            nfcEventCallback
        )
    }

    /**
     * 接收 NFC 事件回调，并转发给当前回调
     */
    private val nfcEventCallback = object : INfcEventCallback {

        override fun onRegistered(result: Boolean) {
            GLog.d(TAG, "[EventCallback] onRegistered result = $result, currentCallback = $currentCallback")
            currentCallback?.onRegistered(result)
        }

        // Returns false for any contract event other than CONTRACT_START and on any exception; for
        // a start event with the sender role the result comes from onTransmitPreparing, or false
        // when nothing is current; a start event with any other role returns true.
        override fun onNfcContractEvent(bundle: Bundle): Boolean {
            try {
                val eventType = bundle.getInt("nfc_contract_event")
                val roleType = bundle.getInt("nfc_event_role")
                GLog.d(
                    TAG,
                    "[EventCallback] onNfcContractEvent [eventType = $eventType , roleType = $roleType]"
                )
                if (eventType != Constants.ContractEventType.CONTRACT_START.type) {
                    GLog.w(
                        TAG, "[EventCallback] onNfcContractEvent : Unknown NFC contract event type!"
                    )
                    return false
                }
                if (roleType == Constants.EventRoleType.SENDER.type) {
                    GLog.d(
                        TAG, "[EventCallback] onTransmitPreparing currentCallback = $currentCallback"
                    )
                    return currentCallback?.onTransmitPreparing() ?: false
                }
            } catch (e: Throwable) {
                GLog.e(TAG, "[EventCallback] handle onNfcContractEvent exception!")
                return false
            }
            return true
        }

        // Passes the bundle through unchanged; dropped when no callback is current.
        override fun onTransmitReady(bundle: Bundle) {
            GLog
                .d(TAG, "[EventCallback] onTransmitReady bundle = $bundle, currentCallback = $currentCallback")
            currentCallback?.onTransmitReady(bundle)
        }

        @Deprecated(message = "Use onTransmitReady(bundle: Bundle) instead")
        override fun onTransmitReady() {
            /* do nothing */
        }

        override fun onError(errorCode: Int) {
            GLog.d(
                TAG, "[EventCallback] onError errorCode = $errorCode, currentCallback = $currentCallback"
            )
            currentCallback?.onError(errorCode)
        }
    }
}
