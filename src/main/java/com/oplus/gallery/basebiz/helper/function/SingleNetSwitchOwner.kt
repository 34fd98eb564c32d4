/*
 * Uses the same caching scheme as the multi-key owner, but for one preference key. The nullable
 * isSwitchEnable field is the cache and stays null until a request succeeds. Until then, checks
 * fall back to FunctionSwitcherConfig.
 */
package com.oplus.gallery.basebiz.helper.function

import com.oplus.gallery.basebiz.helper.function.FunctionSwitcherHelper.FunctionRequestListener
import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 单个开关Owner
 * 用于管理单个SharedPreference开关的功能（如AI滤镜、AI修复等）
 */
open class SingleNetSwitchOwner(
    internal val tag: String,
    internal val preferenceKey: String
) : INetFunctionSwitchOwner {

    // 开关状态缓存（null表示未请求过）
    internal var isSwitchEnable: Boolean? = null
    // 请求结果Listener
    internal var requestListener: FunctionRequestListener? = null

    // 只检查本Owner的preferenceKey，不使用spKey和useRequestedValue
    override fun isSwitchEnable(spKey: String?, useRequestedValue: Boolean): Boolean {
        if (isSwitchEnable != null) {
            GLog.d(tag, "[isSwitchEnable]:Requested isSwitchEnable->" + isSwitchEnable)
            return isSwitchEnable!!
        }

        // This is reached only before any successful request, and the local value is not stored,
        // so every call reads it again.
        val isSwitchEnable = FunctionSwitcherConfig.getFunctionEnableResult(preferenceKey)
        GLog.d(tag, "[isSwitchEnable]:isSwitchEnable->" + isSwitchEnable + ",preferenceKey->" + preferenceKey)
        return isSwitchEnable
    }

    /**
     * 请求开关状态
     * @param groupName 开关组名
     * @param callback 请求结果回调
     * @param needRefresh 是否强制刷新，忽略缓存
     */
    override fun requestSwitchStatus(groupName: String?, callback: FunctionRequestListener?, needRefresh: Boolean) {
        if (isSwitchEnable != null && !needRefresh) {
            GLog.d(tag, "[requestSwitchStatus]:isSwitchEnable->" + isSwitchEnable)
            // With a cached value this reports success with null data and makes no network call.
            callback?.onResult(null, true)
            return
        }

        // The field is read when the response arrives, so a newer request's callback replaces an
        // older pending one.
        requestListener = callback
        val helper = FunctionSwitcherHelper.getInstance()
        helper.requestFunctionSwitchByGroupName(groupName) { data, isSuccess ->
            val switchMap = HashMap<String?, Boolean?>()
            if (isSuccess) {
                // The cache is set only on success, so a failed refresh keeps the last fetched
                // value.
                isSwitchEnable = helper.isFunctionEnable(data, preferenceKey)
                switchMap[preferenceKey] = isSwitchEnable
            }
            requestListener?.onResult(data, isSuccess)
        }
    }
}
