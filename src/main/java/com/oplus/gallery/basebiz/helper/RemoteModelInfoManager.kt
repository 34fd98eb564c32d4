/*
 * Fetches the list of downloadable remote models once, keeps the newest usable version of each
 * model in a shared cache, and reports the result to waiting listeners. A state value moves from
 * IDLE to RUNNING when one caller actually enqueues the request, and to COMPLETED on success or
 * failure. Callers that arrive while a request is running only add their listener and get the same
 * result. After completion, fetch answers from the cache, and a new request is made only if the
 * cache is empty and the caller asks for a retry. The download callback filters the server list by
 * app version, fills the cache and then notifies listeners.
 */
package com.oplus.gallery.basebiz.helper

import android.content.Context
import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.database.helper.InsertFileNameContentType
import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.RemoteModelInfo
import com.oplus.gallery.framework.abilities.download.networkrequest.ModelResponseData
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData
import com.oplus.gallery.framework.abilities.download.networkrequest.header.HttpHeader
import com.oplus.gallery.framework.abilities.download.networkrequest.request.GetModelRequest
import com.oplus.gallery.framework.app.GalleryApplication

/**
 * 云端模型信息管理器
 */
object RemoteModelInfoManager {

    private const val TAG = "RemoteModelInfoManager"

    /**
     * Writers lock on this map itself and replace its whole content at once; listeners receive
     * copies, never the map.
     */
    @JvmField
    var modelInfoCache: HashMap<String, RemoteModelInfo> = hashMapOf()

    /**
     * Callbacks waiting on the request in flight; the list is snapshotted and cleared under its
     * own lock when the request ends.
     */
    private val listeners: MutableList<RequestListener> = mutableListOf()

    /**
     * Volatile because it is read outside any lock, while its changes happen inside the listeners
     * lock.
     */
    @Volatile
    private var fetchState = FetchState.IDLE

    /**
     * Codes from these constants are mixed with raw network codes, since onFailed forwards the
     * download layer's code to listeners unchanged.
     */
    object ErrorCode {
        const val NO_NETWORK_PERMISSION = 0
        const val RESPONSE_DATA_ERROR = 1
        const val CACHE_NONE = 2
        const val NETWORK_ABILITY_NOT_EXIST = 3
    }

    /**
     * The shown code never sets IDLE again, so once a non-empty cache exists it is not refreshed
     * by fetch.
     */
    private object FetchState {
        const val IDLE = 0
        const val RUNNING = 1
        const val COMPLETED = 2
    }

    interface RequestListener {

        /**
         * 获取模型信息成功回调
         */
        fun onSuccess(modelInfos: HashMap<String, RemoteModelInfo>)

        /**
         * 请求失败，错误码请查看[ErrorCode]
         */
        fun onFailure(errCode: Int)
    }

    /**
     * Without network permission the listener fails at once and is not registered. With a
     * completed, non-empty cache it gets a copy right away; with an empty one it gets CACHE_NONE
     * unless retryWhenInitFailed lets the call fall through to a new request.
     */
    @JvmStatic
    fun fetch(
        context: Context,
        listener: RequestListener? = null,
        retryWhenInitFailed: Boolean = false,
        entrance: String,
    ) {
        val appContext = context.applicationContext
        GLog.d(TAG) {
            "fetch, start, entrance=$entrance state=$fetchState, retryWhenFailed=$retryWhenInitFailed"
        }
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            GLog.w(TAG, "fetch, failed! no network permissions")
            listener?.onFailure(ErrorCode.NO_NETWORK_PERMISSION)
            return
        }

        if (fetchState == FetchState.COMPLETED) {
            // Size check and copy happen under one lock so the listener sees a consistent
            // snapshot.
            val modelInfoCacheMap = synchronized(modelInfoCache) {
                GLog.d(TAG, "fetch, cacheSize=${modelInfoCache.size}")
                val hasCache = modelInfoCache.isNotEmpty()
                HashMap(modelInfoCache) to hasCache
            }
            if (modelInfoCacheMap.second) {
                GLog.d(TAG, "fetch, success, return cache")
                listener?.onSuccess(modelInfoCacheMap.first)
                return
            } else {
                if (!retryWhenInitFailed) {
                    GLog.e(TAG, "fetch, failed! had init but cache error")
                    listener?.onFailure(ErrorCode.CACHE_NONE)
                    return
                }
            }
        }

        // Adding the listener and claiming RUNNING share the lock that completion uses to clear
        // listeners, so exactly one caller enqueues and every added listener is notified by that
        // request. For example, if two callers arrive together, the second only adds its listener,
        // and both get the one result.
        val isRunning = synchronized(listeners) {
            addListener(listener)
            (fetchState == FetchState.RUNNING).also { if (!it) fetchState = FetchState.RUNNING }
        }
        if (isRunning) {
            GLog.d(TAG, "fetch, state is running, add listener")
        } else {
            GLog.d(TAG, "fetch, real fetch")

            // A context that is not a GalleryApplication takes the same failure path as a missing
            // download ability.
            val application = appContext.applicationContext as? GalleryApplication
            // 下载能力用完即关闭，未入队成功时按能力不存在处理
            application?.getAppAbility(IDownloadAbility::class.java)?.use {
                it.enqueue(
                    appContext, GetModelRequest(
                        appContext, NetSendPrivacyPermissionRule(),
                        isNonChinaOpBrand(),
                    ),
                    ModelFetchCallback(),
                )
            } ?: notifyFailure(ErrorCode.NETWORK_ABILITY_NOT_EXIST)
        }
    }

    /**
     * Makes no request: returns null while no fetch has completed, when the cache is empty, or
     * when the name is not cached.
     */
    @JvmStatic
    fun fetchCacheRemoteModelInfo(
        modelName: String,
        entrance: String,
    ): RemoteModelInfo? {
        GLog.d(TAG) {
            "fetchCacheRemoteModelInfo, start, entrance=$entrance state=$fetchState, cacheSize=${modelInfoCache.size}"
        }
        if (fetchState == FetchState.COMPLETED && modelInfoCache.isNotEmpty()) {
            GLog.d(TAG, "fetchCacheRemoteModelInfo, success")
            return modelInfoCache[modelName]
        }
        return null
    }

    /**
     * Null is ignored and duplicates are kept, so a listener added twice is called twice; one
     * added while idle waits for the next real fetch.
     */
    fun addListener(requestListener: RequestListener?) {
        synchronized(listeners) {
            requestListener?.let { listeners.add(it) }
        }
    }

    /**
     * Marks the fetch complete without touching the cache, then calls the snapshotted listeners
     * outside the lock, so a callback that calls fetch again sees the completed state and an empty
     * list.
     */
    fun notifyFailure(errCode: Int) {
        val tempListenerList = synchronized(listeners) {
            fetchState = FetchState.COMPLETED
            val listenerList = listeners.toMutableList()
            GLog.d(TAG, "onFailure, listenerList size=${listeners.size}, clear")
            listeners.clear()
            listenerList
        }
        tempListenerList.forEach {
            it.onFailure(errCode)
        }
    }

    /**
     * True only when the region config is not China (defaulting to false) and the OP brand
     * property is set; the result selects the request variant and the version code used for
     * filtering.
     */
    fun isNonChinaOpBrand(): Boolean =
        !ConfigAbilityWrapper.getBoolean("is_region_cn", false, true) &&
                AppBrandConstants.Property.PROPERTY_IS_OP_BRAND

    /**
     * Runs when the enqueued request returns and is the only code that fills the cache.
     */
    class ModelFetchCallback : AppResultCallback<OplusResponseData<ModelResponseData>> {
        override fun onSuccess(result: OplusResponseData<ModelResponseData>?) {
            @Suppress("UNCHECKED_CAST")
            val responseData = result as OplusResponseData<ModelResponseData>?
            val response = responseData?.data
            val modelBeanList = response?.musicModelList
            // Any missing layer fails all listeners with RESPONSE_DATA_ERROR and leaves the cache
            // as it was.
            if (responseData == null || response == null || modelBeanList == null) {
                GLog.e(TAG, 3) {
                    "onSuccess, responseData=$responseData, response=$response, modelBeanList=$modelBeanList"
                }
                notifyFailure(ErrorCode.RESPONSE_DATA_ERROR)
                return
            }


            val curAppVersion =
                Integer.parseInt(HttpHeader.getUnifiedVersionCode(isNonChinaOpBrand()))
            val tempModelInfoMap: MutableMap<String, RemoteModelInfo> = mutableMapOf()
            // Each entry is parsed inside its own runCatching, so a non-numeric version drops only
            // that entry, which is then logged.
            for (remoteModelBean in modelBeanList) {
                runCatching {
                    if (GProperty.DEBUG_NETWORK) {
                        GLog.d(TAG, 3, "onSuccess, remoteModelBean=$remoteModelBean")
                    }

                    val sendAppVersion = remoteModelBean.sendAppVersion
                    val sendAppVersionInt = Integer.parseInt(sendAppVersion)
                    // An entry meant for a newer app is skipped; for example, sendAppVersion 1200
                    // against a current 1100 is dropped, and 1100 against 1100 is kept.
                    if (sendAppVersionInt > curAppVersion) {
                        GLog.d(TAG, 3) {
                            "cloud version is not available, " +
                                    "cloudVersion: $sendAppVersionInt, curVersion: $curAppVersion"
                        }
                        return@runCatching
                    }

                    val modelName = remoteModelBean.modelName
                    val modelVersionStr = remoteModelBean.modelVersion
                    val modelVersion = Integer.parseInt(modelVersionStr)
                    // Entries with the same name keep the highest version: 3 then 5 gives 5, 5
                    // then 3 keeps 5, and equal versions keep the first one seen.
                    val oldModelInfo = tempModelInfoMap[modelName]
                    // 模型版本更新则改为新模型信息
                    if (oldModelInfo == null || modelVersion > oldModelInfo.version) {
                        val newModelInfo = RemoteModelInfo(
                            modelName, Integer.parseInt(remoteModelBean.modelVersion),
                            remoteModelBean.zipMd5, remoteModelBean.zipPath,
                        )
                        tempModelInfoMap[newModelInfo.name] = newModelInfo
                        // Called for each entry kept at that moment, so a name replaced by a newer
                        // version is recorded again.
                        PrivacyPersonalInfoTableHelper.insertPersonalInfoCollectionFileNameContentInIO(
                            remoteModelBean.modelName, fileNameEn = null,
                            InsertFileNameContentType.REMOTE_MODEL,
                        )
                    }
                }.onFailure {
                    GLog.e(
                        TAG, 3,
                        "onSuccess, modelName = ${remoteModelBean.modelName}, modelId = ${remoteModelBean.modelId}" +
                                ", error = $it"
                    )
                }
            }

            GLog.d(
                TAG, 3,
                "onSuccess, modelBeanList=${modelBeanList.size}, tempModelInfoMap=${tempModelInfoMap.size}"
            )
            // If every entry was filtered out, the cache ends up empty while the state still
            // becomes COMPLETED, so later fetches report CACHE_NONE unless they retry.
            synchronized(modelInfoCache) {
                modelInfoCache.clear()
                modelInfoCache.putAll(tempModelInfoMap)
                if (GProperty.DEBUG_NETWORK) {
                    modelInfoCache.forEach {
                        GLog.d(TAG, "initCache, entry=$it")
                    }
                }
            }

            // The cache is filled before the state becomes COMPLETED, so a fetch that sees
            // COMPLETED finds the new entries.
            val tempListenerList = synchronized(listeners) {
                fetchState = FetchState.COMPLETED
                val listenerList = listeners.toMutableList()
                GLog.d(TAG, "onSuccess, listenerList size=${listeners.size}, clear")
                listeners.clear()
                listenerList
            }
            // One copy is shared by all listeners, so changes one listener makes to it are seen by
            // the others.
            val modelInfoCacheMap = synchronized(modelInfoCache) { HashMap(modelInfoCache) }
            tempListenerList.forEach {
                it.onSuccess(modelInfoCacheMap)
            }
        }

        /**
         * Network failures end the fetch in the same way as data errors, and the download layer's
         * code reaches listeners unchanged.
         */
        override fun onFailed(code: Int, msg: String?) {
            GLog.e(TAG, 3, "onFailed, onFailed, code=$code, msg=$msg")
            notifyFailure(code)
        }
    }
}
