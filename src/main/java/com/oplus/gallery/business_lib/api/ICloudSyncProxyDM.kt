/*
 * Extends ICloudSyncDM with channel selection: it answers whether the Google or Heytap channel is
 * active, returns the current channel object, refreshes it, and lets callers register for
 * channel-change notifications. It also supplies defaults, so an implementer only has to write the
 * channel-specific checks: prepare and release do nothing, and isDeviceSupportCloudSync and
 * isSupportCloudSync always return true. The two channel queries return Boolean?, so callers must
 * handle null as well as true or false.
 */
package com.oplus.gallery.business_lib.api

/**
 * 角色: 内侧业务接口
 */
interface ICloudSyncProxyDM : ICloudSyncDM {

    /**
     * 是否存在云同步
     */
    fun isSupportCloudService(): Boolean

    /**
     * 当前云同步渠道是否为Google
     */
    fun isGoogleChannel(): Boolean?

    fun isHeytapChannel(): Boolean?

    /**
     * 当前云同步渠道
     */
    fun getCloudSyncChannel(): ICloudSyncDM

    /**
     * Returns nothing, so the refreshed channel can only be read afterwards through
     * getCloudSyncChannel or the channel queries.
     */
    fun refreshCloudSyncChannel()

    /**
     * 设置logic模块真正的初始化
     */
    override fun onCloudSyncDMPrepare() {
    }

    /**
     * 释放logic模块初始化
     */
    override fun onCloudSyncDMRelease() {
    }

    /**
     * 注册渠道类型变化监听器
     * @param listener 需要注册的监听器
     */
    fun registerChannelChangeListener(listener: ChannelChangeListener)

    /**
     * 注销渠道类型变化监听器
     * @param listener 需要注销的监听器
     */
    fun unregisterChannelChangeListener(listener: ChannelChangeListener)

    /**
     * This is a plain interface, not a fun interface, so callers cannot pass a lambda and must
     * pass an object implementing it.
     */
    interface ChannelChangeListener {
        // The empty default body lets an implementation compile without overriding this method.
        // Both the old and new channel types are nullable, so a handler must cope with null on
        // either side.
        fun onChannelChanged(oldChannelType: CloudSyncChannelType?, newChannelType: CloudSyncChannelType?) {
        }
    }

    /**
     * 设备是否支持指定[channelType]同步
     */
    fun isDeviceSupportSpecifiedChannel(channelType: CloudSyncChannelType): Boolean

    /**
     * 设备是否支持云同步
     */
    override fun isDeviceSupportCloudSync(): Boolean = true

    /**
     * 是否支持指定[channelType]的同步渠道
     */
    fun isSupportSpecifiedChannel(channelType: CloudSyncChannelType): Boolean

    /**
     * 是否支持云同步
     */
    override fun isSupportCloudSync(): Boolean = true
}
