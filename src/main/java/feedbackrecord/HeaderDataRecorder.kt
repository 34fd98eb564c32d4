/*
 * Turns selected request header values into a JSON object and dispatches it as a HeaderEvent on
 * the header channel. A key missing from the map yields null, and JSONObject.put with null removes
 * that key, so the event leaves the field out. A JSONException is logged, not thrown.
 */
package feedbackrecord

import android.content.Context
import com.customer.feedback.sdk.util.HeaderInfoHelper
import com.customer.feedback.sdk.util.LogUtil
import feedbackevent.EventChannels
import feedbackevent.EventDispatcher
import feedbackevent.HeaderEvent
import org.json.JSONException
import org.json.JSONObject

open class HeaderDataRecorder (context: Context) {
    /**
     * Keeping the application context stops the recorder from holding on to an Activity.
     */
    var context: Context = context.applicationContext

    /**
     * Record header data. 记录 Header 数据
     */
    fun recordHeaderData(map: Map<String, String>) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("openId", map["FB-VAID"])
            jsonObject.put("brand", map["FB-BRAND"])
            jsonObject.put("model", map["FB-MODEL"])
            jsonObject.put("os", HeaderInfoHelper.getVersion())
            EventDispatcher.dispatch(EventChannels.header, HeaderEvent(jsonObject))
        } catch (e: JSONException) {
            LogUtil.e("feedbacke.feedbackc", "recordHeaderData: ${e.message}")
        }
    }
}
