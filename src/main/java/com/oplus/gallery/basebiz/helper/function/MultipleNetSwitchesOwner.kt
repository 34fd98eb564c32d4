/*
 * Serves several preference-key switches that are fetched together by one group request. Until a
 * request succeeds, each check falls back to FunctionSwitcherConfig's local result for that key.
 * After a success, switchMap holds a value for every preferenceKey and checks read only from it.
 * Later requests reuse that map unless a refresh is forced.
 */
package com.oplus.gallery.basebiz.helper.function

import com.oplus.gallery.basebiz.helper.function.FunctionSwitcherHelper.FunctionRequestListener
import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 多个开关Owner
 * 用于管理多个SharedPreference开关的功能（如AIID照片编辑）
 */
open class MultipleNetSwitchesOwner(
    internal val tag: String,
    internal vararg val preferenceKeys: String
) : INetFunctionSwitchOwner {

    // 开关状态Map
    internal var switchMap: MutableMap<String, Boolean>? = null
    // 请求结果Listener
    internal var requestListener: FunctionRequestListener? = null

    // 是否已请求过
    @Synchronized
    private fun isRequested(): Boolean {
        // switchMap is assigned only when a response succeeds, so a non-null value means at least
        // one request has succeeded.
        return switchMap != null
    }

    /**
     * 检查开关是否启用
     * @param spKey 要检查的SharedPreference键名
     * @param useRequestedValue spKey为空时返回的值
     * 已请求过时使用switchMap中的值，否则使用本地缓存
     */
    override fun isSwitchEnable(spKey: String?, useRequestedValue: Boolean): Boolean {
        if (spKey.isNullOrEmpty()) {
            GLog.d(tag, "[isSwitchEnable]:spKey is empty or switchMap empty ->" + (switchMap == null))
            // An empty key returns the caller's value without consulting switchMap or the local
            // config.
            return useRequestedValue
        }

        if (isRequested()) {
            // Once requested, a key outside preferenceKeys reads as false, even if the local
            // config would enable it.
            val isSwitchEnable = switchMap?.get(spKey) ?: false
            GLog.d(tag, "[isSwitchEnable]:switchIsRequested:isSwitchEnable->" + isSwitchEnable + ",preferenceKey->" + spKey)
            return isSwitchEnable
        }

        val isSwitchEnable = FunctionSwitcherConfig.getFunctionEnableResult(spKey)
        GLog.d(tag, "[isSwitchEnable]:isSwitchEnable->" + isSwitchEnable + ",preferenceKey->" + spKey)
        return isSwitchEnable
    }

    /**
     * 请求所有开关状态
     * @param groupName 开关组名
     * @param callback 请求结果回调
     * @param needRefresh 是否强制刷新，忽略缓存
     */
    override fun requestSwitchStatus(groupName: String?, callback: FunctionRequestListener?, needRefresh: Boolean) {
        if (isRequested() && !needRefresh) {
            GLog.d(tag, "[requestSwitchStatus]:switchMap->" + switchMap)
            // The cached path reports success with null data, so callers cannot rely on data here.
            callback?.onResult(null, true)
            return
        }

        // This field is read only when the response arrives, so if a second request starts first,
        // its callback replaces this one.
        requestListener = callback
        val helper = FunctionSwitcherHelper.getInstance()
        helper.requestFunctionSwitchByGroupName(groupName) { data, isSuccess ->
            val switchMap = HashMap<String, Boolean>()
            // On failure the previous map is kept, or it stays null so checks keep using the local
            // fallback.
            if (isSuccess) {
                // 遍历所有预设的preferenceKeys
                for (preferenceKey in preferenceKeys) {
                    switchMap[preferenceKey] = helper.isFunctionEnable(data, preferenceKey)
                }
                this.switchMap = switchMap
            }
            requestListener?.onResult(data, isSuccess)
        }
    }
}
