/*
 * Unpacks IM notification configuration from a broadcast Bundle on the IM_NOTIFICATION_CONFIG
 * channel. process reads one parcelable under KEY_IM_NOTIFICATION_CONFIG and passes it to the
 * listener.
 */
package com.oplus.travelengine.databroadcast.business.imnotification.config

import android.content.Context
import android.os.Bundle
import com.oplus.travelengine.common.entity.ImNotificationConfig
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.databroadcast.DataBroadcastEnum
import com.oplus.travelengine.databroadcast.base.AbstractBaseProcessor

/**
 * description IM提示配置的处理器
 */
class ImNotificationConfigProcessor : AbstractBaseProcessor<ImNotificationConfigDataListener>() {
    override fun metaDataKey(): String {
        return DataBroadcastEnum.IM_NOTIFICATION_CONFIG.metaDataKey
    }

    override fun processorType(): Int {
        return DataBroadcastEnum.IM_NOTIFICATION_CONFIG.processorType
    }

    override fun process(
        context: Context,
        data: Bundle,
        listener: ImNotificationConfigDataListener?) {
        LogWrapper.d(TAG, "process")
        // Unlike the IM message processor, no default is substituted here, so a Bundle without the
        // key passes null to the listener.
        val config: ImNotificationConfig? = data.getParcelable(KEY_IM_NOTIFICATION_CONFIG)
        // With a null listener the call does nothing beyond the debug log.
        listener?.getImNotificationConfig(config)
    }

    companion object {
        private const val TAG: String = "ImNotificationConfigProcessor"

        /**
         * 支持im提示上报的配置数据
         */
        const val KEY_IM_NOTIFICATION_CONFIG: String = "KEY_IM_NOTIFICATION_CONFIG"
    }
}
