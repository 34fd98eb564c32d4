/*
 * When content changes, publishes the current sort-order setting and schedules a delayed message
 * with code 101 for the changed model type. The delay comes from timeInterval for that type.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import android.os.Message
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.model.BaseModel

internal suspend fun TimelineViewModel.onContentChangedTask(context: BaseModel<*>) {
    this.positiveOrderData.postValue(this.isPositiveOrderFromSetting())
    val type = context.modelType
    // Only one pending refresh message per model type.
    if (!this.handler.hasMessages(101, type)) {
        val message = Message.obtain().apply {
            what = 101
            // obj holds the model type so that hasMessages can find this pending message on later
            // calls.
            obj = type
        }
        val delayTime = this.timeInterval.getDelayTime(type)
        this.handler.sendMessageDelayed(message, delayTime)
        GLog.d(this.tag, "onContentChanged, modelType=$type, delayTime=$delayTime")
    } else {
        GLog.d(this.tag, CommonMathUtils.concat3("onContentChanged. modelType:", type, " is pending."))
    }
}
