/*
 * Converts a navigation address to a notion and roams it inside checkServiceConnected's success
 * callback; if binding fails or the check throws, the listener receives status -1000 with
 * StatusCode's message for it.
 */
package com.oplus.travelengine.engine

import android.content.Context
import com.oplus.travelengine.common.StatusCode
import com.oplus.travelengine.common.entity.AddressInfo
import com.oplus.travelengine.listener.RoamStatusListener

/**
 * 处理 Notion 流转的引擎
 */
object NotionEngine : BaseNotionEngine() {

    /**
     * 将导航地址转换为 Notion 后进行流转
     */
    fun roamNaviAddress(context: Context, info: AddressInfo?, statusListener: RoamStatusListener) {
        checkServiceConnected(context, {
            val notion = addressToNotion(info)
            roamNotion(context, notion, statusListener)
            release()
        }, {
            statusListener.onResult(-1000, StatusCode.getMessage(-1000))
            release()
        })
    }

}
