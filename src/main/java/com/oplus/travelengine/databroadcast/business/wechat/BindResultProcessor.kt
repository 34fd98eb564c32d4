/*
 * Reports a WeChat bind result from a broadcast Bundle. process reads the integer under the
 * bindResult key and passes it to the callback with an empty message and a null third argument.
 */
package com.oplus.travelengine.databroadcast.business.wechat

import android.content.Context
import android.os.Bundle
import com.oplus.travelengine.databroadcast.DataBroadcastEnum
import com.oplus.travelengine.databroadcast.base.AbstractBaseProcessor

class BindResultProcessor : AbstractBaseProcessor<ResultCallback>() {
    override fun metaDataKey(): String {
        return DataBroadcastEnum.WECHAT_BIND_NOTIFY.metaDataKey
    }

    override fun processorType(): Int {
        return DataBroadcastEnum.WECHAT_BIND_NOTIFY.processorType
    }

    override fun process(context: Context, data: Bundle, callback: ResultCallback?) {
        // A missing key reads as 0.
        val bindResult = data.getInt(KEY_BIND_RESULT_CODE)
        callback?.onResult(bindResult, "", null)
    }

    companion object {
        private const val KEY_BIND_RESULT_CODE: String = "bindResult"
    }
}
