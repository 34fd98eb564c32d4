// Stand-in for the network SDK's device/network state reader: network type and carrier come from
// the phone's ConnectivityManager / TelephonyManager; adg is a fixed empty group.
package com.heytap.common.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.heytap.common.Logger
import com.heytap.common.iinterface.IDevice

class DeviceInfo @JvmOverloads constructor(
    context: Context,
    private val logger: Logger? = null,
    heyTapId: String? = null,
) : IDevice {
    private val context: Context = context.applicationContext ?: context
    val heyTapId: String = heyTapId ?: ""

    @Volatile
    private var glsbKeySupplier: (() -> String)? = null

    override fun getTapGlsbKey(): (() -> String)? = glsbKeySupplier

    override fun setTapGlsbKey(supplier: (() -> String)?) {
        glsbKeySupplier = supplier
    }

    private fun capabilities(): NetworkCapabilities? = try {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        cm?.getNetworkCapabilities(cm.activeNetwork)
    } catch (e: Throwable) {
        null
    }

    /** "WIFI", "MOBILE", "UNKNOWN" (other transport) or "NONE". */
    val networkType: String
        get() {
            val caps = capabilities() ?: return NONE
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> WIFI
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> MOBILE
                else -> UNKNOWN
            }
        }

    override fun isConnectNet(): Boolean =
        capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** SIM operator name in lower case, or "none". */
    val simCarrierName: String
        get() = try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            tm?.simOperatorName?.trim()?.takeIf { it.isNotEmpty() }?.lowercase() ?: "none"
        } catch (e: Throwable) {
            logger?.d(TAG, "carrier unavailable: $e")
            "none"
        }

    /** WIFI on Wi-Fi, otherwise the SIM carrier. */
    val carrierNameIfWifi: String
        get() = if (networkType == WIFI) WIFI else simCarrierName

    override fun getCarrierName(): String = carrierNameIfWifi

    override fun adg(): String = ""

    override fun model(): String = Build.MODEL ?: ""

    override fun brand(): String = Build.BRAND ?: ""

    companion object {
        private const val TAG = "DeviceInfo"
        const val WIFI = "WIFI"
        const val MOBILE = "MOBILE"
        const val UNKNOWN = "UNKNOWN"
        const val NONE = "NONE"
    }
}
