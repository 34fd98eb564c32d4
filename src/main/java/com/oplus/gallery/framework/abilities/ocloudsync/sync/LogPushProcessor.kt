/*
 * Handles push data messages that ask to enable log upload. process claims a message by returning
 * true when its content contains the action marker. The message is then parsed with Gson into
 * CloudPushLogMsg. A PushReportTask runs on the IO dispatcher only when the message's tracePkg
 * equals the CloudKit log package.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.content.Context
import com.google.gson.Gson
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil
import com.heytap.cloudkit.libcommon.log.CloudPushLogMsg
import com.oplus.aiunit.vision.PushReportTask
import com.oplus.gallery.business_lib.api.IPushDM
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogPushProcessor : IPushDM.IPushDataMessageProcessor {
    companion object {
        private const val TAG = "LogPushProcessor"
    }

    override fun process(context: Context, pushMessage: IPushDM.PushMessage): Boolean {
        val message = pushMessage.content
        // A plain substring check on the raw content, not a JSON parse; any other message returns
        // false.
        if (message.contains("\"action\":\"enable_log_upload")) {
            // The context argument is ignored; ContextGetter.context is passed on instead.
            processLogPushMessage(ContextGetter.context, message)
            return true
        }
        return false
    }

    private fun processLogPushMessage(context: Context, message: String) {
        GLog.d(TAG, "processLogPushMessage")
        val pushLogMsg = Gson().fromJson(message, CloudPushLogMsg::class.java)
        val bizPkg = pushLogMsg.content.tracePkg
        // A package mismatch still returns true from process, because the message was already
        // claimed.
        if (CloudKitLogUtil.getCloudKitLogPkg() == bizPkg) {
            AppScope.launch(Dispatchers.IO) {
                PushReportTask(context).run()
            }
        }
    }
}
