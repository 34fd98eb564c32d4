/*
 * Computes a signal reading per network type and converts a byte range and duration into megabits
 * per second; both helpers are stateless.
 */
package com.heytap.okhttp.extension.hubble.weaknet

import android.content.Context
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

object WeakNetHelper {
    /**
     * 获取不同网络类型下对应的信号值
     * 信号值：wifi -> dBm(rssi)，获取失败 -> 1
     *       其他网络 -> level，signalStrength 为 null -> -1，获取失败 -> -2
     */
    fun getSignalValue(networkType: String, context: Context?): Int {
        if ("WIFI" == networkType) {
            try {
                // A null context makes the cast throw, which is caught, so the result falls back
                // to 1.
                val wifiManager = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
                return wifiManager.connectionInfo?.rssi ?: 1
            } catch (e: Exception) {
            }
            return 1
        } else {
            try {
                // Any type other than "WIFI" lands here; a null context throws and falls through
                // to -2.
                val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                return telephonyManager.signalStrength?.level ?: -1
            } catch (e: Exception) {
            }
        }
        return -2
    }

    /**
     * 计算带宽
     */
    fun calculationBandwidth(start: Long, end: Long, time: Long): Float {
        //公式如下 (响应数据大小（B） * 8 * 1000) / 耗时（ms） / 1024 / 1024 = Mbps(兆bps)
        val tmp = end - start
        // For example, 131072 bytes over 1000 ms gives 1.0; a time of 0 yields Infinity, or NaN
        // when no bytes were read.
        return tmp * 8 * 1000f / time / 1024f / 1024f
    }
}
