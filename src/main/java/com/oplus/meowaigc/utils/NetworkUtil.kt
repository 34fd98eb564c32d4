/*
 * Reports whether the device has working internet. Both the INTERNET and VALIDATED capabilities of
 * the active network must be present. Any thrown error, such as a missing permission, is logged
 * and treated as offline.
 */
package com.oplus.meowaigc.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.oplus.meowaigc.PluginLog
import kotlin.jvm.JvmStatic

object NetworkUtil {
    private const val TAG = "NetworkUtil"

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // If there is no active network, the capabilities are null and the method returns
            // false right away.
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } catch (e: Throwable) {
            PluginLog.e(TAG, "isNetworkAvailable check err. ${e.message}")
            false
        }
    }
}
