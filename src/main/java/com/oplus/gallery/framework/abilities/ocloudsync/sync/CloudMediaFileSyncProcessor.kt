/*
 * Handles incoming push data messages that carry cloud sync commands. A SYNC command triggers a
 * normal sync and a FULL_SYNC command a full sync; both also set the need-fetch flag in
 * CloudStatusPref. The method returns true for any cloud push message, even one that fails to
 * parse or has an unsupported type. It returns false only when the content is not a cloud push
 * message.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.content.Context

import com.heytap.cloudkit.libsync.push.CloudPushMessage
import com.oplus.gallery.business_lib.api.IPushDM
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref

class CloudMediaFileSyncProcessor : IPushDM.IPushDataMessageProcessor {
    override fun process(context: Context, pushMessage: IPushDM.PushMessage): Boolean {
        val msgBody = pushMessage.content
        return if (OCloudSyncApi.isCloudPushMessage(msgBody)) {
            val pushMsg = OCloudSyncApi.parsePushMessage(msgBody)
            if (pushMsg != null) {
                when (pushMsg.handleType) {
                    CloudPushMessage.HandleType.SYNC -> {
                        GLog.d(TAG, "processCloudPushMessage do sync")
                        GallerySyncManager.getInstance().triggerSync()
                        // Set after starting the sync, in the same way in both supported branches.
                        CloudStatusPref.setNeedFetch(context, true)
                    }
                    CloudPushMessage.HandleType.FULL_SYNC -> {
                        GLog.d(TAG, "processCloudPushMessage do full sync")
                        GallerySyncManager.getInstance().triggerFullSync()
                        CloudStatusPref.setNeedFetch(context, true)
                    }
                    else -> {
                        GLog.w(TAG, "processMessage ${pushMsg.handleType} not supported")
                    }
                }
            } else {
                GLog.w(TAG, "processCloudPushMessage failed to parse message")
            }
            // The message counts as handled even after a parse failure or an unsupported type.
            true
        } else {
            false
        }
    }

    companion object {
        private const val TAG = "CloudMediaFileSyncProcessor"
    }
}
