/*
 * Keeps the latest Hubble cloud config entity and serves each setting with a fallback. A null
 * config, or a value at or below zero, yields the matching companion default. setCloudConfigCtrl
 * subscribes once per instance; each pushed entity replaces config, passes the open flag to
 * WeakNetDetectManager and is logged. The getters read config on every call, so new values apply
 * right after a push.
 */
package com.heytap.okhttp.extension.hubble.cloudconfig

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.okhttp.extension.hubble.weaknet.WeakNetDetectManager

/**
 * 主要解决配置相关的逻辑处理(主要是兜底处理)
 *
 */
internal class HubbleConfigLogic {

    companion object {
        /** hubble默认开启 */
        const val HUBBLE_REPORT_IS_OPEN = true

        /** 默认hubble数据上报的间隔时间 */
        const val HUBBLE_REPORT_INTERVAL_DEFAULT = 10L

        /** 默认hubble缓存事件的条目阈值 */
        const val HUBBLE_CACHE_MIN_SIZE_DEFAULT = 100

        /** 默认时间片 */
        const val TIME_SLICE_DEFAULT = 5

        /** 默认带宽值 */
        const val BAND_WIDTH_DEFAULT = 0.2F

        /** 默认Dns连接延时被认为是弱网的阈值 */
        const val DNS_DELAY_DEFAULT = 348L

        /** 默认与服务器socket连接的延时被认为是弱网的阈值 */
        const val CONNECT_DELAY_DEFAULT = 745L

        /** 默认与服务器http请求response出现延时为弱网的阈值 */
        const val HEADER_DELAY_DEFAULT = 728L
    }

    /**
     * Null until the first cloud push. It is then overwritten by each later push from the
     * subscription callback.
     */
    var config: HubbleConfigEntity? = null

    /**
     * The same pattern applies to every numeric getter below. For example, a bandWidth of 0 or -1
     * returns 0.2F, while 0.5 is returned unchanged.
     */
    fun getBandWidthConfig(): Float {
        return config?.run {
            val value = bandWidth.toFloat()
            if (value <= 0) {
                BAND_WIDTH_DEFAULT
            } else {
                value
            }
        } ?: BAND_WIDTH_DEFAULT
    }

    /**
     * Thresholds are compared against measured latencies elsewhere. A non-positive value would
     * make every request look weak or none, so it is replaced by the default.
     */
    fun getConnectDelayConfig(): Long {
        return config?.run {
            val value = connectDelay.toLong()
            if (value <= 0) {
                CONNECT_DELAY_DEFAULT
            } else {
                value
            }
        } ?: CONNECT_DELAY_DEFAULT
    }

    fun getDnsDelayConfig(): Long {
        return config?.run {
            val value = dnsDelay.toLong()
            if (value <= 0) {
                DNS_DELAY_DEFAULT
            } else {
                value
            }
        } ?: DNS_DELAY_DEFAULT
    }

    fun getHeaderDelayConfig(): Long {
        return config?.run {
            val value = headerDelay.toLong()
            if (value <= 0) {
                HEADER_DELAY_DEFAULT
            } else {
                value
            }
        } ?: HEADER_DELAY_DEFAULT
    }

    /**
     * A value such as 0 or -5 gives 100.
     */
    fun getHubbleCacheMinSize(): Int {
        return config?.run {
            val value = dbCacheMinSize.toInt()
            if (value <= 0) {
                //不合法，使用默认值
                HUBBLE_CACHE_MIN_SIZE_DEFAULT
            } else {
                value
            }
        } ?: HUBBLE_CACHE_MIN_SIZE_DEFAULT
    }

    fun getReportIntervalTime(): Long {
        return config?.run {
            val value = reportInterval.toLong()
            if (value <= 0) {
                //不合法，使用默认值
                HUBBLE_REPORT_INTERVAL_DEFAULT
            } else {
                value
            }
        } ?: HUBBLE_REPORT_INTERVAL_DEFAULT
    }

    fun getTimeSliceConfig(): Int {
        return config?.run {
            val value = timeSlice.toInt()
            if (value <= 0) {
                TIME_SLICE_DEFAULT
            } else {
                value
            }
        } ?: TIME_SLICE_DEFAULT
    }

    fun isHubbleOpen(): Boolean {
        // Unlike the numeric getters, this has no validity fallback. The default true applies only
        // while config is null; after that, the entity's isOpen alone decides.
        return config?.run { isOpen.toBoolean() } ?: HUBBLE_REPORT_IS_OPEN
    }


    //双重check加同步锁，防止重复订阅
    @Volatile
    var configSubscribed = false

    /**
     * The unlocked check skips the lock once subscribed. The locked recheck lets only one racing
     * caller through. The flag is set before create and subscribe run, so later calls return at
     * once whatever this call's outcome.
     */
    fun setCloudConfigCtrl(cloudConfigCtrl: CloudConfigCtrl, logger: Logger) {
        if (!configSubscribed) {
            synchronized(this) {
                if (configSubscribed) return
                configSubscribed = true
            }
            val cloudConfigService = cloudConfigCtrl.create(HubbleConfigService::class.java)
            cloudConfigService.getHubbleConfig().subscribe { it ->
                config = it
                // If getInstance yields null, the detector is not updated for this push. config is
                // still stored.
                WeakNetDetectManager.getInstance(logger)?.setHubbleOpen(isHubbleOpen())
                logger.d(
                    "HubbleLog",
                    "CloudConfig#HubbleConfigEntity: isOpen = ${config?.isOpen}，"
                            + " connectDelay = ${config?.connectDelay}"
                )
            }
        }
    }
}
