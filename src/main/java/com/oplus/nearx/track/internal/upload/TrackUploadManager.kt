/*
 * Decides when and how stored track events for one appId are uploaded. Most entry points first
 * require CTA to be open and a network to be connected, then require this process to be allowed to
 * upload. If the process is not allowed, the request is forwarded with ContentResolver.call on
 * TrackEventContract.AUTHORITY_URI, with a Bundle keyed by the companion constants. Otherwise the
 * work either runs at once through a new TrackUploadTask for each upload type and net type, or is
 * queued on the Worker or RealtimeWorker, which both receive this manager when they are built.
 */
package com.oplus.nearx.track.internal.upload

import android.content.Context
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackEventContract
import com.oplus.nearx.track.internal.upload.worker.RealtimeWorker
import com.oplus.nearx.track.internal.upload.worker.Worker
import com.oplus.nearx.track.internal.utils.NetworkUtil
import com.oplus.nearx.track.internal.utils.ProcessUtil
import com.oplus.nearx.track.internal.utils.logger

class TrackUploadManager(private val appId: Long, private val trackEventDao: TrackEventDao, private val remoteConfigManager: IRemoteConfig) :
    ITrackUpload {
    /**
     * Queues timing, hash, flush-all and TrackBean messages for non-realtime uploads; it is built
     * with this manager as its second argument.
     */
    internal val worker: Worker = Worker(appId, this)

    /*** 实时上报处理器 */
    internal val realTimeWorker: RealtimeWorker = RealtimeWorker(appId, this)

    /**
     * Captured once at construction and used only for the contentResolver calls; the network
     * checks read GlobalConfigHelper.context again on each call.
     */
    private val context: Context = GlobalConfigHelper.context


    /**
     * 判断当前进程是否可以触发上报
     * @return true，可以触发，false不可触发
     */
    fun isTrackEnabledInProcess(): Boolean {
        // Returns true with no side effect when this process may upload. Otherwise it asks the
        // enabled process to flush through flushRemote before returning false, so every false
        // result has already forwarded a generic flush.
        if (GlobalConfigHelper.getEnableTrackInCurrentProcess()) {
            return true
        }
        logger.d(
            TAG,
            "appId=[$appId] not allow upload in this process, it will be execute in main process"
        )

        // Only appId is sent, so on this path the other process receives no uploadType or
        // dataType.
        flushRemote(appId)

        return false
    }

    override fun flush(uploadType: Int, dataType: Int) {
        logger.d(
            TAG,
            "appId=[$appId] dataType=[$dataType] flush isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.getEnableTrackInCurrentProcess()}, uploadType=$uploadType"
        )

        // The CTA and network check runs first, so when upload is impossible here nothing is
        // forwarded to the other process either.
        if (!isCanUpload()) {
            return
        }

        if (!isTrackEnabledInProcess()) {
            return
        }

        when {
            // REALTIME runs only the all-network realtime task; no WiFi task and no worker message
            // are involved.
            uploadType == UploadType.REALTIME.value() -> {
                uploadRealtime(dataType)
            }
            uploadType == UploadType.HASH.value() -> {
                // HASH and TIMING first ask the realtime worker to flush this dataType, then run
                // the all-network task, and run the WiFi-only task only on WiFi; for example, on
                // mobile data only the all-network HASH task runs.
                realTimeWorker.sendFlushMessage(dataType)
                uploadHashAllNet(dataType)
                if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.context)) {
                    uploadHashWifi(dataType)
                }
            }
            uploadType == UploadType.TIMING.value() -> {
                realTimeWorker.sendFlushMessage(dataType)
                uploadTimingAllNet(dataType)
                if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.context)) {
                    uploadTimingWifi(dataType)
                }
            }
            else -> {
                logger.w(TAG, "uploadType=[$uploadType] is error")
            }
        }
    }

    override fun flushAll() {
        logger.d(
            TAG,
            "appId=[$appId] flushAll isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.getEnableTrackInCurrentProcess()}"
        )

        if (!isCanUpload()) {
            return
        }

        if (!isTrackEnabledInProcess()) {
            return
        }

        // Covers BIZ and then TECH, each getting a realtime flush message plus the timing and hash
        // tasks.
        flushDataType(DataType.BIZ.value())
        flushDataType(DataType.TECH.value())
    }

    override fun flushCache() {
        logger.d(
            TAG,
            "appId=[$appId] flushCache isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.getEnableTrackInCurrentProcess()}"
        )

        if (!isCanUpload()) {
            return
        }

        if (!isTrackEnabledInProcess()) {
            return
        }
        // Runs only the realtime tasks, for both data types, with no worker messages.
        uploadRealtime(DataType.BIZ.value())
        uploadRealtime(DataType.TECH.value())
    }

    /**
     * Makes no CTA, network or process check itself, so callers such as flushAll must run those
     * first. Timing runs before hash in both the all-network pair and the WiFi pair.
     */
    fun flushDataType(dataType: Int) {
        realTimeWorker.sendFlushMessage(dataType)
        uploadTimingAllNet(dataType)
        uploadHashAllNet(dataType)
        if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.context)) {
            uploadTimingWifi(dataType)
            uploadHashWifi(dataType)
        }
    }

    fun uploadRealtime(dataType: Int) {
        // Each upload method builds a fresh TrackUploadTask for one upload type and net type and
        // calls run() directly instead of handing the task to a worker.
        TrackUploadTask(
            appId, UploadType.REALTIME.value(),
            dataType, EventNetType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager
        ).run()
    }

    fun uploadTimingAllNet(dataType: Int) {
        TrackUploadTask(
            appId, UploadType.TIMING.value(),
            dataType, EventNetType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager
        ).run()
    }

    fun uploadTimingWifi(dataType: Int) {
        TrackUploadTask(
            appId, UploadType.TIMING.value(),
            dataType, EventNetType.NET_TYPE_WIFI, trackEventDao, remoteConfigManager
        ).run()
    }

    fun uploadHashAllNet(dataType: Int) {
        TrackUploadTask(
            appId, UploadType.HASH.value(),
            dataType, EventNetType.NET_TYPE_ALL_NET, trackEventDao, remoteConfigManager
        ).run()
    }

    fun uploadHashWifi(dataType: Int) {
        TrackUploadTask(
            appId, UploadType.HASH.value(),
            dataType, EventNetType.NET_TYPE_WIFI, trackEventDao, remoteConfigManager
        ).run()
    }

    fun isCanUpload(): Boolean {
        var isCtaOpen = true
        // Returns false when CTA is not open or no network is connected; the local name isCtaOpen
        // covers both conditions, and only the false case is logged.
        if (!GlobalConfigHelper.isCtaOpen() || !NetworkUtil.isNetworkConnected(GlobalConfigHelper.context)) {
            isCtaOpen = false
        }
        if (!isCtaOpen) {
            logger.d(UPLOAD_TAG, "appId=[$appId], flush isCanUpload:$isCtaOpen")
        }
        return isCtaOpen
    }

    override fun notifyFlushUpload() {
        // Only delegates to the worker's flush-all message; no CTA, network or process check
        // happens here.
        worker.sendFlushAllMessage()
    }

    /**
     * 根据存储事件类型来决定进行哪种方式的上报
     */
    override fun flushChecked(count: Int, uploadType: Int, dataType: Int) {
        logger.d(TAG, "appId=[$appId] flushChecked count=$count, uploadType=$uploadType, dataType=$dataType, enableUploadProcess=${GlobalConfigHelper.getEnableTrackInCurrentProcess()}")
        // There is no CTA or network check here; only the process flag decides between queuing
        // locally and forwarding. REALTIME goes straight to the realtime worker. HASH compares
        // count to a remote threshold: with hashUploadIntervalCount 50, a count of 50 sends an
        // immediate hash flush, while a count of 49 schedules one after hashUploadIntervalTime.
        when {
            GlobalConfigHelper.getEnableTrackInCurrentProcess() -> {
                if (uploadType == UploadType.REALTIME.value()) {
                    realTimeWorker.sendFlushMessage(dataType)
                } else if (uploadType == UploadType.HASH.value()) {
                    if (count >= remoteConfigManager.hashUploadIntervalCount) {
                        worker.sendHashFlushMessage(dataType)
                    } else {
                        worker.sendHashDelayFlushMessage(remoteConfigManager.hashUploadIntervalTime, dataType)
                    }
                } else {
                    // Any uploadType other than REALTIME and HASH, TIMING included, uses
                    // uploadIntervalCount and uploadIntervalTime in the same way.
                    if (count >= remoteConfigManager.uploadIntervalCount) {
                        worker.sendTimingFlushMessage(dataType)
                    } else {
                        worker.sendTimingDelayFlushMessage(remoteConfigManager.uploadIntervalTime, dataType)
                    }
                }
            }
            else -> {
                flushCheckRemote(appId, count, uploadType, dataType)
            }
        }
    }

    override fun uploadWithTrackBean(trackBean: TrackBean) {
        logger.d(
            TAG,
            "appId=[$appId] trackBean=[$trackBean] uploadWithTrackBean isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.getEnableTrackInCurrentProcess()}"
        )

        // Unlike flush, this path checks CTA and network but not the process flag.
        if (!isCanUpload()) {
            return
        }

        val dataType = trackBean.data_type
        // The hosts come from the bean's data_type; an unknown type gets empty strings for both
        // hosts.
        val uploadHost = TrackUploadHelper.getUploadHost(dataType, remoteConfigManager)
        val backupHost = TrackUploadHelper.getBackupHost(dataType)
        TrackUploadWithTrackBeanTask(appId, uploadHost, backupHost, trackBean, remoteConfigManager).run()
    }

    override fun flushWithTrackBean(trackBean: TrackBean) {
        when {
            GlobalConfigHelper.getEnableTrackInCurrentProcess() -> {
                // REALTIME beans go to the realtime worker and any other upload_type goes to the
                // regular worker; nothing checks CTA or network before queuing.
                if (trackBean.upload_type == UploadType.REALTIME.value()) {
                    realTimeWorker.sendFlushWithTrackBeanMessage(trackBean)
                } else {
                    worker.sendFlushWithTrackBeanMessage(trackBean)
                }
            }
            else -> {
                flushWithTrackBeanRemote(appId, trackBean)
            }
        }
    }

    /**
     * 在当前进程不是主进程的情况下，通过contentProvider的calls方法来执行主进程的实时或者即时上报
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun flushRemote(appId: Long) {
        logger.d(TAG, "appId=[$appId] flushRemote")

        // Any exception thrown by the cross-process call is caught and only logged at debug level,
        // so the caller always continues.
        kotlin.runCatching {
            context.contentResolver.call(TrackEventContract.AUTHORITY_URI, "flush",
                null, Bundle().apply {
                    putLong(KEY_APP_ID, appId)
                })
        }.onFailure {
            logger.d(TAG, "appId=[$appId] flushRemote: error=$it")
        }
    }

    /**
     * 在当前进程不是主进程的情况下，通过contentProvider的calls方法来执行主进程的上报策略决策
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun flushCheckRemote(appId: Long, count: Int, uploadType: Int, dataType: Int) {
        logger.d(TAG, "appId=[$appId] flushCheckRemote count=$count, uploadType=$uploadType, dataType=$dataType enableUploadProcess=${GlobalConfigHelper.getEnableTrackInCurrentProcess()}")
        kotlin.runCatching {
            // Sends the method name "flushCheck" with all four arguments under the companion keys;
            // count travels under the key "num".
            context.contentResolver.call(TrackEventContract.AUTHORITY_URI, "flushCheck",
                null, Bundle().apply {
                    putLong(KEY_APP_ID, appId)
                    putInt(KEY_COUNT, count)
                    putInt(KEY_UPLOAD_TYPE, uploadType)
                    putInt(KEY_DATA_TYPE, dataType)
                })
        }.onFailure {
            logger.d(TAG, "appId=[$appId] dataType=[$dataType] flushCheckRemote: error=$it")
        }
    }


    private fun flushWithTrackBeanRemote(appId: Long, trackBean: TrackBean) {
        logger.d(
            TAG,
            "appId=[$appId] flushWithTrackBeanRemote trackBean=$trackBean enableUploadProcess=${GlobalConfigHelper.getEnableTrackInCurrentProcess()}"
        )
        kotlin.runCatching {
            // The bean is passed as the string form of TrackBean.toJsonWhenRemote, and failures
            // here are logged at error level, unlike the other two remote calls.
            context.contentResolver.call(TrackEventContract.AUTHORITY_URI, "flushWithTrackBean",
                null, Bundle().apply {
                    putLong(KEY_APP_ID, appId)
                    putString(KEY_TRACK_BEAN, TrackBean.toJsonWhenRemote(trackBean).toString())
                })
        }.onFailure {
            logger.e(TAG, "appId=[$appId] trackBean=[$trackBean] flushWithTrackBeanRemote: error=$it")
        }
    }

    companion object {
        private const val TAG = "TrackUploadManager"
        private const val UPLOAD_TAG = "UploadTaskStart"
        /**
         * These are the Bundle extra keys read by the provider's call() together with the method
         * names "flush", "flushCheck" and "flushWithTrackBean".
         */
        private const val KEY_APP_ID = "appId"
        private const val KEY_COUNT = "num"
        private const val KEY_UPLOAD_TYPE = "uploadType"
        private const val KEY_DATA_TYPE = "dataType"
        private const val KEY_TRACK_BEAN = "trackBean"
    }
}
