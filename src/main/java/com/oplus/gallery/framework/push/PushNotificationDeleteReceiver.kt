/*
 * Handles the broadcast sent when a push notification is deleted. For the PUSH_NOTIFICATION_DELETE
 * action it reports a delete event for the intent's message_id and then drops that message from
 * PushManager's pending store. A null context, a null intent or any other action is ignored.
 */
package com.oplus.gallery.framework.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oplus.gallery.business_lib.api.IPushDM
import com.oplus.gallery.foundation.util.systemcore.IntentUtils

class PushNotificationDeleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (context) {
        null -> {}
        else -> when (intent) {
            null -> {}
            else -> {
                if ("com.oplus.gallery.action.PUSH_NOTIFICATION_DELETE" == intent.action) {
                    val messageId = IntentUtils.getStringExtra(intent, "message_id")
                    PushManager.also {
                        it.trackEvent(context, IPushDM.PushEvent.PUSH_DELETE, messageId)
                        // Removal must come after trackEvent, because trackEvent needs the pending
                        // message. In the reverse order the delete statistic would never be sent.
                        if (messageId != null) it.removeMessage(messageId)
                    }
                }
            }
        }
        }
    }
}
