/*
 * Models an NFC share event and turns it into an NfcEventParcelize with the caller's package name,
 * action value, share type and count.
 */
package com.heytap.accessory.nfc.sdk

import android.content.Context

import com.heytap.accessory.nfc.sdk.ipc.data.NfcEventParcelize

class NfcShareEvent(
    @JvmField val shareType: Int,
    @JvmField val shareCount: Int
) : NfcEvent(NfcAction.SHARE) {

    companion object {
        /**
         * Known shareType values, which the constructor does not enforce.
         */
        const val SHARE_TYPE_FILE = 0
        const val SHARE_TYPE_IMAGE = 1
    }

    override fun toInternal(context: Context) = NfcEventParcelize(
        context.packageName,
        action.value,
        shareType,
        shareCount,
    )
}
