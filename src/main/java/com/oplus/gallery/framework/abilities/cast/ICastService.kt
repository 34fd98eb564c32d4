package com.oplus.gallery.framework.abilities.cast

import android.content.Context

/**
 * Implementations hold cast resources that close() releases. CastServiceOs12 ignores
 * setSupportCast's argument and returns false from getFeature for every name, so callers should
 * not rely on either to change behavior. Result codes other than 0 are set per implementation:
 * CastServiceOs12 uses 1 for an unhandled action and 2 for a skipped content update.
 */
interface ICastService : AutoCloseable {

    /**
     * 设置是否支持投屏
     *
     * @param isSupport true表示支持投屏
     */
    fun setSupportCast(isSupport: Boolean)

    /**
     * 发送action
     *
     * @param action 实现ICastAction的子类
     * @param actionResult [resultCode, action, result] = [0表示成功]
     */
    fun sendAction(
        action: ICastAction,
        actionResult: ((resultCode: Int, action: ICastAction, result: String?) -> Unit)? = null
    )

    /**
     * 设置图片/视频的数据/参数等信息
     *
     * @param castSourceAdapter 实现ICastSourceAdapter接口的实例
     */
    fun setCastSourceAdapter(castSourceAdapter: ICastSourceAdapter?)

    /**
     * 设置ICastStateListener监听
     *
     * @param castStateListener 实现ICastStateListener接口的实例
     */
    fun addCastStateListener(castStateListener: ICastStateListener)

    /**
     * 移除ICastStateListener监听
     *
     * @param castStateListener 实现ICastStateListener接口的实例
     */
    fun removeCastStateListener(castStateListener: ICastStateListener)

    /**
     * 建立投屏通道连接
     *
     * @param callback isSuccess true表示成功
     */
    fun connectCastChannel(callback: ((isSuccess: Boolean) -> Unit)?)

    /**
     * 断开连接
     *
     * @param isMirror true为镜像投屏;false为投屏
     * @param callback 回调
     */
    fun stopCast(closeChannel: Boolean, isMirror: Boolean = false, callback: (() -> Unit)? = null)

    /**
     * 开始搜索设备
     *
     * @param scanListener 实现 ICastDeviceSearchListener 接口的实例
     * @param isSearchAll true为DLNA和ROUTE设备都搜；false为只搜DLNA设备
     */
    fun startSearch(scanListener: ICastDeviceSearchListener, isSearchAll: Boolean = true)

    /**
     * 停止搜索设备
     */
    fun stopSearch()

    /**
     * 是否有设备开启投屏
     *
     */
    fun isCasting(): Boolean

    /**
     * 自动投屏
     *
     */
    fun autoCast()

    /**
     * 判断资源是否可以投屏
     *
     * @param resIndex 原图在当前列表里的索引
     */
    fun isResCouldBeCast(resIndex: Int): Boolean

    /**
     * 开始设备投屏
     */
    fun startCast(castDevice: ICastDevice)

    /**
     * 是否为该设备投屏
     */
    fun isDeviceCasting(castDevice: ICastDevice): Boolean = false

    /**
     * 正在设备的镜像投屏，是否需要跳转设备的媒体投屏
     */
    fun changeToMirrorIfNecessary()

    /**
     * 添加CastRemoteControllerListener监听
     *
     * @param remoteControllerListener 实现ICastRemoteControllerListener接口的实例
     */
    fun addCastRemoteControllerListener(remoteControllerListener: ICastRemoteControllerListener)

    /**
     * 移除CastRemoteControllerListener监听
     *
     * @param remoteControllerListener 实现ICastRemoteControllerListener接口的实例
     */
    fun removeCastRemoteControllerListener(remoteControllerListener: ICastRemoteControllerListener)

    /**
     * 获取某个功能是否适用
     *
     * @param featureName 功能名字
     */
    fun getFeature(featureName: String): Boolean

    /**
     * 获取图库是否支持投屏功能
     */
    fun getSupportCast(): Boolean

    /**
     * 启动投屏设备选择页面
     *
     * @param activityContext 启动页面的Context
     */
    fun startCastDevicePage(activityContext: Context)

    /**
     * INTENT_KEY_REQUEST_CODE names an int extra on the intent of the activity passed to
     * startCastDevicePage. CastServiceOs12 opens the device page only when this extra is present
     * and uses it as the request code. The two feature names are keys for getFeature.
     */
    companion object {
        /**
         * 投屏页面启动请求的请求码
         */
        const val INTENT_KEY_REQUEST_CODE = "intent_key_request_code"

        /**
         * feature_intercept_on_keycode_volume_down_when_video
         */
        const val FEATURE_INTERCEPT_ON_KEYCODE_VOLUME_DOWN_WHEN_VIDEO =
            "feature_intercept_on_keycode_volume_down_when_video"

        /**
         * feature_intercept_on_keycode_volume_up_when_video
         */
        const val FEATURE_INTERCEPT_ON_KEYCODE_VOLUME_UP_WHEN_VIDEO =
            "feature_intercept_on_keycode_volume_up_when_video"
    }
}
