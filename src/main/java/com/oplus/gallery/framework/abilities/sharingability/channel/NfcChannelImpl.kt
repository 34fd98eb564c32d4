/*
 * Shares URIs over NFC Beam for activities. Each registered NfcDataAdapter is wrapped in a
 * callback that returns its URIs, and that callback is attached to the key Activity through
 * setBeamPushUrisCallback, which is found by reflection. One NfcAdapter is fetched lazily on the
 * first registration. Unregistering detaches the callback by passing null, removes the data
 * adapter from the set and calls close. Close drops the NfcAdapter reference only when no data
 * adapters remain. Register, unregister and close are synchronized on the instance, and reflection
 * failures are logged rather than thrown.
 */
package com.oplus.gallery.framework.abilities.sharingability.channel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.NfcEvent
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.sharing.channel.INfcChannel
import com.oplus.gallery.framework.abilities.sharing.channel.NfcDataAdapter

/**
 * 用于对Nfc的分享功能的实现，基于NfcBeam的分享，提供给activity的分享功能，
 * 可通过{@link INfcChannel}接口来实现持有该Channel进行无线分享。
 *
 */
class NfcChannelImpl : INfcChannel, AutoCloseable {

    /**
     * Its emptiness decides whether close releases the NfcAdapter. Being a set, it does not count
     * an adapter added twice.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val dataAdapters: MutableSet<NfcDataAdapter> = mutableSetOf()

    /**
     * Stays null until the first registration, or when the device has no NFC hardware.
     */
    private var nfcAdapter: NfcAdapter? = null

    @SuppressLint("SoonBlockedPrivateApi")
    private val beamPushUrisMethod = runCatching {
        NfcAdapter::class.java.getMethod(
            "setBeamPushUrisCallback",
            NfcAdapter.CreateBeamUrisCallback::class.java, Activity::class.java
        )
    }.getOrNull()

    /**
     * 注册数据提供者，设置数据提供者的keyActivity为beam的传入source
     *
     * @param key 注册数据提供者的keyActivity
     * @param dataAdapter 需要注册的数据提供者
     */
    @Synchronized
    override fun registerDataAdapter(key: Activity, dataAdapter: NfcDataAdapter) {
        // Must run before the let below; otherwise the first registration would find no NfcAdapter
        // and attach nothing.
        ensureNfcAdapter(key)

        GLog.d(TAG, "[registerDataAdapter], keyActivity : ${key::class.java.canonicalName}")
        val shareUriProvider = ShareUriProvider(dataAdapter)
        nfcAdapter?.let {
            runCatching {
                beamPushUrisMethod?.invoke(it, shareUriProvider, key)
            }.onFailure { throwable -> GLog.e(TAG, "registerDataAdapter: ", throwable) }
        }
        // Added even when the NfcAdapter is null or the reflective call failed.
        dataAdapters.add(dataAdapter)

    }

    /**
     * 注销数据提供者，若最终全部注销，则取消nfcBeam的分享能力，二者相反。
     *
     * @param key 注销数据提供者的keyActivity
     * @param dataAdapter 需要注销的数据提供者
     */
    @Synchronized
    override fun unregisterDataAdapter(key: Activity, dataAdapter: NfcDataAdapter) {
        GLog.d(TAG, "[unregisterDataAdapter], keyActivity : ${key::class.java.canonicalName}")
        runCatching {
            nfcAdapter?.let {
                runCatching {
                    beamPushUrisMethod?.invoke(it, null, key)
                }.onFailure { throwable -> GLog.e(TAG, "unregisterDataAdapter: ", throwable) }
            }
        }.onFailure { throwable -> GLog.e(TAG, "unregisterDataAdapter: ", throwable) }
        // Removed whether or not detaching succeeded. This adapter is not checked against the key
        // Activity.
        dataAdapters.remove(dataAdapter)

        // Clears the NfcAdapter only once the set is empty, and a later registration fetches it
        // again.
        close()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun ensureNfcAdapter(context: Context) {
        val adapter = nfcAdapter
        if (adapter == null) {
            val newAdapter = NfcAdapter.getDefaultAdapter(context)
            GLog.d(TAG, "[ensureNfcAdapter] new NfcAdapter, $newAdapter")
            nfcAdapter = newAdapter
        }
    }

    @Synchronized
    override fun close() {
        // While data adapters remain, close is a no-op, even when called from outside.
        if (dataAdapters.isEmpty()) {
            nfcAdapter = null
            GLog.d(TAG, "[close] close NfcChannel success")
        }
    }

    private class ShareUriProvider(
        private val dataAdapter: NfcDataAdapter,
    ) : NfcAdapter.CreateBeamUrisCallback {
        override fun createBeamUris(event: NfcEvent): Array<Uri> {
            // The URIs are requested from the data adapter each time the callback fires, not
            // captured at registration.
            return dataAdapter.onGetShareUris().toTypedArray()
        }
    }

    companion object {
        private const val TAG = "NfcChannelImpl"
    }
}
