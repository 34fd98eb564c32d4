/*
 * Routes the app's broadcast registrations through shared system receivers instead of registering
 * each receiver with its Context. The public register and unregister calls build an
 * OriginalReceiver key and post a message to DispatchHandler, which does all bookkeeping on one
 * background thread while holding a lock on this object. Filters made only of plain actions are
 * split per action into shared ActionReceivers, and any other filter gets its own ProxyReceiver.
 * ReceiverStore keeps host-to-receiver links and pending-removal marks, which isReceiverActive
 * checks so an unregister counts at once, before its queued message runs. The DEBUG_BROADCAST_BUS
 * property can bypass the bus or dump its state after each change.
 */
package com.oplus.gallery.foundation.uikit.broadcast.bus

import android.app.Activity
import android.app.ActivityManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.lang.ref.WeakReference

object BroadcastDispatcher {
    /**
     * Message codes for dispatchHandler: ADD carries a ReceiverData in obj with the registration
     * flags in arg1, and REMOVE carries an OriginalReceiver in obj.
     */
    private const val INTERNAL_MESSAGE_WHAT_ADD_RECEIVER = 0
    private const val INTERNAL_MESSAGE_WHAT_REMOVE_RECEIVER = 1

    // GProperty.DEBUG_BROADCAST_BUS 的取值
    private const val BROADCAST_BUS_OFF = -1
    /**
     * Any value other than BROADCAST_BUS_OFF keeps the bus active, but only this value also dumps
     * the tables after each add or remove.
     */
    private const val BROADCAST_BUS_DUMP = 1

    private const val LOG_TAG = "BroadcastDispatcher"
    private const val DUMP_TAG = "BroadcastBus"

    /**
     * Holds the host-id-to-receiver links and pending-removal marks; it is written from caller
     * threads by unregisterReceiverInternal and from the coordinator thread by the handlers.
     */
    private val receiverStore = ReceiverStore()
    /**
     * Actions each original receiver subscribed to through shared ActionReceivers, so removal
     * knows which ActionReceivers to detach it from.
     */
    private val originalReceiverActions = linkedMapOf<OriginalReceiver, MutableSet<String>>()
    /**
     * One shared ActionReceiver per action, permission and flags, so two receivers whose filters
     * hold the same action with the same permission and flags share one receiver.
     */
    private val actionReceivers = linkedMapOf<ActionReceiverProperties, ActionReceiver>()
    /**
     * A ProxyReceiver per original receiver, for filters that cannot be split by action.
     */
    private val proxyReceivers = linkedMapOf<OriginalReceiver, ProxyReceiver>()

    /**
     * Every add and remove message is handled one at a time on this thread's looper, so the maps
     * change in the order the calls were made.
     */
    private val coordinatorThread = CommonMathUtils.createHandlerThread("BroadcastCoordinatorThread")
    /**
     * Default scheduler when the caller passes none, so callbacks run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val dispatchHandler = DispatchHandler(coordinatorThread)

    /**
     * Lazy and nullable; when the service is missing, isReceiverActive treats every Service host
     * as not running.
     */
    private val activityManager by lazy {
        ContextGetter.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    }

    /**
     * True while the Activity lifecycle listener is added; it is only set or cleared inside the
     * synchronized handler blocks.
     */
    @Volatile
    private var listenerAttached = false // 仅在 dispatchHandler 中使用

    /**
     * When any Activity is destroyed, queues removal of every receiver that Activity hosted,
     * through the host-only key built by unregisterReceiver(Context).
     */
    private val activityLifecycleListenerAdapter = object : LifecycleListenerAdapter() {
        override fun onDestroyed(activity: Activity) {
            super.onDestroyed(activity)
            unregisterReceiver(activity)
        }
    }

    /**
     * Registers as not exported on Android T and later, where an export flag must be given; older
     * versions get flags 0.
     */
    fun registerReceiver(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter
    ): Intent? {
        return if (ApiLevelUtil.isAtLeastAndroidT()) {
            registerReceiver(context, receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(context, receiver, filter, null, null, 0)
        }
    }

    /**
     * While the bus is active this returns null, because registration happens later on the
     * coordinator thread and no sticky intent can be returned; the direct paths return the
     * Context's result.
     */
    fun registerReceiver(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter,
        broadcastPermission: String?,
        scheduler: Handler?,
        flags: Int
    ): Intent? {
        // 开关关闭，则直接注册
        if (GProperty.DEBUG_BROADCAST_BUS == BROADCAST_BUS_OFF) {
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags)
        }
        // Receiver 为空时直接注册，返回粘性广播
        if (receiver == null) {
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags)
        }
        val originalReceiver = OriginalReceiver(WeakReference(context), receiver)
        // The filter is copied so later changes by the caller do not affect the queued
        // registration; the host Context is held only weakly.
        val receiverData = ReceiverData(originalReceiver, IntentFilter(filter), broadcastPermission, scheduler ?: mainHandler)

        dispatchHandler.obtainMessage(INTERNAL_MESSAGE_WHAT_ADD_RECEIVER, flags, 0, receiverData).sendToTarget()
        return null
    }

    /**
     * Same as registerReceiver, but exported on Android T and later.
     */
    fun registerExportedReceiver(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter
    ): Intent? {
        return registerExportedReceiver(context, receiver, filter, null, null)
    }

    fun registerExportedReceiver(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter,
        broadcastPermission: String?,
        scheduler: Handler?
    ): Intent? {
        return if (ApiLevelUtil.isAtLeastAndroidT()) {
            registerReceiver(context, receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(context, receiver, filter, broadcastPermission, scheduler, 0)
        }
    }

    /**
     * Removes one receiver from one host.
     */
    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
        val originalReceiver = OriginalReceiver(WeakReference(context), receiver)
        unregisterReceiverInternal(originalReceiver)
    }

    /**
     * Host-only key: removes every receiver registered under this host.
     */
    fun unregisterReceiver(context: Context) {
        val originalReceiver = OriginalReceiver(host = WeakReference(context))
        unregisterReceiverInternal(originalReceiver)
    }

    /**
     * Receiver-only key: removes this receiver under whatever hosts it was registered with.
     */
    fun unregisterReceiver(receiver: BroadcastReceiver) {
        val originalReceiver = OriginalReceiver(receiver = receiver)
        unregisterReceiverInternal(originalReceiver)
    }

    /**
     * A key with no receiver, no host and no host id matches nothing, so it is rejected with a
     * warning.
     */
    internal fun unregisterReceiverInternal(originalReceiver: OriginalReceiver) {
        // 移除的对象为空
        if (originalReceiver.receiver == null && originalReceiver.host == null
            && TextUtils.isEmpty(originalReceiver.hostId)) {
            GLog.w(LOG_TAG, "[unregisterReceiverInternal] Parameter exception, meaningless unregistered receiver.")
            return
        }
        // 开关关闭，则直接注销
        if (GProperty.DEBUG_BROADCAST_BUS == BROADCAST_BUS_OFF) {
            val receiver = originalReceiver.receiver
            if (receiver != null) {
                originalReceiver.host?.get()?.unregisterReceiver(receiver)
            }
            return
        }

        // 先标注为待移除状态，再交由 dispatchHandler 异步移除
        if (receiverStore.markToPendingRemoval(originalReceiver)) {
            dispatchHandler.obtainMessage(INTERNAL_MESSAGE_WHAT_REMOVE_RECEIVER, originalReceiver)?.sendToTarget()
        }
    }

    /**
     * Logs the three tables and then the store's own dump, for the debug property.
     */
    private fun dump(reason: String) {
        GLog.d(DUMP_TAG, "====================<<dump from $reason>>======================")

        val infoBuilder = StringBuilder()
        infoBuilder.append(LogTextBuilderUtils.newLogBuilder("actionReceivers(").append(actionReceivers.size).append("):").toString())
        infoBuilder.append("\r\n")
        for (entry in actionReceivers.entries) {
            val key = entry.key
            val value = entry.value
            infoBuilder.append(LogTextBuilderUtils.newLogBuilder("actionReceiver=(").append(key.action).append(" ").append(key.permission)
                .append(" ").append(key.flags).append(") isRegistered=").append(value.isRegistered).toString())
            infoBuilder.append("\r\n")
        }
        GLog.d(DUMP_TAG, infoBuilder.toString())

        infoBuilder.clear()
        infoBuilder.append("originalReceiverActions(" + originalReceiverActions.size + "):")
        infoBuilder.append("\r\n")
        for (entry in originalReceiverActions.entries) {
            val key = entry.key
            val value = entry.value
            infoBuilder.append(LogTextBuilderUtils.newLogBuilder("originalReceiver=(").append(key.hostId).append(" : ").append(key.receiver)
                .append(") actions(").append(value.size).append(") [").toString())
            value.joinTo(infoBuilder)
            infoBuilder.append("]")
            infoBuilder.append("\r\n")
        }
        GLog.d(DUMP_TAG, infoBuilder.toString())

        infoBuilder.clear()
        infoBuilder.append("proxyReceivers(" + proxyReceivers.size + "):")
        infoBuilder.append("\r\n")
        for (entry in proxyReceivers.entries) {
            val key = entry.key
            val value = entry.value
            infoBuilder.append(LogTextBuilderUtils.newLogBuilder("proxyReceiver=(").append(key.hostId).append(" : ").append(key.receiver)
                .append(") isRegistered=").append(value.isRegistered).toString())
            infoBuilder.append("\r\n")
        }
        GLog.d(DUMP_TAG, infoBuilder.toString())

        receiverStore.dump()
    }

    /**
     * Runs on the coordinator thread under the object lock. It drops registrations with no host
     * id, no receiver, or an inactive key, then adds the receiver to shared ActionReceivers or its
     * ProxyReceiver and links it to its host in receiverStore.
     */
    private fun handleRegisterReceiver(data: ReceiverData, flags: Int) {
        // 不能为 null，否则无法建立索引
        if (TextUtils.isEmpty(data.original.hostId)) {
            GLog.w(LOG_TAG, "[handleRegisterReceiver] Host is null.")
            return
        }
        // 不能为 null，否则无法注册
        if (data.original.receiver == null) {
            GLog.w(LOG_TAG, "[handleRegisterReceiver] Receiver is null.")
            return
        }
        // 检测接收器是否有效，不有效者则忽略
        if (!isReceiverActive(data.original)) {
            GLog.w(LOG_TAG, "[handleRegisterReceiver] Original receiver inactive.")
            return
        }
        // 判断是否需要使用代理
        val filter = data.filter
        // A shared ActionReceiver is keyed only by action, permission and flags, so a filter with
        // a priority, with data rules or with no actions needs a proxy. A priority-0 filter with
        // actions A and B and no data joins two shared receivers; adding a data scheme sends it to
        // a proxy.
        val useProxy = (filter.priority != 0
            || filter.countActions() == 0
            || filter.countDataPaths() != 0
            || filter.countDataTypes() != 0
            || filter.countDataAuthorities() != 0
            || filter.countDataSchemes() != 0)
        if (!useProxy) {
            filter.actionsIterator()?.let { actionsIterator ->
                while (actionsIterator.hasNext()) {
                    val action = actionsIterator.next()
                    // 记录原始接收器所订阅的 action
                    originalReceiverActions.getOrPut(data.original) { linkedSetOf() }.add(action)
                    val actionReceiverProperties = ActionReceiverProperties(action, data.permission, flags)
                    // Reuses the ActionReceiver for this key or creates and stores one;
                    // isReceiverActive is passed in as the check for live receivers.
                    val actionReceiver =
                        actionReceivers[actionReceiverProperties] ?: ActionReceiver(
                            actionReceiverProperties,
                            dispatchHandler,
                            ::isReceiverActive
                        ).also{
                            actionReceivers[actionReceiverProperties] = it
                        }
                    actionReceiver.addReceiver(data)
                }
            }
        } else {
            // One proxy per original key; a second registration of the same key with a complex
            // filter is passed to the same proxy.
            var proxyReceiver = proxyReceivers[data.original]
            if (proxyReceiver == null) {
                proxyReceiver = ProxyReceiver(
                    data.original,
                    dispatchHandler,
                    ::isReceiverActive
                )
                proxyReceivers[data.original] = proxyReceiver
            }
            proxyReceiver.registerReceiver(data, flags)
        }
        // 将 receiver 与 host 关联保存
        receiverStore.collectReceiver(data.original.hostId!!, data.original.receiver)
    }

    /**
     * Also given as a callback to ActionReceiver and ProxyReceiver. It is false for an empty key,
     * a key marked for removal, a collected host, a finishing or destroyed Activity, or a Service
     * not found among running services. Any other living host, such as an Application, gives true.
     */
    internal fun isReceiverActive(receiver: OriginalReceiver): Boolean {
        if (receiver.receiver == null && TextUtils.isEmpty(receiver.hostId)) {
            return false
        }
        // 是否已经置为待移除状态
        if (receiverStore.isPendingRemoval(receiver)) {
            return false
        }
        when (val h = receiver.host?.get()) {
            null -> {
                return false
            }

            is Activity -> {
                if (h.isFinishing || h.isDestroyed) {
                    return false
                }
            }

            is Service -> {
                val service = h
                // Any failure while querying running services is logged and counts as inactive.
                val r = runCatching {
                    val serviceName = service.javaClass.name
                    activityManager
                        ?.getRunningServices(Int.MAX_VALUE)
                        ?.any { it.service.className == serviceName } == true
                }
                r.exceptionOrNull()?.let {
                    GLog.e(LOG_TAG, Log.getStackTraceString(it))
                }
                return r.getOrDefault(false)
            }
        }
        return true
    }

    /**
     * Three key shapes: host and receiver remove that exact pair; receiver-only removes every
     * entry with that receiver under any host; host-only expands into one full key per receiver
     * stored under the host and calls itself for each.
     */
    private fun removeOriginalReceiver(receiver: OriginalReceiver) {
        if (receiver.receiver != null) {
            if (!TextUtils.isEmpty(receiver.hostId)) {
                removeActionReceivers(receiver)

                removeProxyReceiver(receiver)
            } else {
                // 无法取到宿主时，遍历移除与相同 receiver 的订阅记录
                val actionReceiversTmp = mutableMapOf<OriginalReceiver, MutableSet<String>>()
                for (entry in originalReceiverActions.entries) {
                    if (entry.key.receiver == receiver.receiver) {
                        actionReceiversTmp[entry.key] = entry.value
                    }
                }
                for (entry in actionReceiversTmp.entries) {
                    removeActionReceivers(entry.key)
                }

                val proxyReceiversTmp = mutableMapOf<OriginalReceiver, ProxyReceiver>()
                for (entry in proxyReceivers.entries) {
                    if (entry.key.receiver == receiver.receiver) {
                        proxyReceiversTmp[entry.key] = entry.value
                    }
                }
                for (entry in proxyReceiversTmp.entries) {
                    removeProxyReceiver(entry.key)
                }
            }
        } else {
            // receiver 为空时，清理该 host 下所有的接收器
            val hostId = receiver.hostId
            if (!TextUtils.isEmpty(hostId)) {
                // A host with no stored receivers gives null, so there is nothing to remove.
                val receivers = receiverStore.getReceivers(hostId!!)
                receivers?.forEach { appReceiver ->
                    val tmpOriginalReceiver = OriginalReceiver(receiver.host, hostId, appReceiver)
                    removeOriginalReceiver(tmpOriginalReceiver)
                }
            }
        }
    }

    /**
     * Takes the key's recorded actions, then detaches it from every ActionReceiver with that
     * action, whatever its permission and flags. An ActionReceiver that is no longer registered is
     * dropped from the table. Both hostId and receiver are non-null here, because each key in
     * originalReceiverActions passed those checks in handleRegisterReceiver.
     */
    private fun removeActionReceivers(receiver: OriginalReceiver) {
        originalReceiverActions.remove(receiver)?.forEach { action->
            val actionReceiversTmp = mutableMapOf<ActionReceiverProperties, ActionReceiver>()
            for (entry in actionReceivers.entries) {
                if (entry.key.action == action) {
                    actionReceiversTmp[entry.key] = entry.value
                }
            }
            for (entry in actionReceiversTmp.entries) {
                entry.value.removeReceiver(receiver)
                if (!entry.value.isRegistered) {
                    actionReceivers.remove(entry.key)
                }
                receiverStore.removeReceiver(receiver.hostId!!, receiver.receiver!!)
            }
        }
    }

    /**
     * The proxy and its host link are dropped only once the proxy reports it is no longer
     * registered.
     */
    private fun removeProxyReceiver(receiver: OriginalReceiver) {
        val proxyReceiver = proxyReceivers[receiver]
        if (proxyReceiver != null) {
            proxyReceiver.unregisterReceiver(receiver)
            if (!proxyReceiver.isRegistered) {
                proxyReceivers.remove(receiver)
                receiverStore.removeReceiver(receiver.hostId!!, receiver.receiver!!)
            }
        }
    }

    /**
     * Handles both message types under a lock on BroadcastDispatcher, so each add or remove
     * updates the tables as one step.
     */
    private class DispatchHandler(coordinatorThread: HandlerThread)
        : Handler(coordinatorThread.looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                INTERNAL_MESSAGE_WHAT_ADD_RECEIVER -> synchronized(BroadcastDispatcher) {
                    (msg.obj as? ReceiverData)?.let { data ->
                        val flags = msg.arg1
                        handleRegisterReceiver(data, flags)
                        // 强绑定宿主与接收器的关联关系
                        // 当宿主销毁时，同步销毁接收器
                        if (!listenerAttached && receiverStore.hasReceiver()) {
                            val host = data.original.host?.get()
                            if (host is Activity) {
                                listenerAttached = true
                                ActivityLifecycle.addListener(activityLifecycleListenerAdapter)
                            }
                        }
                        if (GProperty.DEBUG_BROADCAST_BUS == BROADCAST_BUS_DUMP) {
                            dump("add receiver")
                        }
                    }
                }

                INTERNAL_MESSAGE_WHAT_REMOVE_RECEIVER -> synchronized(BroadcastDispatcher) {
                    (msg.obj as? OriginalReceiver)?.let { receiver ->
                        // 仅在 host 下仍有接收器时移除
                        if (receiverStore.hasReceiver(receiver.hostId)) {
                            removeOriginalReceiver(receiver)
                            // Once the store is empty the lifecycle listener is taken off, so a
                            // later Activity registration adds it again.
                            if (listenerAttached && !receiverStore.hasReceiver()) {
                                listenerAttached = false
                                ActivityLifecycle.removeListener(activityLifecycleListenerAdapter)
                            }
                        }
                        // The mark is cleared in every case, so it does not make a later
                        // registration of the same key look inactive.
                        receiverStore.clearPendingRemoval(receiver)
                        if (GProperty.DEBUG_BROADCAST_BUS == BROADCAST_BUS_DUMP) {
                            dump("remove receiver")
                        }
                    }
                }

                else -> super.handleMessage(msg)
            }
        }
    }
}
