package com.oplus.gallery.basebiz.helper.function

/**
 * 功能开关Owner协议
 */
interface INetFunctionSwitchOwner {
    /**
     * 检查开关是否启用
     * @param spKey SharedPreference键名
     * @param useRequestedValue 默认值(默认false)
     * @return true表示启用，false表示禁用
     */
    fun isSwitchEnable(spKey: String?=null, useRequestedValue: Boolean = false): Boolean

    /**
     * 请求功能开关状态
     * @param groupName 开关组名
     * @param callback 结果回调
     * @param needRefresh 是否强制刷新(默认false)
     */
    fun requestSwitchStatus(
        groupName: String?,
        callback: FunctionSwitcherHelper.FunctionRequestListener? = null,
        needRefresh: Boolean = false
    )
}
