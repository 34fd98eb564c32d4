/*
 * Registers itself with a host context in place of one OriginalReceiver and forwards broadcasts
 * only while checkOriginalReceiverActiveAction reports that subscription as active. A broadcast is
 * first posted to coordinatorHandler, where the activity check runs. It is then posted to
 * scheduler if one was set at registration, or otherwise back to coordinatorHandler. Both register
 * and unregister reject data whose hostId or receiver differ from the stub's, and both lock on
 * this instance so that isRegistered and scheduler change together.
 */
package com.oplus.gallery.foundation.uikit.broadcast.bus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import com.oplus.gallery.foundation.util.debug.GLog

class ProxyReceiver(
    val stubReceiver: OriginalReceiver,
    private val coordinatorHandler: Handler,
    internal val checkOriginalReceiverActiveAction: (receiver: OriginalReceiver) -> Boolean
) : BroadcastReceiver() {

    /**
     * Written under the lock during register and unregister but read in onReceive without it.
     */
    @Volatile
    internal var scheduler: Handler? = null

    @Volatile
    internal var isRegistered: Boolean = false

    companion object {
        private const val TAG = "ProxyReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Delivery already runs on coordinatorHandler because it is passed as the scheduler at
        // registration; posting again moves the activity check to a later message.
        coordinatorHandler.post {
            // 订阅仍活跃时，转发给真实的接收者
            if (checkOriginalReceiverActiveAction(stubReceiver)) {
                (scheduler ?: coordinatorHandler).post {
                    stubReceiver.receiver?.onReceive(context, intent)
                }
            }
        }
    }

    /**
     * 以代理身份注册广播，宿主id和接收者需与代理的一致
     */
    fun registerReceiver(
        receiverData: ReceiverData,
        flags: Int
    ) {
        if (receiverData.original.hostId != stubReceiver.hostId) {
            GLog.w(
                TAG, "[register] ${receiverData.original.hostId} is not match ${stubReceiver.hostId}"
            )
            return
        }
        if (receiverData.original.receiver != stubReceiver.receiver) {
            GLog.w(
                TAG, "[register] ${receiverData.original.receiver} is not match ${stubReceiver.receiver}"
            )
            return
        }
        synchronized(this) {
            // A cleared or missing host is replaced by the caller's, so a new context with the
            // same hostId can register.
            if (stubReceiver.host?.get() == null) {
                stubReceiver.host = receiverData.original.host
            }

            // With no live context, nothing is registered and isRegistered keeps its old value.
            stubReceiver.host?.get()?.run {
                registerReceiver(
                    this@ProxyReceiver, receiverData.filter,
                    receiverData.permission, coordinatorHandler,
                    flags
                )
                this@ProxyReceiver.isRegistered = true
                this@ProxyReceiver.scheduler = receiverData.scheduler
            }
        }
    }

    /**
     * 注销代理
     */
    fun unregisterReceiver(
        originalReceiver: OriginalReceiver
    ) {
        // Unlike registerReceiver, which only logs a mismatch, a null receiver or empty hostId
        // throws here.
        if (originalReceiver.receiver == null || TextUtils.isEmpty(originalReceiver.hostId)) {
            throw IllegalArgumentException("HostId and receiver are empty!")
        }
        val isMatch = if (TextUtils.equals(originalReceiver.hostId, stubReceiver.hostId) &&
            originalReceiver.receiver == stubReceiver.receiver
        ) {
            true
        } else {
            false
        }

        synchronized(this) {
            // 1、不匹配或未注册
            if (!isMatch || !isRegistered) {
                return
            }
            // 2、已注册按注销处理
            val hostContext = originalReceiver.host?.get() ?: stubReceiver.host?.get()
            if (hostContext == null) {
                GLog.w(TAG, "[unregister] context is null for ${stubReceiver.receiver}.")
                return
            }
            // If the platform call throws, the error is logged and isRegistered and scheduler keep
            // their values.
            runCatching {
                hostContext.unregisterReceiver(this)
                isRegistered = false
                scheduler = null
            }.onFailure { GLog.e(TAG, "[unregister] fail.", it) }
        }
    }
}
