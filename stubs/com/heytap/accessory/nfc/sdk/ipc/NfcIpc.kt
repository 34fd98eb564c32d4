// Stand-in for the NFC accessory SDK's calls to the NFC service: a content provider call (the
// service isn't on this device, so the call throws and the caller reports "not supported") and
// the binder that receives the service's answers as bundles.
package com.heytap.accessory.nfc.sdk.ipc

import android.content.Context
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Parcel

fun remoteCall(context: Context, uri: String, method: String, arg: String?, extras: Bundle?): Bundle =
    context.contentResolver.call(Uri.parse(uri), method, arg, extras) ?: Bundle.EMPTY

class NfcEventIpcCallback(private val method: String, private val handler: (Bundle) -> Boolean) : Binder() {
    fun asBinder(): Binder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        val bundle = data.readBundle(javaClass.classLoader) ?: Bundle()
        val result = handler(bundle)
        reply?.writeInt(if (result) 1 else 0)
        return true
    }
}
