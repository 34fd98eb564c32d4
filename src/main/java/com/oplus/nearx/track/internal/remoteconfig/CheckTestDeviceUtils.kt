/*
 * Decides whether this device is listed as a test device in a JSON array of device entries,
 * matching on any of four identifiers. On a match it re-initialises the app's remote configuration
 * with true. The identifiers default to values read from the global build info and from the app's
 * TrackApi instance, so callers usually pass only appId and the JSON.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.StdId
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.utils.logger

internal object CheckTestDeviceUtils {

    private const val TAG = "CheckTestDeviceUtils"

    /**
     * 判断是否为测试设备
     * @param jsonData 测试设备信息（JSON 数组）
     *
     */
    fun checkDevice(
        appId: Long,
        jsonData: String,
        stdId: StdId? = GlobalConfigHelper.getApkBuildInfo().stdIdSync,
        customClientId: String? = TrackApi.getInstance(appId).customClientId,
        imei: String? = TrackApi.getInstance(appId).clientId
    ): Boolean {

        logger.d(TAG, "appId[$appId] jsonData = $jsonData")

        // Blank input returns before any parsing. An empty list can therefore never trigger the
        // config reload below.
        if (jsonData.isBlank()) {
            return false
        }

        logger.d(TAG, "appId[$appId] customClientId=[$customClientId]")

        // A missing stdId, duid or ouid becomes an empty string. Because every match below also
        // requires a non-empty entry field, an empty local id can never match an empty entry.
        val testDuid = stdId?.duid ?: ""
        val testOuid =  stdId?.ouid ?: ""

        var isTestDevice = false

        val deviceInfoList = DeviceInfo.jsonArrayToList(jsonData)

        logger.d(TAG, "deviceInfoList:$deviceInfoList")

        // Entries are checked in list order, and the first entry that matches any identifier ends
        // the loop. Within one entry, imei is tried before duid, ouid and customClientId, which
        // only changes which match gets logged.
        for (deviceInfo in deviceInfoList) {
            when {
                (deviceInfo.imei.isNotEmpty() && deviceInfo.imei == imei) -> {
                    logger.d(TAG, "appId[$appId] imei match = true")
                    isTestDevice = true
                    break
                }
                (deviceInfo.duid.isNotEmpty() && deviceInfo.duid == testDuid) -> {
                    logger.d(TAG, "appId[$appId] duid match = true")
                    isTestDevice = true
                    break
                }
                (deviceInfo.ouid.isNotEmpty() && deviceInfo.ouid == testOuid) -> {
                    logger.d(TAG, "appId[$appId] ouid match = true")
                    isTestDevice = true
                    break
                }
                (deviceInfo.customClientId.isNotEmpty() && deviceInfo.customClientId == customClientId) -> {
                    logger.d(TAG, "appId[$appId] customClientId match = true")
                    isTestDevice = true
                    break
                }
            }
        }

        logger.d(TAG, "appId[$appId] isTestDevice $isTestDevice")
        // On a match, the app's remote config manager is released first. Then the global remote
        // config is initialised with true, and finally the manager itself is initialised with
        // true, in that order.
        if (isTestDevice) {
            TrackApi.getInstance(appId).remoteConfigManager.let {
                it.release()
                RemoteGlobalConfigManager.init(true)
                it.init(true)
            }
        }

        return isTestDevice
    }

}
