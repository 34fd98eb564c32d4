/*
 * Links the gallery's cast framework to a DLNA cast client SDK: it opens the client service,
 * initialises the SDK, searches for devices, connects to one and sends media for it to play.
 * startSearch opens the client when it is not open and parks the search on pendingTasks; the
 * delegate's onOpen initialises the SDK once privacy is agreed and then runs the parked tasks.
 * Search results come in through the search listener, and resetSearchedDevices deduplicates them
 * into searchedDevices. startCast registers the connect listener, whose onConnect and onDisconnect
 * drive state reports, control-listener registration and cleanup. UpdateContentAction builds a
 * Source or BitmapInfo from the adapter, grants read access to its URI and plays it, while
 * PlayerOperationAction maps to resume, pause, seek and stop; the isDeviceOpened and sdkInitialed
 * flags decide which path startSearch takes.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.heycastdlna

import android.os.IBinder
import android.text.TextUtils

import androidx.annotation.VisibleForTesting

import com.oplus.cast.service.sdk.api.DeviceConnectListener
import com.oplus.cast.service.sdk.api.DeviceControlListener
import com.oplus.cast.service.sdk.api.DeviceSearchListener
import com.oplus.cast.service.sdk.api.HeyCastClientManager
import com.oplus.cast.service.sdk.api.HeyCastClientManagerDelegate
import com.oplus.cast.service.sdk.config.CastDevice
import com.oplus.cast.service.sdk.config.ErrorCode
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.cast.ICastAction
import com.oplus.gallery.framework.abilities.cast.ICastDevice
import com.oplus.gallery.framework.abilities.cast.ICastRemoteControllerListener
import com.oplus.gallery.framework.abilities.cast.ICastSourceAdapter
import com.oplus.gallery.framework.abilities.cast.action.PlayerOperation
import com.oplus.gallery.framework.abilities.cast.action.PlayerOperationAction
import com.oplus.gallery.framework.abilities.cast.action.UpdateContentAction
import com.oplus.gallery.framework.abilities.cast.device.EmptyCastDevice
import com.oplus.gallery.framework.abilities.cast.protocol.BaseCast
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.BitmapInfo
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.Source
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.SourceConverter
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

import java.util.Stack

/**
 * connectedDevice, isDeviceOpened, searchedDevices, searchListener, remoteControllerListener,
 * sourceAdapter and appContext are used here but not declared in this class; onCastStateChanged is
 * always called with a state code, the device and an extra code.
 */
class HeyDlnaCast : BaseCast() {
    companion object {
        /**
         * Passed to initSdk from both onOpen and startSearch, so both SDK initialisation paths use
         * the same value.
         */
        private const val VIDEO_RATIO = 240

        /**
         * These two package names go to grantReadUriPermission for every URI sent to the receiver,
         * both for video or image Sources and for files written from a BitmapInfo.
         */
        private const val PUBLIC_NETWORK_CALLER_PACKAGE_NAME = "com.android.dlna.service"
        private const val PUBLIC_NETWORK_RECEIVER_PACKAGE_NAME = "com.oplus.cast"

        private const val TAG = "HeyDlnaCast"
    }

    @VisibleForTesting
    data class SimpleCastDevice(val device: CastDevice) {
        val uniqueKey: String
            get() {
                return device.deviceName + device.deviceIp
            }

        /**
         * resetSearchedDevices uses this to compare the previous list with the new one, position
         * by position.
         */
        override fun equals(other: Any?): Boolean {
            return other is SimpleCastDevice &&
                device.deviceName == other.device.deviceName &&
                device.uid == other.device.uid &&
                device.deviceIp == other.device.deviceIp
        }

        override fun hashCode(): Int {
            return device.hashCode()
        }
    }

    /**
     * Set after initSdk runs in onOpen or startSearch, and cleared by onClose and release; while
     * it is true, startSearch runs the search directly.
     */
    private var sdkInitialed = false
    /**
     * Stored by stopCast and invoked once by onDisconnect, then cleared, so the caller hears back
     * only after the disconnect has actually happened.
     */
    private var stopCastCallback: (() -> Unit)? = null

    /**
     * playMedia skips a URI equal to this value, ignoring case, unless replay is set; connect and
     * disconnect clear it, so the first media of a session is always sent.
     */
    private var lastPlayedUri: String? = null

    /**
     * Also owns tempDirPath, the directory onDisconnect clears.
     */
    private val sourceConverter by lazy {
        SourceConverter()
    }

    /**
     * Work deferred until the SDK is initialised. onOpen pops entries in last-in, first-out order,
     * and startSearch checks contains before pushing so searchTask is queued at most once.
     */
    private val pendingTasks = Stack<Runnable>()
    /**
     * A single instance, so pendingTasks.contains and remove can find it; running it hops to a
     * work thread before searching.
     */
    private val searchTask: Runnable = Runnable {
        runOnWorkThread {
            startSearchDevice()
        }
    }

    private val clientManager = HeyCastClientManager(appContext)

    /**
     * When the client service's binder dies, this reports state 3 for the connected device, clears
     * the connection and the opened flag, and detaches the delegate and itself so a later
     * startSearch opens the client again.
     */
    private val deathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            GLog.e(TAG, "clientDeathRecipient binderDied")

            connectedDevice?.apply {
                onCastStateChanged(3, this, 0)
            } ?: GLog.e(TAG, "clientDeathRecipient no toCastDevice")

            connectedDevice = null
            isDeviceOpened = false

            clientManager.unregisterDelegate(clientManagerDelegate)
            clientManager.unlinkToDeath(deathRecipient)
        }
    }

    /**
     * Registered in startSearchDevice and removed by stopSearch, by stopCast, or when startSearch
     * throws.
     */
    private val searchListener2 = DeviceSearchListener { _, devices ->
        GLog.d(TAG, "onDeviceSearched devices=$devices clientManager=$clientManager")

        // 处理搜索设备的回调
        resetSearchedDevices(devices)
    }

    /**
     * Passes SDK playback callbacks on to remoteControllerListener. The playing flag makes onStart
     * and onPause report only real changes, so two onStart calls in a row give a single
     * onPlaybackResume.
     */
    private val deviceControlListener = object : DeviceControlListener {
        private var playing = false

        override fun onCompletion() {
            GLog.d(TAG, "DeviceControlListener onCompletion")
            playing = false
            remoteControllerListener?.onPlaybackCompletion()
        }

        override fun onError(errorCode: ErrorCode?) {
            GLog.d(TAG, "DeviceControlListener onError errorCode=$errorCode")
            // A null errorCode is reported as 0.
            remoteControllerListener?.onError(errorCode?.errorCode ?: 0)
        }

        override fun onInfo(info: String?) {
            GLog.d(TAG, "DeviceControlListener onInfo info=$info")
        }

        override fun onLoading() {
            GLog.d(TAG, "DeviceControlListener onLoading")
            remoteControllerListener?.onLoading()
        }

        override fun onPause() {
            GLog.d(TAG, "DeviceControlListener onPause")
            if (playing) {
                playing = false
                remoteControllerListener?.onPlaybackPause()
            }
        }

        override fun onPlayMediaTypeChange(mediaType: Int) {
            GLog.d(TAG, "DeviceControlListener onPlayMediaTypeChange mediaType=$mediaType")
        }

        override fun onPositionUpdate(duration: Long, position: Long) {
            GLog.d(TAG, "DeviceControlListener onPositionUpdate duration=$duration position=$position")
            // 秒转毫秒
            remoteControllerListener?.onPlaybackPositionUpdate(duration * 1000L, position * 1000L, playing)
        }

        override fun onSeekComplete(percent: Int) {
            GLog.d(TAG, "DeviceControlListener onSeekComplete percent=$percent")
        }

        override fun onStart() {
            GLog.d(TAG, "DeviceControlListener onStart")
            if (!playing) {
                playing = true
                remoteControllerListener?.onPlaybackResume()
            }
        }

        override fun onStop() {
            GLog.d(TAG, "DeviceControlListener onStop")
            playing = false
            remoteControllerListener?.onPresentStop()
        }
    }

    private val deviceConnectListener = object : DeviceConnectListener {
        override fun alterDeviceInfo(newCastDevice: CastDevice?) {
            GLog.d(TAG, "DeviceConnectListener alterDeviceInfo")
        }

        // connectedDevice was set by startCast before connectDevice, so it is normally present
        // here when state 2 is reported.
        override fun onConnect(castDevice: CastDevice?) {
            GLog.d(TAG, "DeviceConnectListener onConnect")

            lastPlayedUri = null

            connectedDevice?.let {
                onCastStateChanged(2, it, 0)
            }

            clientManager.registerControlListener(deviceControlListener)
            remoteControllerListener?.onPresentStart()
        }

        // Order matters: setCastRemoteControllerListener(null) registers the control listener
        // again through its override, so the unregister call has to come after it. Only then is
        // state 3 reported, with EmptyCastDevice when the SDK gives no device, followed by
        // temp-file and URI-permission cleanup and the stop callback.
        override fun onDisconnect(castDevice: CastDevice?) {
            GLog.d(TAG, "DeviceConnectListener onDisconnect")

            lastPlayedUri = null

            clientManager.stop()
            setCastRemoteControllerListener(null)
            clientManager.unregisterControlListener(deviceControlListener)
            onCastStateChanged(3, castDevice?.let { HeyDlnaCastDevice(it) } ?: EmptyCastDevice(), 0)

            // 清理本地临时媒体资源文件
            clearCache(sourceConverter.tempDirPath)
            recycleReadUriPermissions()

            clientManager.unregisterConnectStateListener(this)

            stopCastCallback?.invoke()
            stopCastCallback = null
        }

        // Reports state 4 with extra code 3, but only while a device is connected.
        override fun onError(errorCode: ErrorCode?) {
            GLog.d(TAG, "DeviceConnectListener onError errorCode=$errorCode")
            connectedDevice?.let {
                onCastStateChanged(4, it, 3)
            }
        }

        override fun onTalkbackStatus(status: Int) {
            GLog.d(TAG, "DeviceConnectListener onTalkbackStatus")
        }
    }

    private val clientManagerDelegate: HeyCastClientManagerDelegate = object : HeyCastClientManagerDelegate {
        // Resets both flags so the next startSearch reopens the client and initialises the SDK
        // again.
        override fun onClose() {
            runOnWorkThread {
                isDeviceOpened = false
                sdkInitialed = false

                clientManager.unregisterDelegate(clientManagerDelegate)
                clientManager.unlinkToDeath(deathRecipient)

                GLog.d(TAG, "clientManagerDelegate onClose")
            }
        }

        override fun onOpen() {
            runOnWorkThread {
                isDeviceOpened = true

                val hasAgreePrivacy = clientManager.checkHasAgreePrivacy()
                GLog.d(TAG, "clientManagerDelegate onOpen hasAgreePrivacy=$hasAgreePrivacy")
                // Without privacy consent the SDK is not initialised and pendingTasks is left as
                // it is, so a queued search stays queued.
                if (!hasAgreePrivacy) {
                    return@runOnWorkThread
                }

                // 初始化SDK
                GLog.d(TAG, "initSdk DISPLAY_CONTENT from clientManagerDelegate.onOpen")
                clientManager.initSdk(VIDEO_RATIO)
                sdkInitialed = true

                // 执行SDK初始化前挂起的任务
                while (!pendingTasks.empty()) {
                    val task = pendingTasks.pop()
                    task.run()
                }
                GLog.d(TAG, "clientManagerDelegate onOpen end")
            }
        }
    }

    /**
     * Needs Wi-Fi, otherwise it returns without registering anything. The listener is registered
     * before startSearch(1), so if the call throws, the listener is removed again and the client
     * is closed.
     */
    internal fun startSearchDevice() {
        val isWifiConnected = NetworkMonitor.isWifiConnected()
        GLog.d(TAG, "startSearchDevice isWifiConnected=$isWifiConnected")
        // Do not search for DLNA devices when wifi is unavailable.
        if (!isWifiConnected) {
            GLog.d(TAG, "startSearchDevice, Do not search for DLNA devices when wifi is unavailable.")
            return
        }

        clientManager.registerDeviceSearchListener(searchListener2)
        try {
            clientManager.startSearch(1)
        } catch (throwable: Throwable) {
            GLog.e(TAG, "startSearchDevice fail ", throwable)

            // 搜索失败则反注册设备监听
            clientManager.unregisterDeviceSearchListener(searchListener2)
            clientManager.close()
        }
    }

    /**
     *  @param replay 是否开始于头部开始播放。
     */
    private fun playMedia(replay: Boolean, source: Source) {
        val uri = source.localSourceUri
        val uriString = uri?.toString()
        GLog.d(TAG, "startPlayMedia replay=$replay uri=$uriString")

        // A null or empty lastPlayedUri never skips. With replay false and lastPlayedUri equal to
        // uriString apart from letter case, nothing is sent and onPresentPrepared is not called.
        if (!replay && !lastPlayedUri.isNullOrEmpty() && lastPlayedUri.equals(uriString, ignoreCase = true)) {
            GLog.d(TAG, "startPlayMedia no need to send the same uri.")
            return
        }

        val mediaSource = sourceConverter.toCastMediaSource(source)
        clientManager.startPlayMedia(mediaSource)

        lastPlayedUri = uriString

        remoteControllerListener?.onPresentPrepared()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun createCastSource(cast: ICastSourceAdapter?, index: Int, isRebirth: Boolean): Any? {
        cast?.apply {
            val mimeType = getMimeType(index)
            when {
                MimeTypeUtils.isVideo(mimeType) -> {
                    val source = sourceConverter.toSource(this, index, mimeType)
                    if (source != null && !isRebirth) {
                        source.startPosition = getVideoStartPosition(index).toInt()
                    }
                    return source
                }

                MimeTypeUtils.isImage(mimeType) -> {
                    val imageMimeType = getMimeType(index)
                    return if (TextUtils.isEmpty(imageMimeType) || MimeTypeUtils.isHeifOrHeic(imageMimeType) || MimeTypeUtils.endsWidthSuffix(imageMimeType, "dng")) {
                        // mimetype为空或为HEIF/DNG时，传screen nail
                        BitmapInfo(getScreenNailBitmap(index), getFilePath(index), getModifiedDateInMs(index))
                    } else {
                        sourceConverter.toSource(this, index, mimeType)
                    }
                }
                else -> {
                    // ignored
                }
            }
        }

        return null
    }

    override suspend fun onCastActionHandle(action: ICastAction, cb: ((result: Int, action: ICastAction, msg: String?) -> Unit)?) {
        GLog.d(TAG, "onCastActionHandle action=$action")
        when (action) {
            is UpdateContentAction -> {
                onUpdateContentActionHandle(action, cb)
            }

            is PlayerOperationAction -> {
                when (action.operation) {
                    // Every player operation, including ignored ones, reports result 0 to cb;
                    // actions of any other type report 1.
                    PlayerOperation.PLAY -> clientManager.resume()
                    PlayerOperation.PAUSE -> clientManager.pause()
                    // Dividing by 1000 turns milliseconds into the seconds that onPositionUpdate
                    // also uses, so 65000 becomes 65.
                    PlayerOperation.SEEK_TO -> clientManager.seekTo(action.seekToPosition / 1000)
                    PlayerOperation.STOP -> clientManager.stop()
                    else -> GLog.d(TAG, "sendAction ignore action=$action")
                }

                cb?.invoke(0, action, null)
            }

            else -> {
                // ignore unsupported action
                cb?.invoke(1, action, null)
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun onUpdateContentActionHandle(action: UpdateContentAction, cb: ((result: Int, action: ICastAction, msg: String?) -> Unit)?) {
        if (!action.updateCurrent) {
            cb?.invoke(2, action, null)
            return
        }

        val castSource = createCastSource(sourceAdapter, 0, action.shouldPlayRestart)

        if (castSource !is Source && castSource !is BitmapInfo) {
            if (connectedDevice == null) {
                GLog.e(TAG, "onUpdateContentActionHandle connectDevice is null")
                cb?.invoke(4, action, "connectDevice is null")
            } else {
                GLog.e(TAG, "onUpdateContentActionHandle castSource=$castSource")
                cb?.invoke(3, action, "castSource is null")
            }

            return
        }

        val replay = action.replay
        if (castSource is Source) {
            val localSourceUri = castSource.localSourceUri
            if (localSourceUri != null) {
                // Read access is granted before playMedia sends the URI, so the receiver can open
                // it as soon as it gets it.
                grantReadUriPermission(localSourceUri, PUBLIC_NETWORK_CALLER_PACKAGE_NAME, PUBLIC_NETWORK_RECEIVER_PACKAGE_NAME)
                playMedia(replay, castSource)
            } else {
                GLog.d(TAG, "playSource Source uri is null")
            }
        } else if (castSource is BitmapInfo) {
            // The converter passes a file to this lambda, which turns it into a provider URI and
            // grants read access on it before returning it.
            val castSource2 = sourceConverter.getBitmapMediaSource(castSource) { file ->
                GalleryFileProvider.fromFile(appContext, file).also { uri ->
                    grantReadUriPermission(uri, PUBLIC_NETWORK_CALLER_PACKAGE_NAME, PUBLIC_NETWORK_RECEIVER_PACKAGE_NAME)
                }
            }
            if (castSource2?.localSourceUri != null) {
                playMedia(replay, castSource2)
            } else {
                GLog.d(TAG, "playSource BitmapInfo uri is null")
            }
        } else {
            GLog.d(TAG, "playSource source is not supported: source=$castSource")
        }

        cb?.invoke(0, action, null)
    }

    override suspend fun release() {
        super.release()
        GLog.d(TAG, "release isDeviceOpened=$isDeviceOpened")

        // The client is closed only if it was opened, and both flags are reset so startSearch
        // takes the open path again.
        if (isDeviceOpened) {
            clientManager.close()
            isDeviceOpened = false
            sdkInitialed = false
        }
    }

    @VisibleForTesting
    fun resetSearchedDevices(list: List<CastDevice>?) {
        synchronized(searchedDevices) {
            if (list != null) {
                // 过滤掉没有IP的设备
                val devices = list.filter { it.deviceIp != null }
                val tempDeviceMap: MutableMap<String, CastDevice> = mutableMapOf()
                val simpleDevices = mutableListOf<SimpleCastDevice>()
                for (device in devices) {
                    // 去重，同一设备出现多个时保留lelink的。
                    val simpleDevice = SimpleCastDevice(device)
                    val uniqueKey = simpleDevice.uniqueKey
                    if (!tempDeviceMap.containsKey(uniqueKey)) {
                        tempDeviceMap[uniqueKey] = device
                        simpleDevices.add(simpleDevice)
                    } else if (device.deviceType == "lelink") {
                        tempDeviceMap[uniqueKey] = device
                    }
                }

                GLog.d(TAG, "resetSearchedDevices deviceInfos.size=" + list.size + " size=" + devices.size + " tempDeviceMap.size=" + tempDeviceMap.size)
                val oldSize = searchedDevices.size
                val newSize = tempDeviceMap.size
                if (oldSize != 0 && oldSize == newSize) {
                    val oldSimpleDevices = searchedDevices.filterIsInstance<HeyDlnaCastDevice>().map { SimpleCastDevice(it.device) }
                    // simpleDevices has exactly as many entries as tempDeviceMap, so when the
                    // sizes match each old index is in range.
                    val containsAll = oldSimpleDevices.withIndex().all { (idx, value) -> value == simpleDevices[idx] }
                    if (containsAll) {
                        GLog.d(TAG, "resetSearchedDevices onDeviceSearched containsAll")
                        return
                    }
                }

                searchedDevices.clear()
                for (simpleDevice in simpleDevices) {
                    val mappedDevice = tempDeviceMap[simpleDevice.uniqueKey]
                    if (mappedDevice != null) {
                        searchedDevices.add(HeyDlnaCastDevice(mappedDevice))
                    }
                }
            }
        }

        // Called outside the lock, with the shared list itself rather than a copy.
        searchListener?.onDeviceSearched(searchedDevices)
    }

    override fun setCastRemoteControllerListener(controllerListener: ICastRemoteControllerListener?) {
        super.setCastRemoteControllerListener(controllerListener)
        // Registers the control listener on every call, including when the listener passed in is
        // null.
        clientManager.registerControlListener(deviceControlListener)
    }

    /**
     * Reports state 0 and sets connectedDevice before connecting, because onConnect reads it.
     * isCastSuccess only means a connect request was sent; any result after that arrives through
     * deviceConnectListener. A device that is not a HeyDlnaCastDevice, or one without an SDK
     * device, gets state 4 with extra code 1.
     */
    override suspend fun startCast(device: ICastDevice) {
        GLog.d(TAG, "startCast, castDevice=$device")
        onCastStateChanged(0, device, 0)

        connectedDevice = device

        var isCastSuccess = false
        (device as? HeyDlnaCastDevice)?.apply {
            this.device?.let {
                clientManager.registerConnectStateListener(deviceConnectListener)
                clientManager.connectDevice(it)
                isCastSuccess = true
            }
        }

        if (!isCastSuccess) {
            onCastStateChanged(4, device, 1)
        }
    }

    override suspend fun startSearch(isSystemCastDisconnect: Boolean) {
        val hasAgreePrivacy = clientManager.checkHasAgreePrivacy()
        val hasPermission = clientManager.checkHasPermission()
        GLog.d(TAG, "startSearch isDeviceOpened=$isDeviceOpened isHeyCastSdkInitialed=$sdkInitialed" +
            " hasAgreePrivacy=$hasAgreePrivacy hasPermission=$hasPermission")

        // When the client is open but consent or permission is missing, it returns without
        // clearing searchedDevices.
        if (isDeviceOpened && (!hasAgreePrivacy || !hasPermission)) {
            GLog.w(TAG, "startSearch interrupt by permission not granted!")
            return
        }

        searchedDevices.clear()

        if (!isDeviceOpened) {
            clientManager.registerDelegate(clientManagerDelegate)
            clientManager.linkToDeath(deathRecipient)

            clientManager.open()

            // 等待onOpen初始化SDK后再执行搜索
            if (!pendingTasks.contains(searchTask)) {
                pendingTasks.push(searchTask)
            }
        } else if (sdkInitialed) {
            searchTask.run()
        } else if (hasAgreePrivacy) {
            GLog.d(TAG, "startSearch initSdk DISPLAY_CONTENT from startSearch")
            clientManager.initSdk(VIDEO_RATIO)
            sdkInitialed = true
            if (pendingTasks.contains(searchTask)) {
                pendingTasks.remove(searchTask)
            }
            searchTask.run()
        }
    }

    /**
     * Reports state 1 and stops search results; cleanup and callBack run only in onDisconnect. For
     * a device that is not a HeyDlnaCastDevice, no disconnect is requested.
     */
    override suspend fun stopCast(castDevice: ICastDevice, fromUser: Boolean, changeToMirror: Boolean, callBack: (() -> Unit)?) {
        GLog.d(TAG, "stopCast, castDevice=$castDevice fromUser=$fromUser changeToMirror=$changeToMirror")
        stopCastCallback = callBack

        onCastStateChanged(1, castDevice, 0)

        clientManager.unregisterDeviceSearchListener(searchListener2)

        (castDevice as? HeyDlnaCastDevice)?.apply {
            device?.let {
                clientManager.disConnectDevice(it)
            }
        }
    }

    /**
     * Stops the SDK search and detaches searchListener2, so no further results reach
     * resetSearchedDevices.
     */
    override suspend fun stopSearch() {
        clientManager.stopSearch()
        clientManager.unregisterDeviceSearchListener(searchListener2)
    }
}
