/*
 * Attaches and detaches an address-finder processor on DataBroadcastReceiver, catching and logging
 * any Throwable from either step instead of letting it reach the caller.
 */
package com.oplus.travelengine.control

import android.content.Context
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.databroadcast.DataBroadcastEnum
import com.oplus.travelengine.databroadcast.DataBroadcastReceiver
import com.oplus.travelengine.databroadcast.business.addressfinder.AddressFinderListener
import com.oplus.travelengine.databroadcast.business.addressfinder.AddressFinderProcessor

object AddressFinderControl {
    @JvmStatic
    fun init(context: Context, listener: AddressFinderListener) {
        try {
            LogWrapper.d("AddressFinderControl", "init")
            // A new AddressFinderProcessor is built on each call and handed to the receiver
            // together with the caller's listener.
            DataBroadcastReceiver.registerProcessor(context, AddressFinderProcessor(), listener)
        } catch (e: Throwable) {
            LogWrapper.eSdk("AddressFinderControl", "init", e)
        }
    }

    @JvmStatic
    fun destroy(context: Context) {
        try {
            LogWrapper.d("AddressFinderControl", "destroy")
            // Removal goes by the ADDRESS_FINDER key rather than by processor instance, so destroy
            // needs no reference to what init registered.
            DataBroadcastReceiver.unregisterProcessor(context, DataBroadcastEnum.ADDRESS_FINDER)
        } catch (e: Throwable) {
            LogWrapper.eSdk("AddressFinderControl", "destroy", e)
        }
    }
}
