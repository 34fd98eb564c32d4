/*
 * Reports car connection status by combining a global setting with calls to the content provider
 * at ENTRY_URI. isInCarCast and isInCarFusion each require the setting flag plus a specific
 * running mode from getRunningMode, and isCarConnected ORs the two. isSupportNavi asks the
 * provider separately and maps every failure to false.
 */
package com.oplus.travelengine.carlinkpresence

import android.content.ContentProviderClient
import android.content.Context
import android.net.Uri

import com.oplus.providers.AppSettings
import com.oplus.travelengine.common.utils.LogWrapper

object OCarState {

    private const val TAG = "OCarState"

    @JvmField
    val ENTRY_URI: Uri = Uri.parse("content://com.oplus.ocar.OCarEntryProvider")

    @JvmStatic
    fun getRunningMode(context: Context): Int? {
        // Yields -1 if the provider is absent or anything throws, null if the call returns no
        // Bundle, and otherwise the "mode" int, which reads as 0 when the key is missing.
        var mode: Int? = null
        var contentProviderClient: ContentProviderClient? = null
        try {
            // The client only proves the provider exists; the call itself goes through the
            // resolver, and the finally block releases the client.
            contentProviderClient = context.contentResolver.acquireContentProviderClient(ENTRY_URI)
            if (contentProviderClient != null) {
                val bundle = context.contentResolver.call(ENTRY_URI, "getRunningMode", null, null)
                mode = bundle?.getInt("mode")
            } else {
                LogWrapper.w(TAG, "acquireContentProviderClient is null.")
                mode = -1
            }
        } catch (t: Throwable) {
            LogWrapper.e(TAG, "getRunningMode error : ${t.message}")
            mode = -1
        } finally {
            contentProviderClient?.close()
        }
        return mode
    }

    /**
     * 是否正在连接OL-Car
     */
    @JvmStatic
    fun isCarConnected(context: Context): Boolean {
        val isConnected = isInCarCast(context) || isInCarFusion(context)
        LogWrapper.d(TAG, "isCarConnected $isConnected")
        return isConnected
    }

    /**
     * 是否是投屏模式
     */
    @JvmStatic
    fun isInCarCast(context: Context): Boolean {
        // Because && short-circuits, the provider is queried only when the setting is 1; an unset
        // value defaults to 0, giving false.
        val isCast = AppSettings.Global.getInt(
            context.contentResolver,
            "o_car_connection_state",
            0
        ) == 1 && getRunningMode(context) == 1001
        LogWrapper.d(TAG, "isInCarCast $isCast")
        return isCast
    }

    /**
     * 是否是车机融合模式
     */
    @JvmStatic
    fun isInCarFusion(context: Context): Boolean {
        val isFusion = AppSettings.Global.getInt(
            context.contentResolver,
            "o_car_connection_state",
            0
        ) == 1 && getRunningMode(context) == 1003
        LogWrapper.d(TAG, "isInFusionMode $isFusion")
        return isFusion
    }

    @JvmStatic
    fun isSupportNavi(context: Context): Boolean {
        val supportNaviHandoff: Boolean? = try {
            context.contentResolver
                .call(ENTRY_URI, "isSupportNaviHandoff", null, null)
                ?.getBoolean("supportNaviHandoff")
        } catch (t: Throwable) {
            LogWrapper.e(TAG, "isSupportNavi error : ${t.message}")
            false
        }
        LogWrapper.d(TAG, "isSupport $supportNaviHandoff")
        // A null Bundle leaves null here, so only an explicit true from the provider returns true.
        return supportNaviHandoff == true
    }
}
