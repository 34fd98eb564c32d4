/*
 * Turns an IM navigation broadcast Bundle into a listener callback. The base processor routes it
 * through the IM_NOTIFICATION meta-data key and type. process reads a status code and a parcelable
 * details object, then forwards both to the listener.
 */
package com.oplus.travelengine.databroadcast.business.imnotification

import android.content.Context
import android.os.Bundle
import com.oplus.travelengine.common.entity.ImNaviMessageDetails
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.databroadcast.DataBroadcastEnum
import com.oplus.travelengine.databroadcast.base.AbstractBaseProcessor

/**
 * description IM处理器
 */
class ImNotificationProcessor : AbstractBaseProcessor<ImNaviMessageListener>() {
    override fun metaDataKey(): String {
        return DataBroadcastEnum.IM_NOTIFICATION.metaDataKey
    }

    override fun processorType(): Int {
        return DataBroadcastEnum.IM_NOTIFICATION.processorType
    }

    override fun process(context: Context, data: Bundle, listener: ImNaviMessageListener?) {
        LogWrapper.d(TAG, "process")
        // getInt returns 0 when the key is absent, so a missing code reaches the listener as 0.
        val imCode = data.getInt(KEY_IM_NOTIFICATION_CODE)
        val details = data.getParcelable<ImNaviMessageDetails>(KEY_IM_NOTIFICATION_DETAILS)
        // Missing details are replaced by a new ImNaviMessageDetails, so the listener never gets
        // null details.
        listener?.onImNaviMessage(imCode, details ?: ImNaviMessageDetails())
    }

    companion object {
        private const val TAG: String = "ImNotificationProcessor"

        /**
         * Im提示上报的状态码
         */
        const val KEY_IM_NOTIFICATION_CODE: String = "KEY_IM_NOTIFICATION_CODE"

        /**
         * Im提示上报的详细信息
         */
        const val KEY_IM_NOTIFICATION_DETAILS: String = "KEY_IM_NOTIFICATION_DETAILS"
    }
}
