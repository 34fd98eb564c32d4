/*
 * Drives casting of gallery content to a remote screen through two service clients. A synergy
 * client finds devices and opens a channel. A cast client manager carries set-Uri, play, seek,
 * transform and disconnect commands. Searching and starting a cast go through the synergy client;
 * after the channel connects, the cast client is opened, and its listeners report play state,
 * connection status and readiness, which sets canCast and allows content updates. Both clients
 * open asynchronously, so work that needs them is queued on stacks and run in their onOpen
 * callbacks. Shared flags such as connectedDevice, isFromAutoCast, isChangedToMirror and
 * lastSentUriStr are reset on each connect, stop and disconnect path.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.oaf

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.ActionStateCallbackInvoker
import com.oplus.aiunit.vision.HeyOafCastStartRunnable
import com.oplus.aiunit.vision.SeekFoolProofingJob
import com.oplus.cast.service.sdk.api.DeviceConnectListener
import com.oplus.cast.service.sdk.api.HeyCastClientManager
import com.oplus.cast.service.sdk.api.HeyCastClientManagerDelegate
import com.oplus.cast.service.sdk.cmd.StreamPlayAddVolCmd
import com.oplus.cast.service.sdk.cmd.StreamPlayDisconnCmd
import com.oplus.cast.service.sdk.cmd.StreamPlayPauseCmd
import com.oplus.cast.service.sdk.cmd.StreamPlayPlayCmd
import com.oplus.cast.service.sdk.cmd.StreamPlaySeekCmd
import com.oplus.cast.service.sdk.cmd.StreamPlaySetUriCmd
import com.oplus.cast.service.sdk.cmd.StreamPlayStopCmd
import com.oplus.cast.service.sdk.cmd.StreamPlaySubVolCmd
import com.oplus.cast.service.sdk.cmd.StreamPlaySyncCacheCmd
import com.oplus.cast.service.sdk.cmd.StreamPlayTransformCmd
import com.oplus.cast.service.sdk.config.CastDevice
import com.oplus.cast.service.sdk.config.CastThumb
import com.oplus.cast.service.sdk.config.ErrorCode
import com.oplus.cast.service.sdk.config.PlayInfo
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.cast.ICastAction
import com.oplus.gallery.framework.abilities.cast.ICastDevice
import com.oplus.gallery.framework.abilities.cast.ICastSourceAdapter
import com.oplus.gallery.framework.abilities.cast.action.CastSlideTo
import com.oplus.gallery.framework.abilities.cast.action.CommonAction
import com.oplus.gallery.framework.abilities.cast.action.PlayerOperation
import com.oplus.gallery.framework.abilities.cast.action.PlayerOperationAction
import com.oplus.gallery.framework.abilities.cast.action.TransformAction
import com.oplus.gallery.framework.abilities.cast.action.UpdateContentAction
import com.oplus.gallery.framework.abilities.cast.protocol.BaseCast
import com.oplus.gallery.framework.abilities.cast.track.CastTrackHelper
import com.oplus.gallery.framework.abilities.cast.utils.runOnCastSingleNotBusyThread
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.File
import com.oplus.linker.api.DisplayDevice
import com.oplus.synergy.castkit.CastEngineKitClientManager
import com.oplus.synergy.castkit.ICastEngineKitClientManagerDelegate
import com.oplus.synergy.castkit.IQueryCastDeviceCallback
import com.oplus.synergy.castkit.IStartChannelConnectCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Stack

/**
 * Progress is reported through onCastStateChanged with numeric states: 0 before connecting, 2 when
 * connected, 1 then 3 when stopping, and 4 when the channel fails.
 */
class HeyOafCast : BaseCast() {

    companion object {
        private const val TAG = "HeyOafCast"

        /**
         * Fixed device description, used only in onRemotePreparedResult to give an auto-cast
         * session a connectedDevice, since no device was picked from a search.
         */
        private val defaultDisplayDevice = DisplayDevice(
            "galleryUuid", "mWifiMacAddress", "mBtAddress", "mIpAddress",
            "mDeviceId", 4444, "mName", "mDeviceType", false, "mTag",
            "mSsid", 131, 2
        )

        /**
         * Offsets relative to the current item, in the order -2, -1, 0, 1, 2. getScreenNailUris
         * returns one entry per offset, so index 2 of its list is the current item.
         */
        private val screenNailOffsets = -2..2

        /**
         * Monitor that isSupportAutoCast waits on and clientManagerDelegate.onOpen notifies.
         */
        private val openLock = Object()

    }

    /**
     * Set to true once the remote reports it is prepared and the session has not moved to mirror.
     * Until then updateCurrentCastRes answers code 4 and sends nothing.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var canCast: Boolean = false
    private var lastCastDevice: ICastDevice? = null
    /**
     * Last play state seen in onCurrentPlayInfo, starting at 0; listener calls fire only when a
     * report differs from it.
     */
    private var playState = 0
    /**
     * Last volume reported by the remote; null until the first report, so that report counts
     * neither up nor down.
     */
    private var volume: Int? = null
    /**
     * Last play Uri given to the remote player. updateCurrentCastRes compares against it to skip
     * resending the same item and restores the old value when a send fails. It is set to null on
     * connect, on channel failure and on the switch to content mode, so the next update is always
     * sent.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var lastSentUriStr: String? = null
    /**
     * True from a SEEK_FROM action until the reply to the latest SEEK_TO request; while true,
     * position reports are not forwarded.
     */
    internal var isTouchSeeking: Boolean = false
    /**
     * Follows the open state of the synergy client; search and close calls on synergyManager are
     * gated on it.
     */
    internal var canOperate: Boolean = false
    /**
     * Created by the first startSearch and reused afterwards; while it is null, every call on it
     * is skipped.
     */
    private var synergyManager: CastEngineKitClientManager? = null
    /**
     * Passed unchanged with every sendStreamPlay and changeCastMode call.
     */
    internal val callerBundle: Bundle = Bundle()
    internal val clientManager: HeyCastClientManager = HeyCastClientManager(appContext)
    /**
     * Set by startSearch and cleared by stopSearch. It blocks a second search from starting and is
     * required by startSearchDevice.
     */
    private var canSearchDevice: Boolean = false
    /**
     * Request id of the latest set-Uri command, -1 until one is sent; onSetUri starts playback
     * only for this id.
     */
    private var sendUriRequestId: Long = -1
    /**
     * Range of the current touch seek, -1 when none. canPositionUpdateToClient reads them, and
     * both are reset after the first forwarded position.
     */
    private var seekFromPosition: Int = -1
    private var seekToPosition: Int = -1
    private var seekToRequestId: Long = -1
    /**
     * Cast mode to reach once the remote reports prepared; -1 means no change. autoCast sets 5 and
     * stopCast sets 0.
     */
    internal var targetCastMode: Int = -1
    /**
     * Given true or false when a mirror connection to a SYNERGY_TV device opens or closes, true on
     * remote status 7, and false on mirror errors. It is invoked only while sourceAdapter is set.
     */
    internal var onMirrorConnectedCallback: ((Boolean) -> Unit)? = null
    /**
     * Stored by stopCast and run once when the remote later reports disconnect status 1.
     */
    private var pendingStopCallback: (() -> Unit)? = null
    private var seekJob: Job? = null

    /**
     * Work waiting for the synergy client to open, run in synergyDelegate.onOpen. Because these
     * are stacks, tasks run last-in first-out. Every push checks contains first, so a runnable is
     * queued at most once.
     */
    private var pendingOnOpenTasks: Stack<Runnable> = Stack<Runnable>()
    /**
     * Work waiting for the cast client to open with privacy agreed, run in
     * clientManagerDelegate.onOpen.
     */
    private var pendingOnClientOpenTasks: Stack<Runnable> = Stack<Runnable>()

    /**
     * Runs after the cast client is open and privacy is agreed, called from
     * clientManagerDelegate.onOpen or from the privacy listener. The death recipient and the
     * remote play listener are registered after the first initSdk call, and the mirror listener
     * after the second. releaseClientManager undoes all of these registrations.
     */
    private fun initClientManager() {
        GLog.d(TAG, "initClientManager")
        clientManager.initSdk(64)
        clientManager.linkToDeath(clientDeathRecipient)
        clientManager.registerRemotePlayListener(clientRemotePlayListener)

        clientManager.initSdk(15)
        clientManager.registerConnectStateListener(mirrorConnectStateListener)
    }

    /**
     * Called when the cast client closes or its binder dies. Reading
     * privacyAndPermissionListener.value creates the lazy listener if it was never used, so the
     * unregister call always has an object to pass.
     */
    private fun releaseClientManager() {
        GLog.d(TAG, "releaseClientManager")
        clientManager.unregisterDelegate(clientManagerDelegate)
        clientManager.unlinkToDeath(clientDeathRecipient)
        clientManager.unregisterRemotePlayListener(clientRemotePlayListener)
        clientManager.unregisterConnectStateListener(mirrorConnectStateListener)
        clientManager.unregisterPrivacyAndPermissionListener(privacyAndPermissionListener.value)
    }

    /**
     * Deletes the cached thumbnail JPEGs and drops the read grants that getScreenNailUris gave to
     * the cast service.
     */
    private fun releaseRes() {
        clearCache(cacheDir)
        recycleReadUriPermissions()
    }

    /**
     * Held as fields so the pending stacks can find and remove these same instances with contains
     * and remove.
     */
    private val initClientRunnable = HeyOafCastStartRunnable(this, 0)
    private val searchRunnable = HeyOafCastStartRunnable(this, 1)

    /**
     * Sends the item at offset 0 of sourceAdapter to the remote player and reports the result
     * through callback: 0 sent, 3 no Uri or same as last sent, 4 not castable yet, 5 send failed.
     * Neighbouring thumbnails are synced first on every call that gets past the Uri check, even
     * when the Uri itself is then skipped. The method is synchronized, so concurrent updates
     * cannot interleave the lastSentUriStr check with its update.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    @Synchronized
    fun updateCurrentCastRes(
        slideMode: String = "SLIDE_NONE",
        allowDuplicateRes: Boolean = false,
        callback: ((code: Int, msg: String) -> Unit)?
    ) {
        GLog.d(TAG, "updateCurrentCastRes canCast=$canCast slideMode=$slideMode allowDuplicateRes=$allowDuplicateRes")
        if (!canCast) {
            callback?.invoke(4, "canCast=false")
            return
        }

        // An empty or missing Uri for the current item stops the method before any command is
        // sent.
        val curResUri = sourceAdapter?.getContentUri(0)?.toString()
        if (curResUri.isNullOrEmpty()) {
            GLog.e(TAG, "updateCurrentCastRes curResUri isNullOrEmpty, ignore update action.")
            callback?.invoke(3, "curResUri isNullOrEmpty")
            return
        }

        // List indices follow screenNailOffsets: 0 and 1 are offsets -2 and -1, 2 is the current
        // item, and 3 and 4 are offsets +1 and +2. A null list leaves every thumbnail Uri null.
        val screenNailUris = getScreenNailUris(sourceAdapter)
        val curResThumb = CastThumb(screenNailUris?.get(1)?.toString(), 0)
        val nextResThumb = CastThumb(screenNailUris?.get(0)?.toString(), 0)
        // previousCache holds offsets -1 then -2, and nextCache holds offsets +1 then +2, nearest
        // first. The same arrays also go into the set-Uri metadata below.
        val previousCache = arrayOf<CastThumb?>(curResThumb, nextResThumb)
        val previousResThumb = CastThumb(screenNailUris?.get(3)?.toString(), 0)
        val previousPrevResThumb = CastThumb(screenNailUris?.get(4)?.toString(), 0)
        val nextCache: Array<CastThumb?> = arrayOf(previousResThumb, previousPrevResThumb)
        val syncCacheCmd = StreamPlaySyncCacheCmd.Builder()
            .setCallerAppName(appContext.packageName)
            .setPreviousCache(previousCache)
            .setNextCache(nextCache)
            .build()
        if (sourceAdapter == null) {
            GLog.w(TAG, "updateCurrentCastRes, sourceAdapter is null")
            return
        }
        val syncCacheRequestId = clientManager.sendStreamPlay(syncCacheCmd, callerBundle)
        GLog.d(TAG, "updateCurrentCastRes syncCacheCmd syncCacheRequestId=$syncCacheRequestId")

        // The duplicate check comes after the cache sync, so neighbours still refresh when paging
        // back to the item already on screen; allowDuplicateRes forces a resend.
        if (curResUri == lastSentUriStr && !allowDuplicateRes) {
            GLog.d(TAG, "updateCurrentCastRes no need send the res since the curResUri == lastSentUri = $curResUri")
            callback?.invoke(3, "curResUri=lastSentUriStr")
            return
        }

        // The previous value is kept so a failed send can restore it, and a retry of the same item
        // is not then skipped as a duplicate.
        val lastResStr = lastSentUriStr
        lastSentUriStr = curResUri

        // A mime type that is neither image nor video is sent with a null media type.
        val mimeType = sourceAdapter?.getMimeType(0)
        val mediaType = when {
            MimeTypeUtils.isImage(mimeType) -> "image"
            MimeTypeUtils.isVideo(mimeType) -> "video"
            else -> null
        }

        val name = sourceAdapter?.getName(0) ?: ""
        val albumArtUri = screenNailUris?.get(2)?.toString()
        // The start position is the adapter's video start position truncated to Int, or 0 when the
        // adapter gives none.
        val resDuration: Int = sourceAdapter?.getVideoStartPosition(0)?.toInt() ?: 0

        // Sessions started by auto cast send autoExit false, and manually started sessions send
        // true.
        val autoExit = !isFromAutoCast

        GLog.d(TAG) { "updateCurrentCastRes lastResStr=$lastResStr curResUri=$curResUri albumArtUri=$albumArtUri autoExit=$autoExit" }

        val resCmd = StreamPlaySetUriCmd.Builder()
            .setCallerAppName(appContext.packageName)
            .setPlayUri(curResUri)
            .setPlayPosition(resDuration)
            .setMetaData(
                StreamPlaySetUriCmd.MetaData(
                    mediaType,
                    name,
                    "",
                    albumArtUri,
                    autoExit,
                    slideMode,
                    previousCache,
                    nextCache
                )
            ).build()
        // Stored so onSetUri can start playback when this exact request is answered.
        sendUriRequestId = clientManager.sendStreamPlay(resCmd, callerBundle)
        GLog.d(TAG, "updateCurrentCastRes resCmd sendUriRequestId=$sendUriRequestId resCmd=$resCmd")

        // A negative request id means the command was not accepted.
        if (sendUriRequestId < 0) {
            GLog.e(TAG, "updateCurrentCastRes resCmd failed sendUriRequestId=$sendUriRequestId isFromAutoCast=$isFromAutoCast")
            lastSentUriStr = lastResStr
            callback?.invoke(5, "sendUriRequestId=$sendUriRequestId")
        } else {
            callback?.invoke(0, "uri sent")
        }
    }

    /**
     * For example, an app cache path of /cache gives /cache/cast_screen_nail.
     */
    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val cacheDir: String get() = "${appContext.cacheDir.path}${File.separator}cast_screen_nail"

    /**
     * getCachePath("-42") gives <cacheDir>/-42.jpg. Names come from the String.hashCode of a
     * content Uri, which can be negative.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getCachePath(fileName: String): String = "$cacheDir${File.separator}$fileName.jpg"


    /**
     * Created on first use and registered in clientManagerDelegate.onOpen when privacy is not yet
     * agreed. Once privacy is allowed, it runs the client setup that onOpen skipped, but only if
     * the client is still open.
     */
    private val privacyAndPermissionListener = lazy {
        object : HeyOafCastPrivacyAndPermissionListener() {
            override fun onPrivacyAllowed() {
                super.onPrivacyAllowed()
                GLog.d(TAG, "onPrivacyAllowed isDeviceOpened=$isDeviceOpened")
                if (isDeviceOpened) {
                    initClientManager()
                }
            }
        }
    }

    /**
     * Switches the remote between mode 5, which the inline comment calls content, and mode 0,
     * mirror. It returns without acting when no target is set (-1), when the current mode is
     * neither 0 nor 5, or when the current mode already matches. For example, expected 0 with
     * current 5 goes ahead, while expected 5 with current 5 returns. The switch itself is posted
     * through runOnCastSingleNotBusyThread.
     */
    private fun changeCastModeIfNecessary(expectedCastMode: Int, currentCastMode: Int) {
        if (expectedCastMode == -1
            || currentCastMode !in listOf(0, 5)
            || currentCastMode == expectedCastMode
        ) {
            GLog.e(TAG, "changeCastModeIfNecessary return, currentCastMode=$currentCastMode,expectedCastMode=$expectedCastMode")
            return
        }
        runOnCastSingleNotBusyThread {
            when (expectedCastMode) {
                5 -> { // change to OContent
                    isFromAutoCast = true
                    isChangedToMirror = false
                    // Clearing the last sent Uri makes the next updateCurrentCastRes resend the
                    // current item in content mode.
                    lastSentUriStr = null
                    clientManager.changeCastMode(5, callerBundle)
                    CastTrackHelper.asyncAddMirrorAutoChangeToOContentCount()
                }

                0 -> { // change to mirror
                    // Reports stopping (1) before the mode change and stopped (3) after it, in the
                    // same order as stopCast, then frees the cached thumbnails and Uri grants.
                    connectedDevice?.let { onCastStateChanged(1, it, 0) }
                    setCastRemoteControllerListener(null)
                    clientManager.changeCastMode(0, callerBundle)
                    CastTrackHelper.asyncAddOContentChangeToMirrorCount()
                    synergyManager?.close()
                    isFromAutoCast = false
                    isChangedToMirror = true
                    lastCastDevice = null
                    connectedDevice?.let { onCastStateChanged(3, it, 0) }
                    releaseRes()
                }

                else -> {
                    GLog.e(TAG, "changeCastModeIfNecessary else state, currentCastMode=$currentCastMode,expectedCastMode=$expectedCastMode")
                }
            }
        }
    }

    override suspend fun autoCast() {
        // The target is recorded first, so onRemotePreparedResult can repeat the switch if the
        // current mode cannot change yet.
        targetCastMode = 5
        changeCastModeIfNecessary(5, clientManager.queryCurrentCastMode())
    }

    /**
     * Builds a five-entry list of thumbnail Uris for offsets -2..2, or returns null when there is
     * no adapter. Each thumbnail is cached as <hash of content Uri>.jpg: a non-empty cached file
     * is reused, and otherwise the adapter's bitmap is written as JPEG at quality 90. When a file
     * ends up present, it is exposed through GalleryFileProvider with a read grant to the cast
     * service package. Otherwise the entry falls back to the content Uri, or to null when the
     * adapter has no Uri for that offset.
     */
    private fun getScreenNailUris(reusableSourceAdapter: ICastSourceAdapter?): List<Uri?>? {
        GLog.d(TAG, "getScreenNailUris sourceAdapter=$reusableSourceAdapter")
        if (reusableSourceAdapter == null) return null
        val screenNailUris: MutableList<Uri?> = ArrayList(5)
        val cacheDir = File(cacheDir)
        if (!cacheDir.exists()) {
            GLog.d(TAG, "getScreenNailUris mkSuccess=${cacheDir.mkdirs()}")
        }
        var cacheFileExist = false
        for (offset in screenNailOffsets) {
            val contentUri: Uri? = reusableSourceAdapter.getContentUri(offset)
            val key = contentUri?.toString()?.hashCode()
            val uri: Uri?

            if (key == null) {
                uri = null
                GLog.d(TAG, "getScreenNailUris contentUri is null offset=$offset")
            } else {
                val cachePath = getCachePath(key.toString())
                // This local hides the directory variable above and names the single JPEG file for
                // this offset.
                val cacheDir = File(cachePath)
                GLog.d(TAG, "getScreenNailUris cachePath=$cachePath")
                // A zero-length file counts as missing and is written again.
                if (cacheDir.exists() && cacheDir.length() != 0L) {
                    GLog.d(TAG, "getScreenNailUris cachePath exist offset=$offset file.length()=${cacheDir.length()}")
                    cacheFileExist = true
                } else {
                    GLog.d(TAG, "getScreenNailUris FileOutputStream offset=$offset")
                    // Reset for each offset, so a success on an earlier offset does not carry over
                    // into this one.
                    cacheFileExist = false
                    runCatching {
                        FileOutputStream(
                            cacheDir.getFile()
                        ).use { fileOutputStream ->
                            val bitmap = reusableSourceAdapter.getScreenNailBitmap(offset)
                            if (bitmap == null) {
                                GLog.d(TAG, "getScreenNailUris bitmap is null offset=$offset")
                            } else {
                                val compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
                                fileOutputStream.flush()
                                GLog.d(TAG, "getScreenNailUris bitmap is not null offset=$offset")
                                cacheFileExist = compressed
                            }
                        }
                    }.onFailure { e ->
                        cacheFileExist = false
                        GLog.d(TAG, "getScreenNailUris FileOutputStream onFailure==${e.message}")
                    }
                    // Removes empty or partly written files so a later call does not find them.
                    if (!cacheFileExist) cacheDir.delete()
                }
                if (cacheFileExist) {
                    GLog.d(TAG, "getScreenNailUris cacheFileExist=true offset=$offset")
                    val fileUri = GalleryFileProvider.fromFile(appContext, cacheDir)
                    grantReadUriPermission(fileUri, "com.oplus.cast")
                    GLog.d(TAG, "getScreenNailUris cacheFileExist=true fileUri OK offset=$offset size=${cacheDir.length()}")
                    uri = fileUri
                } else {
                    GLog.d(TAG, "getScreenNailUris cacheFileExist=false offset=$offset use contentUri=$contentUri")
                    uri = contentUri
                }
            }
            screenNailUris.add(uri)
        }
        return screenNailUris
    }

    override fun isDeviceCasting(targetDevice: ICastDevice, castingDevice: ICastDevice): Boolean {
        // A device flagged as last connected counts as casting; for any other device, the base
        // check decides.
        return targetDevice.isLastConnected() || super.isDeviceCasting(targetDevice, castingDevice)
    }

    /**
     * Opens the cast client if needed, then blocks this worker thread for up to 3000 ms until
     * clientManagerDelegate.onOpen notifies openLock. Removing initClientRunnable first stops the
     * runnable queued by startCast from running when this open completes. Returns false if the
     * client is still not open after the wait, or if it does not support content mode.
     */
    @WorkerThread
    override fun isSupportAutoCast(): Boolean {
        if (!isDeviceOpened) {
            pendingOnClientOpenTasks.remove(initClientRunnable)
            clientManager.registerDelegate(clientManagerDelegate)
            clientManager.open()
            if (!isDeviceOpened) {
                synchronized(openLock) {
                    openLock.wait(3000)
                }
            }
        }
        return isDeviceOpened && clientManager.isSupportOContent()
    }

    /**
     * Dispatches by action type. Update actions go to updateCurrentCastRes, player operations and
     * transforms become stream-play commands, and the close-search common action closes the
     * synergy client. Any other action is answered with code 1.
     */
    override suspend fun onCastActionHandle(action: ICastAction, callback: ((errorCode: Int, action: ICastAction, extraData: String?) -> Unit)?) {
        GLog.d(TAG, "onCastActionHandle action=$action")

        when (action) {
            is UpdateContentAction -> {
                // Any slideTo value other than left or right is sent as SLIDE_NONE.
                val slideMode = when (action.slideTo) {
                    CastSlideTo.SLIDE_TO_LEFT -> "SLIDE_TO_LEFT"
                    CastSlideTo.SLIDE_TO_RIGHT -> "SLIDE_TO_RIGHT"
                    else -> "SLIDE_NONE"
                }
                updateCurrentCastRes(slideMode, action.allowDuplicateRes, ActionStateCallbackInvoker(callback, action))
            }

            is PlayerOperationAction -> {
                val packageName = appContext.packageName
                when (action.operation) {
                    // SEEK_FROM sends no command. It cancels a running seek job and marks a touch
                    // seek, so position reports are held until the seek is answered.
                    PlayerOperation.SEEK_FROM -> {
                        seekJob?.cancel()
                        isTouchSeeking = true
                        seekFromPosition = action.seekFromPosition
                        null
                    }
                    PlayerOperation.SEEK_TO -> {
                        seekToPosition = action.seekToPosition
                        // The job is launched on AppScope and kept so the next SEEK_FROM can
                        // cancel it.
                        seekJob = AppScope.launch { SeekFoolProofingJob(this@HeyOafCast).run() }
                        StreamPlaySeekCmd.Builder().setCallerAppName(packageName).setPosition(action.seekToPosition).build()
                    }
                    PlayerOperation.PLAY -> StreamPlayPlayCmd.Builder().setCallerAppName(packageName).build()
                    PlayerOperation.PAUSE -> StreamPlayPauseCmd.Builder().setCallerAppName(packageName).build()
                    PlayerOperation.STOP -> StreamPlayStopCmd.Builder().setCallerAppName(packageName).build()
                    PlayerOperation.VOLUME_UP -> StreamPlayAddVolCmd.Builder().setCallerAppName(packageName).build()
                    PlayerOperation.VOLUME_DOWN -> StreamPlaySubVolCmd.Builder().setCallerAppName(packageName).build()
                    else -> null
                } ?.let {
                    val requestId = clientManager.sendStreamPlay(it, callerBundle)
                    if (action.operation == PlayerOperation.SEEK_TO) {
                        seekToRequestId = requestId
                    }
                }
                // Answered with code 0 whether or not a command was sent or accepted.
                callback?.invoke(0, action, null)
            }

            is TransformAction -> {
                if (GProperty.DEBUG) {
                    GLog.d(TAG, "onCastActionHandle TransformAction=$action")
                }
                // The angles are truncated to Int; the other transform values pass through
                // unchanged.
                val transformCmd = StreamPlayTransformCmd.Builder()
                    .setCallerAppName(appContext.packageName)
                    .setRotateOrientation(
                        action.fromAngle.toInt(), action.toAngle.toInt()
                    )
                    .setTranslateIncrement(
                        action.translateRateX, action.translateRateY
                    )
                    .setScale(
                        action.scaleFactor
                    )
                    .setScaleAnchor(
                        action.anchorX, action.anchorY
                    )
                    .setGestureParams(
                        action.enableGestureX, action.gestureX,
                        action.enableGestureY, action.gestureY
                    )
                    .build()

                clientManager.sendStreamPlay(transformCmd, callerBundle)
                callback?.invoke(0, action, "transform")
            }
            is CommonAction<*, *> -> {
                when(action.key) {
                    "key_close_search_device" -> {
                        // Only an explicit true value closes the client, and only while it is
                        // open. No callback is invoked for common actions.
                        if (action.value as? Boolean == true && canOperate) {
                            synergyManager?.close()
                        }
                    }
                }
            }

            else -> callback?.invoke(1, action, null)
        }
    }

    override suspend fun release() {
        // After the base release, the cast client is closed only if it was opened, and the synergy
        // client only while it can operate.
        super.release()
        if (isDeviceOpened) {
            clientManager.close()
            isDeviceOpened = false
        }
        if (canOperate) {
            synergyManager?.close()
        }
    }

    /**
     * Reports state 0 for any device, but continues only for a HeyOafCastDevice. The synergy
     * channel is connected first. On success the cast client is opened, or set up at once if it is
     * already open, and readiness later arrives through onRemotePreparedResult.
     */
    override suspend fun startCast(castDevice: ICastDevice) {
        GLog.d(TAG, "startCast")
        onCastStateChanged(0, castDevice, 0)
        val castDeviceInfo = when (castDevice) {
            is HeyOafCastDevice -> castDevice.device
            else -> null
        } ?: return

        connectedDevice = castDevice
        GLog.d(TAG, "startCast synergyManager.startChanelConnect DisplayDevice=$castDeviceInfo")
        synergyManager?.startChanelConnect(
            castDeviceInfo,
            object : IStartChannelConnectCallback {
                override fun onSuccess(displayDevice: DisplayDevice?) {
                    GLog.d(TAG, "connect startChanelConnect onSuccess isDeviceOpened=$isDeviceOpened")
                    // The device info from the callback replaces the searched one when it is
                    // provided.
                    if (displayDevice != null) {
                        (castDevice as HeyOafCastDevice).device = displayDevice
                    }

                    // Starts a fresh manual session: the last sent Uri is forgotten so the first
                    // update is sent, and the auto-cast and mirror flags are cleared.
                    lastSentUriStr = null
                    isFromAutoCast = false
                    isChangedToMirror = false
                    if (!isDeviceOpened) {
                        // If the client is not open yet, setup is queued for
                        // clientManagerDelegate.onOpen; the contains check keeps repeated connects
                        // from queueing it twice.
                        if (!pendingOnClientOpenTasks.contains(initClientRunnable)) {
                            pendingOnClientOpenTasks.push(initClientRunnable)
                        }
                        clientManager.registerDelegate(clientManagerDelegate)
                        clientManager.open()
                    } else {
                        initClientRunnable.run()
                    }
                }

                override fun onFail() {
                    GLog.d(TAG, "connect startChanelConnect onFail")
                    lastSentUriStr = null
                    isFromAutoCast = false
                    isChangedToMirror = false
                    // Reported as state 4 with reason 3, and tracked as a channel connect error.
                    onCastStateChanged(4, castDevice, 3)
                    CastTrackHelper.trackSynergyChannelConnectError("onFail")
                }
            }
        )
    }

    /**
     * Only one search runs at a time, because canSearchDevice stays true until stopSearch. If the
     * synergy client is already open, the search runnable runs now. Otherwise the runnable is
     * queued for synergyDelegate.onOpen, and the client is created once, with synergyDelegate
     * registered, and then opened.
     */
    override suspend fun startSearch(needCheckPermission: Boolean) {
        val hasAgreePrivacy = clientManager.checkHasAgreePrivacy()
        val hasPermission = clientManager.checkHasPermission()
        GLog.d(TAG, "startSearch needCheckPermission=$needCheckPermission canOperate=$canOperate" +
                " canSearchDevice=$canSearchDevice hasAgreePrivacy=$hasAgreePrivacy hasPermission=$hasPermission")
        if (!hasAgreePrivacy or !hasPermission and !needCheckPermission) {
            GLog.w(TAG, "startSearch interrupt by permission not granted!")
            return
        }
        if (canSearchDevice) {
            return
        }
        // Earlier results are dropped, so listeners only see devices from this search.
        searchedDevices.clear()
        canSearchDevice = true
        if (canOperate) {
            searchRunnable.run()
        } else {
            if (!pendingOnOpenTasks.contains(searchRunnable)) {
                pendingOnOpenTasks.push(searchRunnable)
            }
            if (synergyManager == null) {
                synergyManager = CastEngineKitClientManager(
                    this.appContext,
                    CastEngineKitClientManager.CastKitType.CHANNEL_REUSE_NO_VIEW
                ).also {
                    it.registerDelegate(synergyDelegate)
                }
            }
            synergyManager?.open()
        }
    }

    /**
     * Has two paths. An auto-cast session asked to change to mirror only switches mode and stays
     * connected. Every other stop sends a disconnect command, closes the synergy channel, clears
     * the session and reports states 1 then 3. The callback is kept in pendingStopCallback and
     * runs only when the remote confirms with disconnect status 1.
     */
    override suspend fun stopCast(device: ICastDevice, fromUser: Boolean, changeToMirror: Boolean, callback: (() -> Unit)?) {
        GLog.d(TAG, "stopCast, fromAuto=$isFromAutoCast device=$device fromUser=$fromUser changeToMirror=$changeToMirror")
        if (isFromAutoCast && changeToMirror) {
            targetCastMode = 0
            changeCastModeIfNecessary(0, clientManager.queryCurrentCastMode())
        } else {
            pendingStopCallback = callback
            onCastStateChanged(1, device, 0)
            setCastRemoteControllerListener(null)

            GLog.d(TAG, "exitOContent clientManager.sendStreamPlay disconnected")
            val disconnCmd = StreamPlayDisconnCmd.Builder()
                .setCallerAppName(appContext.packageName)
                .build()
            clientManager.sendStreamPlay(disconnCmd, callerBundle)

            synergyManager?.close()
            isFromAutoCast = false
            isChangedToMirror = false
            connectedDevice = null
            onCastStateChanged(3, device, 0)

            // The same cleanup as releaseRes.
            clearCache(cacheDir)
            recycleReadUriPermissions()
            if (fromUser) {
                CastTrackHelper.asyncAddManualExitOContentCount()
            } else {
                CastTrackHelper.asyncAddAutoExitOContentCount()
            }
        }
    }

    override suspend fun stopSearch() {
        GLog.d(TAG, "stopSearch")
        // Clearing the flag lets the next startSearch run, and makes startSearchDevice do nothing
        // until then.
        canSearchDevice = false
        synergyManager?.stopQueryDevice()
    }

    /**
     * Receives the open and close events of the synergy client; canOperate follows that state for
     * the rest of the class.
     */
    private val synergyDelegate = object : ICastEngineKitClientManagerDelegate {
        override fun onOpen() {
            GLog.d(TAG, "synergyDelegate onOpen")
            canOperate = true
            // Tasks queued before the open run here, the most recently queued first.
            while (!pendingOnOpenTasks.empty()) {
                pendingOnOpenTasks.pop().run()
            }
        }

        override fun onClose(reason: String) {
            GLog.d(TAG, "synergyDelegate onClose reason=$reason")
            canOperate = false
        }
    }

    /**
     * When the cast service's binder dies, reports the connected device as stopped (3), forgets it
     * and unregisters the cast client listeners. Because isDeviceOpened becomes false, a later
     * startCast opens the client again.
     */
    private val clientDeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            runOnCastSingleNotBusyThread {
                GLog.d(TAG, "clientDeathRecipient binderDied")

                val dev = connectedDevice
                if (dev != null) {
                    onCastStateChanged(3, dev, 0)
                } else {
                    GLog.e(TAG, "clientRemotePlayListener no connectedDevice")
                }

                connectedDevice = null
                isDeviceOpened = false
                releaseClientManager()
            }
        }
    }

    private val clientManagerDelegate = object : HeyCastClientManagerDelegate {
        override fun onOpen() {
            // Marks the client open. With privacy agreed, it sets the client up and runs the
            // queued tasks; without it, it registers privacyAndPermissionListener and waits.
            // openLock is notified in both cases, so isSupportAutoCast stops waiting.
            runOnWorkThread {
                isDeviceOpened = true
                val hasAgreePrivacy: Boolean = clientManager.checkHasAgreePrivacy()
                GLog.d(TAG, "clientManagerDelegate onOpen hasAgreePrivacy=$hasAgreePrivacy")
                if (!hasAgreePrivacy) {
                    clientManager.registerPrivacyAndPermissionListener(privacyAndPermissionListener.value)
                } else {
                    initClientManager()
                    while (!pendingOnClientOpenTasks.empty()) {
                        pendingOnClientOpenTasks.pop().run()
                    }
                }
                GLog.d(TAG, "clientManagerDelegate onOpen end")
                synchronized(openLock, {
                    (openLock as Object).notify()
                })
            }
        }

        override fun onClose() {
            // Closing clears the open state and unregisters the listeners; startCast and
            // isSupportAutoCast open the client again when they need it.
            runOnWorkThread {
                isDeviceOpened = false
                releaseClientManager()
                GLog.d(TAG, "clientManagerDelegate onClose")
            }

        }
    }

    /**
     * Turns remote player reports into remoteControllerListener calls and tracking counts. The
     * request ids below are set by onPlay and onPause and used up by the next matching state
     * change.
     */
    private val clientRemotePlayListener = object : HeyOafCastRemotePlayListener() {
        // -1 means no play or pause callback is waiting to be matched.
        private var playRequestId: Long = -1
        private var pauseRequestId: Long = -1
        // Last position reported by the remote; onRemoteMediaSeekCtrl uses it to tell forward
        // seeks from backward ones.
        private var lastPlayerPosition: Long = -1

        override fun onCurrentPlayInfo(playInfo: PlayInfo?) {
            super.onCurrentPlayInfo(playInfo)
            playInfo?.let { playInfo ->
                val playState = playInfo.getPlayState().getPlayState()
                lastPlayerPosition = playInfo.getPosition().toLong()
                if (GProperty.DEBUG) {
                    GLog.d(TAG, StringBuilder("onCurrentPlayInfo").append(" isTouchSeeking=")
                        .append(isTouchSeeking).append(" from=")
                        .append(seekFromPosition).append(" to=")
                        .append(seekToPosition).append(" duration=")
                        .append(playInfo.getDuration()).append(" position=")
                        .append(lastPlayerPosition).toString()
                    )
                }
                // Positions are held back during a touch seek and until the remote reaches the
                // seek target. The seek range is then cleared so later reports pass. The third
                // argument is true only for play state 2.
                if (
                    canPositionUpdateToClient(isTouchSeeking, seekFromPosition,
                        seekToPosition, playInfo.getPosition())
                ) {
                    remoteControllerListener?.onPlaybackPositionUpdate(
                        playInfo.getDuration().toLong(), lastPlayerPosition, playState == 2
                    )

                    seekFromPosition = -1
                    seekToPosition = -1
                }

                // duration == position 且播放完成，代表当前视频播放完毕
                if (playInfo.getDuration() == playInfo.getPosition() &&
                    playState == 5
                ) {
                    remoteControllerListener?.onPlaybackCompletion()
                }

                // 音量调节，将监听UI控制台相关回调统计到打点事件
                volume?.let { curVolume ->
                    if (playInfo.getVolume() != curVolume) {
                        if (playInfo.getVolume() > curVolume) {
                            GLog.d(TAG, "onCurrentPlayInfo volume up volume=${playInfo.getVolume()}" +
                                    " curVolume=$curVolume")
                            CastTrackHelper.asyncAddOContentRemoteControlAddVolumeCount()
                        } else {
                            GLog.d(TAG, "onCurrentPlayInfo volume down volume=${playInfo.getVolume()}" +
                                    " curVolume=$curVolume")
                            CastTrackHelper.asyncAddOContentRemoteControlMinusVolumeCount()
                        }
                    }
                }
                volume = playInfo.getVolume()
                // Listener calls fire only when the state changes, so repeated reports of the same
                // state are ignored.
                if (this@HeyOafCast.playState != playState) {
                    GLog.d(TAG, "onCurrentPlayInfo curPlayState=${this@HeyOafCast.playState} playState=$playState " +
                            "remoteControllerListener=$remoteControllerListener")
                    this@HeyOafCast.playState = playState
                    when (playState) {
                        6 -> remoteControllerListener?.onPresentPrepared()
                        // A change to 2 that follows an onPlay callback uses up that id without
                        // reporting anything; otherwise the change is reported as a resume and
                        // counted. State 1 and onPause work the same way for pauses.
                        2 -> {
                            if (playRequestId != -1L) {
                                playRequestId = -1
                            } else {
                                GLog.d(TAG, "onCurrentPlayInfo remoteControllerListener?.onPlaybackResume")
                                remoteControllerListener?.onPlaybackResume()
                                CastTrackHelper.asyncAddOContentRemoteControlPlaybackResumeCount()
                            }
                        }
                        1 -> {
                            if (pauseRequestId != -1L) {
                                pauseRequestId = -1
                            } else {
                                GLog.d(TAG, "onCurrentPlayInfo remoteControllerListener?.onPlaybackPause")
                                remoteControllerListener?.onPlaybackPause()
                                CastTrackHelper.asyncAddOContentRemoteControlPlaybackPauseCount()
                            }
                        }
                        0 -> remoteControllerListener?.onPresentStop()
                    }
                }
            }
        }

        override fun onPlay(requestID: Long) {
            super.onPlay(requestID)
            GLog.d(TAG, "clientRemotePlayListener onPlay requestId=$requestID playPlayerRequestId=$playRequestId")
            // Only records the id; the next change to state 2 uses it up.
            playRequestId = requestID
        }

        override fun onPause(requestID: Long) {
            super.onPause(requestID)
            GLog.d(TAG, "clientRemotePlayListener onPause requestId=$requestID pausePlayerRequestId=$pauseRequestId")
            pauseRequestId = requestID
        }

        // Status 0 reports the connected device as connected (2). Status 1 ends the session the
        // way stopCast does, then runs and clears any pending stop callback; the callback runs
        // even when no device was connected. Status 7 gives onMirrorConnectedCallback true.
        override fun onRemoteConnectStatus(status: Int, requestId: Long) {
            super.onRemoteConnectStatus(status, requestId)
            when (status) {
                0 -> {
                    val dev = connectedDevice

                    if (dev != null) {
                        onCastStateChanged(2, dev, status)
                    } else {
                        GLog.e(TAG, "clientRemotePlayListener no connectedDevice")
                    }
                }
                1 -> {
                    val dev = connectedDevice
                    if (dev != null) {
                        synergyManager?.close()
                        isFromAutoCast = false
                        isChangedToMirror = false
                        connectedDevice = null
                        onCastStateChanged(3, dev, 0)
                        releaseRes()
                    } else {
                        GLog.e(TAG, "clientRemotePlayListener no connectedDevice")
                    }
                    pendingStopCallback?.invoke()
                    pendingStopCallback = null
                }
                7 -> {
                    GLog.d(TAG, "onRemoteConnectStatus exit pic in pic")
                    if (sourceAdapter != null) {
                        onMirrorConnectedCallback?.invoke(true)
                    }
                }
            }
        }

        // Called when the remote is ready. It first retries any pending mode change. Then, unless
        // the session moved to mirror, it allows content updates and reports the device as
        // connected (2). An auto-cast session has no searched device, so one is built from
        // defaultDisplayDevice.
        override fun onRemotePreparedResult(result: Int) {
            super.onRemotePreparedResult(result)
            GLog.d(TAG, "onRemotePreparedResult isChangedToMirror=$isChangedToMirror connectedDevice=$connectedDevice")
            changeCastModeIfNecessary(targetCastMode, clientManager.queryCurrentCastMode())
            if (!isChangedToMirror) {
                canCast = true
                if (isFromAutoCast) {
                    val device = HeyOafCastDevice(defaultDisplayDevice)
                    connectedDevice = device
                    onCastStateChanged(2, device, 0)
                } else {
                    connectedDevice?.let { connectedDevice ->
                        onCastStateChanged(2, connectedDevice, 0)
                    }
                }
            }
        }

        override fun onRemoteMediaSeekCtrl(position: Int, requestId: Long) {
            super.onRemoteMediaSeekCtrl(position, requestId)
            // 通过比较快进退前后的位置来区分是快进还是快退
            when {
                lastPlayerPosition < position -> {
                    CastTrackHelper.asyncAddOContentRemoteControlFastForwardCount()
                }
                lastPlayerPosition > position -> {
                    CastTrackHelper.asyncAddOContentRemoteControlFastRewindCount()
                }
            }
            GLog.d(TAG, "onRemoteMediaSeekCtrl requestId=$requestId curPlayerPosition=$lastPlayerPosition " +
                    "position=$position")
            // The seek is acknowledged with SUCCESS whatever the positions; equal positions count
            // as neither direction.
            clientManager.notifyRemoteCtrlResult("SUCCESS", requestId)
        }

        // Only the reply to the latest set-Uri command starts playback. For example, with
        // sendUriRequestId 7, a reply with requestID 6 does nothing.
        override fun onSetUri(requestID: Long) {
            super.onSetUri(requestID)
            GLog.d(TAG, "onSetUri requestId=$requestID sendUriRequestId=$sendUriRequestId")
            if (sendUriRequestId == requestID) {
                val cmd = StreamPlayPlayCmd.Builder()
                    .setCallerAppName(appContext.packageName)
                    .build()
                clientManager.sendStreamPlay(cmd, callerBundle)
                remoteControllerListener?.onPresentStart()
            }
        }

        // Ends the touch seek only for the latest SEEK_TO request, so a reply to an older seek
        // cannot let position updates through too early.
        override fun onSeek(requestID: Long) {
            super.onSeek(requestID)
            GLog.d(TAG, "onSeek requestId=$requestID seekToRequestId=$seekToRequestId")
            if (seekToRequestId == requestID) {
                isTouchSeeking = false
            }
        }

        override fun onError(errorInfo: String?, requestId: Long) {
            super.onError(errorInfo, requestId)
            CastTrackHelper.trackOContentHeyCastError(errorInfo ?: "no error info")
        }

    }

    /**
     * Registered during client setup. Only devices of type SYNERGY_TV change the mirror callback,
     * and only while sourceAdapter is set.
     */
    private val mirrorConnectStateListener =
        object : DeviceConnectListener {
            override fun onConnect(castDevice: CastDevice?) {
                notifySynergyTvConnectState(castDevice, true)
            }

            override fun onDisconnect(castDevice: CastDevice?) {
                notifySynergyTvConnectState(castDevice, false)
            }

            override fun onError(error: ErrorCode?) {
                GLog.d(TAG, "DeviceConnectListener Mirror onError")
                if (sourceAdapter != null) {
                    onMirrorConnectedCallback?.invoke(false)
                }
            }

            override fun onTalkbackStatus(status: Int) {
                GLog.d(TAG, "DeviceConnectListener Mirror onTalkbackStatus")
            }

            override fun alterDeviceInfo(castDevice: CastDevice?) {
                GLog.d(TAG, "DeviceConnectListener Mirror alterDeviceInfo")
            }

            private fun notifySynergyTvConnectState(castDevice: CastDevice?, isConnected: Boolean) {
                GLog.d(TAG) { "DeviceConnectListener notifySynergyTVConnectState $isConnected ${castDevice?.isSupportMirror} ${DisplayNameMask.mask(castDevice?.deviceName)}" }
                // Any other type, including a null device, is ignored.
                if (castDevice?.deviceType != "SYNERGY_TV") {
                    return
                }
                if (sourceAdapter != null) {
                    onMirrorConnectedCallback?.invoke(isConnected)
                }
            }
        }

    /**
     * Queries nearby devices, but only when the synergy client is open and a search is active.
     * Each result replaces searchedDevices, under its lock, with the devices whose ability is not
     * -1 and has bit 0x80 set. For example, 0x81 is kept, 0x01 is dropped, and -1, which has every
     * bit set, is excluded explicitly. The listener then receives the shared list.
     */
    internal fun startSearchDevice() {
        GLog.d(TAG, "startQueryDevice startSearchDevice=$canOperate canSearchDevice=$canSearchDevice")
        if (canOperate && canSearchDevice) {
            synergyManager?.startQueryDevice(object : IQueryCastDeviceCallback {
                override fun onQueriedFail(searchState: Int) {
                    GLog.d(TAG, "startQueryDevice onQueriedFail errorCode=$searchState")
                    CastTrackHelper.trackSynergyQueryDeviceError("$searchState")
                }

                /*查询设备结果回调*/
                override fun onQueriedCastDeviceResult(deviceList: List<DisplayDevice>) {
                    if (GProperty.DEBUG) {
                        // Builds a debug-only summary of all abilities, such as "ability=129,1,".
                        var abilities = "ability="
                        deviceList.forEach { dev ->
                            abilities = "$abilities${dev.ability},"
                        }
                        GLog.d(TAG, "startQueryDevice onQueriedCastDeviceResult abilities=count=${deviceList.size} $abilities")
                    }
                    synchronized(searchedDevices, {
                        searchedDevices.clear()
                        for (device in deviceList) {
                            GLog.d(TAG, "startQueryDevice onQueriedCastDeviceResult device=" + device.name + " " + device.ability)
                            val isSupportAdaptive = device.ability != -1 && (device.ability and 0x80) == 128
                            GLog.d(TAG, "startQueryDevice onQueriedCastDeviceResult isSupportAdaptive=$isSupportAdaptive")
                            if (isSupportAdaptive) {
                                searchedDevices.add(HeyOafCastDevice(device))
                            }
                        }
                    })
                    searchListener?.onDeviceSearched(searchedDevices)
                }
            })
        }
    }

    /**
     * Decides whether a remote position may reach the UI during a seek. With from 10 and to 30
     * (forward), position 25 is held and 30 passes. With from 30 and to 10 (backward), 20 passes
     * and 35 is held. Equal values, including both -1 when no seek is pending, always pass.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun canPositionUpdateToClient(isTouchSeeking: Boolean, from: Int, to: Int, position: Int): Boolean {
        return when {
            isTouchSeeking -> false
            from < to -> position >= to
            from > to -> position < from
            else -> true
        }
    }
}
