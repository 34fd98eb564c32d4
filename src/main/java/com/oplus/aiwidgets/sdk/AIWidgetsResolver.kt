/*
 * Connects to a remote widget provider service, asks it which widgets apply to a list of content
 * URIs, and launches the widget the user picks. The constructor binds the service, and the
 * connection callback stores the binder proxy that every remote call goes through.
 * registerCallback has to succeed first, because queries need a registered client id. Each query's
 * URI list is kept in queryUriLists under its query id; callbacks, cancel and teardown remove it,
 * and start or getIntentResolverParam read it. release unregisters all clients, unbinds the
 * service and shuts down the executor.
 */
package com.oplus.aiwidgets.sdk

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import com.oplus.aiwidgets.sdk.data.AIWidgetDataBase
import com.oplus.aiwidgets.sdk.data.AIWidgetInfo
import com.oplus.aiwidgets.sdk.data.AIWidgetMessage
import com.oplus.aiwidgets.sdk.data.AIWidgetRequest
import com.oplus.aiwidgets.sdk.data.AIWidgetResponse
import com.oplus.aiwidgets.sdk.data.UriDataInfo
import com.oplus.aiwidgets.sdk.track.trackClick
import com.oplus.aiwidgets.sdk.utils.IdConvertUtil
import java.io.Serializable
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import java.util.stream.Collectors

class AIWidgetsResolver(
    private val appContext: Context,
    private val serviceStatusListener: IServiceStatusListener
) {

    /**
     * Binder proxy set and cleared by serviceConnection under the resolver's monitor. It is null
     * before the connection, after a disconnect and after release, and register, unregister, query
     * and cancel each check it first.
     */
    private var provider: IAIWidgetProvider? = null

    /**
     * Set only when bindService succeeds, so release unbinds just once and only after a successful
     * bind.
     */
    private var bound = false

    // map of request-id -> uri list
    private val queryUriLists = ConcurrentHashMap<Long, List<UriDataInfo>>()

    // map of client-id -> query id sequence of that client
    private val clientSequences = ConcurrentHashMap<Long, AtomicLong>()

    /**
     * Lazy single-thread executor: init creates it and release shuts it down.
     */
    private val executorLazy = lazy { Executors.newSingleThreadExecutor() }
    private fun getExecutor(): ExecutorService { return executorLazy.value }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, binder: IBinder?) {
            Log.d(TAG, "onServiceConnected, componentName ${componentName} binder ${binder}")
            // Locks the same monitor as the @Synchronized methods, so provider cannot change in
            // the middle of register, unregister or release.
            synchronized(this@AIWidgetsResolver) {
                provider = IAIWidgetProvider.Stub.asInterface(binder)
            }
            serviceStatusListener.onServiceConnected()
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            Log.d(TAG, "onServiceDisconnected, componentName ${componentName}")
            synchronized(this@AIWidgetsResolver) {
                provider = null
            }
            serviceStatusListener.onServiceDisconnected()
        }
    }

    init {
        getExecutor()
        Log.d(TAG, "bindAIWidgetService")
        val intent = Intent()
        intent.component =
            ComponentName("com.oplus.aiwidgets", "com.oplus.aiwidgets.service.AIWidgetProviderService")
        intent.action = "ACTION_GET_PROVIDER"
        // BIND_AUTO_CREATE starts the service if needed. onServiceConnected arrives later, so
        // right after construction provider is still null and registerCallback returns -1 until
        // the connection is made.
        val result = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        bound = result
        Log.d(TAG, "bindAIWidgetService = $result")
    }

    @Synchronized
    fun release() {
        // unregisterCallback removes entries from clientSequences during this loop, which
        // ConcurrentHashMap iteration allows. The loop must run before provider is cleared,
        // because unregisterCallback returns early when provider is null.
        if (!clientSequences.isEmpty()) {
            for ((key, value) in clientSequences) {
                unregisterCallback(key)
            }
            clientSequences.clear()
        }
        // Cleared here so that later calls fail fast on the null check, with no wait for a
        // disconnect callback.
        provider = null
        if (bound) {
            bound = false
            appContext.unbindService(serviceConnection)
        }
        queryUriLists.clear()
        getExecutor().shutdown()
        Log.d(TAG, "service released")
    }

    @Synchronized
    fun registerCallback(callback: IResolverCallback): Long {
        if (provider == null) {
            Log.e(TAG, "setup: aiWidgetProvider is null")
            return -1L
        }
        var clientId: Long = 0
        try {
            // Wraps the caller's callback in a binder stub that filters events against
            // queryUriLists before forwarding them.
            clientId = provider?.setup(object : IAIWidgetResolverCallback.Stub(), IResolverCallback {
                override fun onAbort(queryId: Long, message: AIWidgetMessage?) {
                    queryUriLists.remove(queryId)
                    callback.onAbort(queryId, message)
                }

                // Forwards only if the query still had a stored list, so a cancelled or torn-down
                // query reports no completion.
                override fun onComplete(queryId: Long, message: AIWidgetMessage?) {
                    val data = queryUriLists.remove(queryId)
                    data?.let {
                        callback.onComplete(queryId, message)
                    }
                }

                // An error or refresh drops every pending query of every client in this resolver,
                // not just one.
                override fun onError(errorCode: Int) {
                    queryUriLists.clear()
                    callback.onError(errorCode)
                }

                override fun onRefresh() {
                    queryUriLists.clear()
                    callback.onRefresh()
                }

                override fun onResponse(queryId: Long, infos: List<AIWidgetInfo>?, responses: List<AIWidgetResponse>?) {
                    // Responses for ids that are no longer pending (cancelled, completed or
                    // cleared) are logged with the current keys and then dropped.
                    if (queryUriLists.containsKey(queryId)) {
                        callback.onResponse(queryId, infos, responses)
                    } else {
                        val keys = Collections.list(queryUriLists.keys())
                        Log.w(TAG, "response ignored $queryId, ${keys.joinToString(",", "[", "]")}")
                    }
                }
            }) ?: 0L
            // Only positive ids are stored, and each seeds its own query sequence. For example,
            // client 7 issues query ids 8, 9, 10 and so on.
            if (clientId > 0) {
                clientSequences[clientId] = AtomicLong(clientId)
            }
            Log.d(TAG, "setup with $clientId")
        } catch (e: RemoteException) {
            Log.e(TAG, "setup: error ${e.message}")
            clientId = -1L
        }
        return clientId
    }

    @Synchronized
    fun unregisterCallback(clientId: Long) {
        if (provider == null) {
            Log.e(TAG, "teardown: aiWidgetProvider is null")
            return
        }
        if (!clientSequences.containsKey(clientId)) {
            Log.e(TAG, "teardown with invalid client $clientId")
            return
        }
        Log.d(TAG, "teardown and unbind service $clientId")
        try {
            // Matching ids are collected first and removed afterwards; client ownership is decided
            // by IdConvertUtil.checkSameClient.
            val batchIds = mutableMapOf<Long, List<UriDataInfo>>()
            for ((id, uris) in queryUriLists) {
                if (IdConvertUtil.checkSameClient(id, clientId)) {
                    batchIds[id] = uris
                }
            }
            batchIds.forEach {
                queryUriLists.remove(it.key)
            }
            // Local state is cleared before the remote teardown, so the client is gone locally
            // even if teardown throws.
            clientSequences.remove(clientId)
            provider?.teardown(clientId)
        } catch (e: RemoteException) {
            Log.e(TAG, "teardown: error ${e.message}")
        }
    }

    @JvmOverloads
    fun queryWidgets(clientId: Long,
                     languageType: String,
                     uriList: List<UriDataInfo>?,
                     options: Bundle? = null): Long {
        // Error returns: -5 for a null or empty URI list, -6 when not connected, -1 for an
        // unregistered client.
        if (uriList == null || uriList.isEmpty()) {
            Log.e(TAG, "query widgets uriList is empty!")
            return -5L
        }
        if (provider == null) {
            Log.e(TAG, "queryWidgets: aiWidgetProvider is null")
            return -6L
        }
        if (!clientSequences.containsKey(clientId)) {
            Log.e(TAG, "invalid client id")
            return -1L
        }

        val invoker = appContext.applicationContext.packageName
        // incrementAndGet on the client's counter gives ids unique within that client. For client
        // 7 after two queries, the next id is 10.
        val sequence: Long = clientSequences[clientId]?.incrementAndGet() ?: 0
        Log.d(TAG, "queryWidgets sid ${sequence}, pkg ${invoker}, data ${uriList}")

        if (sequence > 0) {
            // The copy keeps later changes to the caller's list out of the stored query data.
            val uriListCopy = ArrayList(uriList)
            queryUriLists[sequence] = uriListCopy
            // query ai widgets
            getExecutor().run {
                // generate data base before send to aiservice
                val dataBase = mutableListOf<AIWidgetDataBase>()
                for (uriData in uriListCopy) {
                    // Each URI is wrapped with the context into an AIWidgetDataBase before the
                    // request is built.
                    dataBase.add(AIWidgetDataBase(appContext, uriData))
                }
                val request = AIWidgetRequest(invoker, languageType, dataBase, options)
                try {
                    provider?.queryWidgets(sequence, request)
                } catch (e: RemoteException) {
                    Log.e(TAG, "queryWidgets: error ${e.message}")
                    // A failed send removes the stored list, so the returned id no longer counts
                    // as pending and its callbacks are filtered out.
                    queryUriLists.remove(sequence)
                }
            }
        }
        return sequence
    }

    /**
     * Not synchronized; it relies on queryUriLists being a concurrent map.
     */
    fun cancel(queryId: Long) {
        if (provider == null) {
            Log.e(TAG, "abort: aiWidgetProvider is null")
            return
        }
        if (!queryUriLists.containsKey(queryId)) {
            Log.w(TAG, "no need to cancel $queryId")
            return
        }
        try {
            Log.d(TAG, "cancel $queryId")
            // The entry is removed before the remote cancel, so any late onResponse or onComplete
            // for this id is dropped by the callback filter.
            queryUriLists.remove(queryId)
            provider?.cancel(queryId)
        } catch (e: RemoteException) {
            Log.e(TAG, "abort: error ${e.message}")
        }
    }

    /**
     * Fills in the caller's intent instead of launching it. An unknown query id returns the intent
     * unchanged and records no click.
     */
    fun getIntentResolverParam(queryId: Long, widgetInfo: AIWidgetInfo, intent: Intent): Intent {
        val uriList = queryUriLists[queryId]
        if (uriList == null) {
            Log.w(TAG, "start: queryId $queryId has no uriList")
            return intent
        }

        val callerPackage = appContext.packageName
        trackClick(appContext, callerPackage, widgetInfo)

        val uris = uriList.stream().map(UriDataInfo::uri).collect(Collectors.toList())
        // When aiServiceComponent is null, the intent's component is set to null.
        intent.component = widgetInfo.aiServiceComponent?.run { ComponentName(widgetInfo.aiServicePkgName, this) }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Widget types other than the three listed keep only the component and flags set above.
        when (widgetInfo.widgetType) {
            // image documents
            201 -> {
                Log.i(TAG, "startImageToPdf.")
                intent.action = "coloros.intent.action.PIC_PDF_CONVERT"
                intent.putExtra("extra_entrance_function", "pic_to_pdf")
                // Casting the ArrayList to Serializable picks the putExtra overload that stores
                // the whole list.
                intent.putExtra("pic_uri_list", uris.toCollection(ArrayList()) as Serializable)
            }
            // office documents
            301 -> {
                Log.i(TAG, "start officeDoc to pdf, uriList[0] ${uris[0]}")
                // The MIME type comes from the content resolver and may be null.
                intent.setDataAndType(uris[0], appContext.contentResolver.getType(uris[0]))
            }
            // apple documents
            302 -> {
                Log.i(TAG, "start appleDoc to pdf, uriList[0] ${uris[0]}")
                intent.action = "oplus.intent.action.IWORK_CONVERT_PDF"
                // authorize URI Permission
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.setDataAndType(uris[0], appContext.contentResolver.getType(uris[0]))
            }
            else -> {}
        }
        return intent
    }

    /**
     * Builds the same per-type intents as getIntentResolverParam but launches them with options.
     * An unknown query id or an empty URI list starts nothing.
     */
    fun start(queryId: Long, widgetInfo: AIWidgetInfo, options: Bundle) {
        Log.d(TAG, "start. queryId: $queryId, widgetInfo: $widgetInfo")
        val uriList = queryUriLists[queryId]
        if (uriList == null) {
            Log.w(TAG, "start: queryId $queryId has no uriList")
            return
        }

        val callerPackage = appContext.packageName
        trackClick(appContext, callerPackage, widgetInfo)

        val component = widgetInfo.aiServiceComponent?.run { ComponentName(widgetInfo.aiServicePkgName, this) }
        when (widgetInfo.widgetType) {
            // image documents
            201 -> {
                val uriList = uriList.stream().map(UriDataInfo::uri).collect(Collectors.toList())
                if (uriList.isNotEmpty()) {
                    try {
                        Log.i(TAG, "startImageToPdf. uriList: $uriList")
                        Intent().apply {
                            this.component = component
                            action = "coloros.intent.action.PIC_PDF_CONVERT"
                            putExtra("extra_entrance_function", "pic_to_pdf")
                            putExtra("pic_uri_list", uriList.toCollection(ArrayList()) as Serializable)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }.also {
                            // options is passed through as the activity start options. A missing
                            // target activity is caught and logged, not thrown.
                            appContext.startActivity(it, options)
                        }
                    } catch (e: ActivityNotFoundException) {
                        Log.e(TAG, "start image to pdf activity not found exception ${e.message}")
                    }
                }
            }
            // office documents
            301 -> {
                val uriList = uriList.stream().map(UriDataInfo::uri).collect(Collectors.toList())
                if (uriList.isNotEmpty()) {
                    try {
                        Log.i(TAG, "start officeDoc to pdf uriList[0] ${uriList[0]}")
                        Intent(Intent.ACTION_VIEW).apply {
                            this.component = component
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            // The type is looked up for the first URI only, and only that URI is
                            // put in the intent.
                            val mimeType = appContext.contentResolver.getType(uriList[0])
                            Log.d(TAG, "type: $mimeType")
                            setDataAndType(uriList[0], mimeType)
                        }.also {
                            appContext.startActivity(it, options)
                        }
                    } catch (e: ActivityNotFoundException) {
                        Log.e(TAG, "start officeDoc to pdf activity not found exception ${e.message}")
                    }
                }
            }
            // apple documents
            302 -> {
                val uriList = uriList.stream().map(UriDataInfo::uri).collect(Collectors.toList())
                if (uriList.isNotEmpty()) {
                    try {
                        Log.i(TAG, "start appleDoc to pdf, uriList[0] ${uriList[0]}")
                        Intent().apply {
                            this.component = component
                            action = "oplus.intent.action.IWORK_CONVERT_PDF"
                            // Only the first URI is sent, together with read and write grants.
                            setDataAndType(uriList[0], appContext.contentResolver.getType(uriList[0]))
                            // authorize URI Permission
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }.also {
                            appContext.startActivity(it, options)
                        }
                    } catch (e: ActivityNotFoundException) {
                        Log.e(TAG, "start appleDoc to pdf activity not found exception ${e.message}")
                    }
                }
            }
            else -> {}
        }
    }

    companion object {
        private const val TAG = "AIWidgets.AIWidgetsResolver"
    }
}
