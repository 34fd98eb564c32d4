/*
 * Forwards WeChat device-binding requests to OCarEngine by API name, and each request carries the
 * device SN under "key_device_sn" along with the caller's ResultCallback. Each request method
 * catches any Throwable and answers the callback itself with code -99, an empty string and an
 * empty Bundle. wechatNaviAvailable also registers a BindResultProcessor with the same callback on
 * DataBroadcastReceiver. removeResultCallback unregisters the WECHAT_BIND_NOTIFY processor from
 * that receiver.
 */
package com.oplus.travelengine.control

import android.content.Context
import android.os.Bundle
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.databroadcast.DataBroadcastEnum
import com.oplus.travelengine.databroadcast.DataBroadcastReceiver
import com.oplus.travelengine.databroadcast.business.wechat.BindResultProcessor
import com.oplus.travelengine.databroadcast.business.wechat.ResultCallback
import com.oplus.travelengine.engine.OCarEngine

/**
 * @Description :微信绑定行业接口接口控制类
 */
object WechatBindControl {

    /**
     * 获取微信二维码
     * @param context
     * @param deviceSn 设备SN
     * @param callback   结果回调
     */
    @JvmStatic
    fun getQRCode(context: Context, deviceSn: String, callback: ResultCallback) {
        try {
            LogWrapper.d("WechatBindControl","getQRCode")
            val bundle = Bundle()
            bundle.putString("key_device_sn", deviceSn)
            OCarEngine.apiCall(context, "QrCodeApi", bundle, callback)
        } catch (t: Throwable) {
            LogWrapper.eSdk("WechatBindControl", "getQRCode",t)
            // The failure is reported through the callback instead of being rethrown, so a caller
            // waiting on the callback still gets a reply when sending fails here.
            callback.onResult(-99, "", Bundle())
        }
    }

    /**
     * 注销回调
     * @param context
     */
    @JvmStatic
    fun removeResultCallback(context: Context) {
        try {
            LogWrapper.d("WechatBindControl","removeResultCallback")
            // No callback is involved here, so a failure is only logged and nothing is reported
            // back.
            DataBroadcastReceiver.unregisterProcessor(context, DataBroadcastEnum.WECHAT_BIND_NOTIFY)
        } catch (t: Throwable) {
            LogWrapper.eSdk("WechatBindControl", "removeResultCallback", t)
        }
    }

    /**
     * 解绑微信
     * @param context
     * @param deviceSn 设备SN
     * @param callback   结果回调
     */
    @JvmStatic
    fun unBindDevice(context: Context, deviceSn: String, callback: ResultCallback) {
        try {
            LogWrapper.d("WechatBindControl","unBindDevice")
            val bundle = Bundle()
            bundle.putString("key_device_sn", deviceSn)
            OCarEngine.apiCall(context, "UnBindDeviceApi", bundle, callback)
        } catch (t: Throwable) {
            LogWrapper.eSdk("WechatBindControl", "unBindDevice", t)
            callback.onResult(-99, "", Bundle())
        }
    }

    /**
     * 判断要唤起导航的设备是否有微信导航权限
     * @param context
     * @param deviceSn 设备SN
     * @param callback   结果回调
     */
    @JvmStatic
    fun wechatNaviAvailable(context: Context, deviceSn: String, callback: ResultCallback) {
        try {
            LogWrapper.d("WechatBindControl","wechatNaviAvailable")
            val bundle = Bundle()
            bundle.putString("key_device_sn", deviceSn)
            OCarEngine.apiCall(context, "WechatAvailableApi", bundle, callback)
            // This runs after apiCall, so if apiCall throws, the processor is not registered and
            // the callback gets the -99 reply instead.
            DataBroadcastReceiver.registerProcessor(context, BindResultProcessor(), callback)
        } catch (t: Throwable) {
            LogWrapper.eSdk("WechatBindControl", "wechatNaviAvailable", t)
            callback.onResult(-99, "", Bundle())
        }
    }
}
