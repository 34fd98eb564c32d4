/*
 * Receives push data messages from the Heytap push SDK and passes them to PushManager off the
 * calling thread. processMessage first runs the superclass handling, then launches a coroutine on
 * AppScope with the IO dispatcher. A null message is ignored. Otherwise the message's global id
 * and content are wrapped into an IPushDM.PushMessage. Any exception from PushManager, including
 * the JSONException it declares, is caught and logged so it does not escape the coroutine.
 */
package com.oplus.gallery.framework.push

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import com.oplus.aiunit.vision.TextFormatter
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.business_lib.api.IPushDM
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryDataMessageCallbackService : DataMessageCallbackService() {

    override fun processMessage(context: Context?, dataMessage: DataMessage?) {
        super.processMessage(context, dataMessage)
        AppScope.launch(Dispatchers.IO) {
            dataMessage?.let {
                GLog.d(TAG, LogMessageBuilder.newLogBuilder("processMessage: ").append(it.globalId).toString())
                try {
                    // The global id becomes the key that PushManager later uses to find this
                    // message for event tracking.
                    val pushMessage = IPushDM.PushMessage(dataMessage.globalId, dataMessage.content)
                    PushManager.processMessage(applicationContext, dataMessage, pushMessage)
                } catch (e: Exception) {
                    GLog.e(TAG, TextFormatter.concatWithException("processMessage: err=", e))
                }
            }
        }
    }

    companion object {
        private const val TAG = "GalleryPushService"
    }
}
