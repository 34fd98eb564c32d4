/*
 * Starts the Heytap push SDK, gets and caches the registration id, sends incoming data messages to
 * registered processors and reports show, click and delete statistics. getRegisterId calls init
 * itself before it registers. processMessage stores each message by id in pendingMessages, so
 * trackEvent can later give the original DataMessage to statisticEvent. removeMessage drops a
 * message after its notification is deleted.
 */
package com.oplus.gallery.framework.push

import android.content.Context
import android.os.ConditionVariable
import androidx.annotation.WorkerThread
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.heytap.msp.push.mode.DataMessage
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.api.IPushDM
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import org.json.JSONException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

internal object PushManager {

    private const val TAG = "PushManager"

    /**
     * This is set only after HeytapPushManager.init returns. It stays false when open network use
     * is not allowed, so a later init call tries again.
     */
    private var initialized = false
    /**
     * The set ignores a processor that is already present, and processMessage can iterate it while
     * addProcessor adds more.
     */
    private val processors = CopyOnWriteArraySet<IPushDM.IPushDataMessageProcessor>()

    fun addProcessor(processor: IPushDM.IPushDataMessageProcessor) {
        processors.add(processor)
    }

    /**
     * Synchronized so that a second caller waits for the first registration and then reads the
     * cached preference instead of registering again.
     */
    @Synchronized
    @WorkerThread
    fun getRegisterId(): String? {
        var id = ComponentPrefUtils.getStringPref(ContextGetter.context, "register_id", null)
        if (id == null) {
            val context = ContextGetter.context
            // init may skip the SDK setup when network use is not allowed, and registration is
            // still tried after that.
            init(context)
            val latch = ConditionVariable()
            HeytapPushManager.register(context, PushConstants.APP_KEY, PushConstants.APP_SECRET, object : ICallBackResultService {
                override fun onRegister(errCode: Int, id0: String?) {
                    GLog.d(TAG, "onRegister: $errCode $id0")
                    // Only success with a non-empty id opens the latch. On any other result the
                    // caller waits the full timeout and gets null.
                    if (errCode == 0 && !id0.isNullOrEmpty()) {
                        ComponentPrefUtils.setStringPref(context, "register_id", id0)
                        id = id0
                        latch.open()
                    }
                }

                override fun onUnRegister(errCode: Int) {
                }

                override fun onSetPushTime(errCode: Int, id0: String?) {
                }

                override fun onGetPushStatus(errCode: Int, status: Int) {
                }

                override fun onGetNotificationStatus(errCode: Int, status: Int) {
                }

                override fun onError(errCode: Int, id0: String?) {
                }
            })
            // Waits up to 10,000 ms and returns early once the latch opens. If the callback
            // arrives after the timeout, the id is still saved to preferences for the next call.
            latch.block(10 * 1000L)
        }
        return id
    }


    fun init(context: Context) {
        if (initialized) return
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            GLog.d(TAG, "init: network not allowed, skip")
            return
        }
        GTrace.trace("initPushManager") {
            HeytapPushManager.init(context, false)
        }
        initialized = true
    }

    /**
     * trackEvent reports nothing for any PushEvent that is missing from this map.
     */
    private val eventNames = mapOf(
        IPushDM.PushEvent.PUSH_SHOW to "push_show",
        IPushDM.PushEvent.PUSH_CLICK to "push_click",
        IPushDM.PushEvent.PUSH_DELETE to "push_delete"
    )

    private val pendingMessages = ConcurrentHashMap<String, DataMessage>()

    @Throws(JSONException::class)
    fun processMessage(context: Context, dataMessage: DataMessage, pushMessage: IPushDM.PushMessage) {
        GLog.d(TAG, "processMessage: dataMessage = $dataMessage")
        // The message is stored before the processors run, so it can be tracked even when no
        // processor handles it. A repeated id replaces the earlier message.
        pendingMessages[pushMessage.id] = dataMessage

        // The first processor that returns true handles the message. CopyOnWriteArraySet keeps insertion
        // order, so processors added earlier are asked first.
        val processor = processors.firstOrNull { it.process(context, pushMessage) }
        if (processor != null) {
            GLog.d(TAG, "processMessage: processed by: $processor")
        } else {
            GLog.w(TAG, "processMessage: no processor match")
        }
    }

    fun removeMessage(messageId: String) {
        pendingMessages.remove(messageId)
    }

    fun trackEvent(context: Context, event: IPushDM.PushEvent, messageId: String?) {
        // A null messageId, or an id with no stored message, means no statistic is sent.
        val eventName = eventNames[event] ?: return
        val pushMessage = messageId?.let { pendingMessages[it] }
        if (pushMessage != null) {
            HeytapPushManager.statisticEvent(context, eventName, pushMessage)
        }
    }
}
