/*
 * Runs a privacy-aware share of media. The selected paths are filtered into a Path-to-MediaItem
 * map on a worker session, and that map goes to an execute task that erases location or shot info
 * and converts formats as flagged. Worker results return through the SecurityShareEraseListener
 * callbacks and are posted as message codes to a handler on the activity's main looper. That
 * handler drives the progress dialog, toasts, tracking and finally handleShareAction. The
 * eraseInProgress flag is shared across these steps and decides whether the delayed progress
 * dialog appears; getSendOptionInfo separately works out which options apply to a set of paths and
 * caches per-path answers.
 */
package com.oplus.gallery.business_lib.securityshare

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.KeyEvent

import androidx.annotation.VisibleForTesting

import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.helper.HeifHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.selection.Selection
import com.oplus.gallery.business_lib.securityshare.data.SecurityShareTaskRequest
import com.oplus.gallery.business_lib.securityshare.data.SendOptionData
import com.oplus.gallery.business_lib.securityshare.data.ShareConfig
import com.oplus.gallery.business_lib.securityshare.listener.SecurityShareEraseListener
import com.oplus.gallery.business_lib.securityshare.service.SecurityShareServiceFactory
import com.oplus.gallery.business_lib.securityshare.task.SecurityShareCleanCacheStrategy
import com.oplus.gallery.business_lib.securityshare.task.SecurityShareDataFilterTask
import com.oplus.gallery.business_lib.securityshare.task.SecurityShareExecuteTask
import com.oplus.gallery.business_lib.securityshare.track.ShareTrackHelper
import com.oplus.gallery.business_lib.securityshare.widget.ShareTipView
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.cache.diskcache.cleanup.CacheCleanUpTask
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds one share run at a time: each startSecurityShare call overwrites the intent, tag, type and
 * path list, and cancelTask drops both task references.
 */
class SecurityShareHelper(
    private val activity: Activity,
    private val workerSession: WorkerSession,
    private val selection: Selection?,
    config: ShareConfig?
) : SecurityShareEraseListener {

    /**
     * Selection-based form; with no config, every erase and convert flag starts false.
     */
    constructor(activity: Activity, workerSession: WorkerSession, selection: Selection?) : this(
        activity, workerSession, selection, null
    )

    /**
     * Config-based form; selection is null here, so only the startSecurityShare overload that
     * takes a path list gets past its guard.
     */
    constructor(activity: Activity, workerSession: WorkerSession, config: ShareConfig?) : this(
        activity, workerSession, null, config
    )

    /**
     * Both derived flags are recomputed on every read from the four writable flags below.
     */
    val isConvertAnyFormat: Boolean get() = isNeedConvertImage || isNeedConvertVideo

    val isEraseAnyPrivacyInfo: Boolean get() = isEraseLocationInfo || isEraseShotInfo

    /**
     * The four flags are seeded from config but stay writable; the execute request reads them on
     * DATA_FILTER_FINISH and the dialog title reads them when the dialog is first built, so
     * changes made before those points take effect.
     */
    var isEraseLocationInfo: Boolean = config?.isEraseLocation ?: false

    var isEraseShotInfo: Boolean = config?.isEraseShotInfo ?: false

    var isNeedConvertImage: Boolean = config?.isImageConvertFormat ?: false

    var isNeedConvertVideo: Boolean = config?.isVideoConvertFormat ?: false

    var tipView: ShareTipView? = null

    /**
     * Passed unchanged to handleShareAction when DATA_SUCCESS is handled.
     */
    private var shareType: Int = 0

    /**
     * Kept so onEraseSuccess can limit the intent update to the paths of the current run.
     */
    private var pathList: List<Path>? = null

    internal var progressDialog: ProgressDialog? = null

    private var dataFilterTask: SecurityShareDataFilterTask? = null
    private var executeTask: SecurityShareExecuteTask? = null

    var handleShareAction: ((shareType: Int) -> Unit)? = null

    private var requestTag: String? = null

    /**
     * Set to the size of the filtered map; it is applied only when the progress dialog is first
     * built.
     */
    private var maxProgress = 0

    /**
     * True from filter completion until a success, cancel, error or failure message arrives;
     * DATA_PROGRESS shows the dialog only while it is true, so runs that end within the delay
     * never show a dialog.
     */
    private var eraseInProgress = false

    private var shareIntent: Intent? = null

    /**
     * Per-path send options from earlier getSendOptionInfo calls; it is concurrent because lookups
     * run on the CPU dispatcher.
     */
    private val sendOptionCache = ConcurrentHashMap<Path, SendOptionData>()

    /**
     * Built on first use and bound to the activity's main looper, so every message is handled on
     * the UI thread whatever thread posted it.
     */
    private val mainHandlerLazy = lazy {
        MainThreadHandler(activity.mainLooper)
    }

    fun getMainHandler(): Handler = mainHandlerLazy.value

    /**
     * cancel the security share task if it is running
     */
    fun cancelTask() {
        GLog.d(TAG, "cancelTask")
        // Flags the filter task to stop and clears both references so the next run starts with
        // fresh tasks.
        dataFilterTask?.isInterrupted = true
        dataFilterTask = null
        executeTask?.cancel()
        executeTask = null
        eraseInProgress = false
        // DATA_CANCEL only closes the dialog: a cancelled run never reaches the share action, so
        // the unerased files are not shared.
        getMainHandler().sendEmptyMessage(DATA_CANCEL)
        // Records a cancelled result using the flags as they stand now.
        ShareTrackHelper.trackSecurityResult(
            isSuccess = false, isCancel = true, error = null,
            optionData = SendOptionData(
                isEraseLocationInfo, isEraseShotInfo, isNeedConvertImage, isNeedConvertVideo
            )
        )
    }

    private fun startDataFilter(pathList: List<Path>) {
        // Drops any pending progress timer from an earlier run before arming a new one that fires
        // 500 ms later.
        getMainHandler().removeMessages(DATA_PROGRESS)
        getMainHandler().sendEmptyMessageDelayed(DATA_PROGRESS, PROGRESS_DIALOG_SHOW_DELAY)
        val dataFilterTask =
            SecurityShareDataFilterTask(
                pathList
            )
        // Runs when the filter finishes; a null future or a null result is treated as a failure
        // and posts DATA_DISMISS_PROGRESS.
        workerSession.submit(dataFilterTask) { future ->
            // hand the filter result over to the main thread
            val filterResult = future?.get()
            if (filterResult == null) {
                getMainHandler().sendEmptyMessage(DATA_DISMISS_PROGRESS)
            } else {
                val subMsg = Message.obtain()
                subMsg.obj = filterResult
                subMsg.what = DATA_FILTER_FINISH
                getMainHandler().sendMessage(subMsg)
            }
        }
        // Stored so cancelTask can interrupt it.
        this.dataFilterTask = dataFilterTask
    }

    private fun dismissDialog() {
        // Skips dismissal once the activity is finishing or destroyed, because the dialog's window
        // may already be gone.
        if (!activity.isFinishing && !activity.isDestroyed) {
            progressDialog?.dismiss()
        }
    }

    private fun updateLoadingProgress(progress: Int) {
        progressDialog?.setProgress(progress)
    }

    @VisibleForTesting
    fun getProgressDialogTitle(activity: Activity): String {
        // Picks the title from the flags. Example: image convert only, or video convert only,
        // gives the compatible-format text; erase only gives the erasing text; both converts
        // without erase give the transforming text. Erase mixed with any convert, or all flags
        // false, falls to the generic processing text.
        val textId = when {
            isNeedConvertImage && !isNeedConvertVideo && !isEraseAnyPrivacyInfo ->
                R.string.base_transforming_to_compatible_format

            !isNeedConvertImage && isNeedConvertVideo && !isEraseAnyPrivacyInfo ->
                R.string.base_transforming_to_compatible_format

            !isNeedConvertImage && !isNeedConvertVideo && isEraseAnyPrivacyInfo ->
                R.string.base_security_share_erase_info_ing

            isNeedConvertImage && isNeedConvertVideo && !isEraseAnyPrivacyInfo ->
                R.string.base_dialog_transforming

            else -> R.string.base_send_processing_selection
        }
        return activity.getString(textId)
    }

    private fun submitSecurityShareCacheTask(map: HashMap<Path, MediaItem>) {
        // Snapshots the four flags and the request tag at this moment into the request for the
        // execute task.
        val taskRequest = SecurityShareTaskRequest(
            packName = requestTag,
            itemSelectMap = map,
            isNeedEraseLocationInfo = isEraseLocationInfo, isNeedEraseShotInfo = isEraseShotInfo,
            isNeedConvertImageFormat = isNeedConvertImage, isNeedConvertVideoFormat = isNeedConvertVideo
        )
        val task =
            SecurityShareExecuteTask(taskRequest, this)
        executeTask = task
        workerSession.submit(task)
    }

    private fun showProgressDialog() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            // Reuses an existing dialog and only re-shows it when hidden; title and max progress
            // are set only at build time.
            if (progressDialog == null) {
                val builder: ProgressDialog.Builder =
                    ProgressDialog.Builder(activity, true)
                COUIThemeOverlay.getInstance().applyThemeOverlays(builder.context)
                // Touch-outside cancel is off, so the run can only be cancelled through the
                // button, the back key or the cancel listener.
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.common_cancel) { _, _ ->
                    cancelTask()
                }
                builder.setTitle(getProgressDialogTitle(activity))
                builder.setOnKeyListener(object : DialogInterface.OnKeyListener {
                    override fun onKey(
                        dialog: DialogInterface?,
                        keyCode: Int,
                        event: KeyEvent?
                    ): Boolean {
                        // Back cancels the run, dismisses the dialog and clears the reference so
                        // the next show builds a new dialog; every other key returns true and is
                        // consumed.
                        return if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
                            cancelTask()
                            dialog?.dismiss()
                            progressDialog = null
                            false
                        } else {
                            GLog.d(TAG, "OnKeyListener key_code = $event?.keyCode ")
                            true
                        }
                    }
                })
                builder.setOnCancelListener { cancelTask() }
                progressDialog = builder.build().show()
                // Uses the size recorded when the filter finished, so progress values from
                // onErasing count items out of that total.
                progressDialog?.maxProgress = maxProgress
            } else if (!progressDialog!!.isShowing) {
                progressDialog?.show()
            }
        }
    }

    suspend fun getSendOptionInfo(pathSet: Set<Path>): SendOptionData {
        var sendOptionData = SendOptionData()
        val listSize = pathSet.size
        GLog.d(TAG, "getSendOptionInfo size = $listSize")
        // An empty set returns all-false options without switching dispatchers.
        if (listSize <= 0) {
            return sendOptionData
        }
        // Capability checks are read once per call, before the loop, and reused for every path.
        withContext(Dispatchers.CPU) {
            val markTime = SystemClock.uptimeMillis()
            val heifConvertEnable = HeifHelper.isHeifConvertEnable
            val supportDolbyCodec = ShareUtils.isSupportDolbyCodec()
            val supportHlgCodec = ShareUtils.isSupportHlgCodec()
            for (path in pathSet) {
                // The elapsed-time check runs before each path. For example, if 500 ms pass while
                // 120 of 300 paths are done, the partial result is replaced: location and shot
                // info are set true, and the conversion flags depend only on device support.
                if (SystemClock.uptimeMillis() - markTime > SLICE_500MS) {
                    val isDolbyOrHlgEnable = supportDolbyCodec || supportHlgCodec
                    sendOptionData =
                        SendOptionData(true, true, heifConvertEnable, isDolbyOrHlgEnable)
                    GLog.d(TAG, "getSendOptionInfo over 500ms,all send options are included by default")
                    break
                }
                // A cached entry is merged without touching the media store.
                val cacheSendOption = sendOptionCache[path]
                if (cacheSendOption != null) {
                    updateSendOption(sendOptionData, cacheSendOption)
                } else {
                    var localMediaItem: MediaItem? = null
                    localMediaItem =
                        LocalMediaDataHelper.getLocalMediaItem(path, false)
                    localMediaItem?.let { item ->
                        val mediaType: Int = item.mediaType
                        // The wildcard fallback is used only to pick a service; the HEIF check
                        // below still reads the raw mime type.
                        val mimeType = item.mimeType ?: "*/*"
                        val security = SecurityShareServiceFactory.createSecurityShareService(
                            mediaType, mimeType
                        )
                        // Paths with no local item, no service or no privacy answer add nothing
                        // and are not cached, so they are queried again on the next call.
                        security?.let { vo ->
                            vo.isHasPrivacyInfo(item)?.let { info ->
                                val newSendOption = SendOptionData(
                                    info.isHasLocation, info.isHasShotInfo,
                                    MimeTypeUtils.isHeifOrHeic(item.mimeType) && heifConvertEnable,
                                    VideoTypeUtils.isDolbyVideo(item) && supportDolbyCodec ||
                                            VideoTypeUtils.isHlgVideo(item) && supportHlgCodec
                                )
                                updateSendOption(sendOptionData, newSendOption)
                                sendOptionCache[path] = newSendOption
                            }
                        }
                    }
                }
            }
            GLog.d(TAG, "getSendOptionInfo worst cost: ${SystemClock.uptimeMillis() - markTime}")
        }
        return sendOptionData
    }

    @VisibleForTesting
    fun updateSendOption(currentData: SendOptionData, newData: SendOptionData) {
        currentData.isHasLocation = currentData.isHasLocation || newData.isHasLocation
        currentData.isHasShotInfo = currentData.isHasShotInfo || newData.isHasShotInfo
        currentData.isHasImageConvertFormat = currentData.isHasImageConvertFormat ||
                newData.isHasImageConvertFormat
        currentData.isHasVideoConvertFormat = currentData.isHasVideoConvertFormat ||
                newData.isHasVideoConvertFormat
    }

    fun dismissTipView() = tipView?.dismissTipView()

    fun showTipsView() = tipView?.showTipsView()

    /**
     * @param shareIntent the share intent which need update uri
     * @param shareType the share type which is used when share success
     */
    fun startSecurityShare(
        shareIntent: Intent?,
        shareType: Int,
        requestTag: String?
    ) {
        // Clears the flag left over from an earlier run so a stale DATA_PROGRESS cannot show the
        // dialog before the new filter finishes.
        eraseInProgress = false
        this.shareIntent = shareIntent
        this.requestTag = requestTag
        this.shareType = shareType
        if (selection == null) {
            GLog.w(
                TAG,
                "startSecurityShare : selection is null , return! "
            )
            return
        }
        // Copies the selected items so later changes to the selection do not affect this run.
        val pathList = ArrayList(selection.getSelectedItems())
        this.pathList = pathList
        startDataFilter(pathList)
        GLog.v(
            TAG, "startSecurityShare selection:$selection " +
                    ", eraseLoc:$isEraseLocationInfo , eraseShot:$isEraseShotInfo " +
                    ", needConvertImage:$isNeedConvertImage , needConvertVideo:$isNeedConvertVideo"
        )
    }

    fun startSecurityShare(
        shareIntent: Intent?,
        shareType: Int,
        pathList: List<Path>,
        requestTag: String?
    ) {
        eraseInProgress = false
        this.shareIntent = shareIntent
        this.requestTag = requestTag
        this.shareType = shareType
        // An empty list returns after storing intent, tag and type but before any task or timer
        // starts.
        if (pathList.isEmpty()) {
            GLog.w(
                TAG,
                "startSecurityShare : pathList is empty , return! "
            )
            return
        }
        this.pathList = pathList
        startDataFilter(pathList)
        GLog.v(
            TAG, "startSecurityShare pathList:$pathList " +
                    ", eraseLoc:$isEraseLocationInfo , eraseShot:$isEraseShotInfo " +
                    ", needConvertImage:$isNeedConvertImage , needConvertVideo:$isNeedConvertVideo "
        )
    }

    /**
     * Receives every state change of a run as a message code and runs it on the main thread.
     */
    inner class MainThreadHandler(looper: Looper?) : Handler(looper!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // erasing
                DATA_ERASING -> {
                    eraseInProgress = true
                    GLog.d(TAG, "MainThreadHandler erase_ing")
                    // arg1 carries the progress value passed to onErasing.
                    updateLoadingProgress(msg.arg1)
                }

                // erase success
                DATA_SUCCESS -> {
                    eraseInProgress = false
                    GLog.d(TAG, "MainThreadHandler erase_success")
                    dismissDialog()
                    // The intent was already rewritten in onEraseSuccess before this message was
                    // posted, so the action sees the erased URIs.
                    handleShareAction?.invoke(shareType)
                }

                DATA_CANCEL -> {
                    eraseInProgress = false
                    GLog.d(TAG, "MainThreadHandler erase_cancel")
                    dismissDialog()
                }

                DATA_ERROR -> {
                    eraseInProgress = false
                    GLog.d(TAG, "MainThreadHandler erase_failed")
                    dismissDialog()
                    ToastUtil.showShortToast(
                        activity.getString(R.string.base_security_share_toast_erase_privacy_info_failed)
                    )
                }

                // finish the data filter task
                DATA_FILTER_FINISH -> {
                    // Marks the run as busy, so a DATA_PROGRESS that arrives later shows the
                    // dialog. The object is the Path-to-MediaItem map sent by startDataFilter.
                    eraseInProgress = true
                    GLog.d(TAG, "MainThreadHandler data_filter_finished")
                    msg.obj?.let {
                        @Suppress("UNCHECKED_CAST")
                        val uriList = it as HashMap<Path, MediaItem>
                        maxProgress = uriList.size
                        submitSecurityShareCacheTask(uriList)
                    }
                }

                // Sent when filtering yields no result; it is reported with the same failure toast
                // as an erase error.
                DATA_DISMISS_PROGRESS -> {
                    eraseInProgress = false
                    dismissDialog()
                    ToastUtil.showShortToast(
                        activity.getString(R.string.base_security_share_toast_erase_privacy_info_failed)
                    )
                    GLog.d(TAG, "MainThreadHandler data_filter_failed")
                }

                DATA_NO_SPACE -> {
                    eraseInProgress = false
                    GLog.d(TAG, "MainThreadHandler data_no_space")
                    // The storage tip and the failure tracking are both skipped once the activity
                    // is finishing or destroyed.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        StorageTipsHelper.show(
                            activity, OplusEnvironment.StorageType.PHONE_STORAGE,
                            StorageLimitHelper.State.NO_SPACE,
                            R.string.base_send_no_storage_space
                        )
                        ShareTrackHelper.trackSecurityResult(
                            isSuccess = false, isCancel = false, error =
                            activity.getString(R.string.base_send_no_storage_space),
                            optionData = SendOptionData(
                                isEraseLocationInfo, isEraseShotInfo,
                                isNeedConvertImage, isNeedConvertVideo
                            )
                        )
                    }
                }

                DATA_PROGRESS -> {
                    GLog.d(TAG, "MainThreadHandler data_progress isEraseIng = $eraseInProgress")
                    // Fires 500 ms after the filter starts; if the run has already ended, or the
                    // filter has not yet finished, no dialog appears.
                    if (eraseInProgress) {
                        showProgressDialog()
                    }
                }
            }
        }
    }

    override fun onErasing(progress: Int) {
        GLog.d(TAG, "onErasing")
        // Runs on whatever thread the execute task calls from; the message moves the progress
        // update to the main looper.
        val subMsg = Message.obtain()
        subMsg.arg1 = progress
        subMsg.what = DATA_ERASING
        getMainHandler().sendMessage(subMsg)
    }

    override fun onEraseSuccess(mapResult: HashMap<Path, Uri>) {
        GLog.d(TAG, "onEraseSuccess")
        // Rewrites the share intent with the new URIs on the calling thread before DATA_SUCCESS is
        // queued, so the update is done by the time the share action runs.
        ShareUtils.updateShareIntent(shareIntent, pathList?.toSet(), mapResult)
        val subMsg = Message.obtain()
        subMsg.obj = mapResult
        subMsg.what = DATA_SUCCESS
        getMainHandler().sendMessage(subMsg)
    }

    override fun onEraseFailed(errorReason: String?) {
        GLog.d(TAG, "onEraseFailed errorReason = $errorReason")
        // Only the message code is posted; the error reason appears in the log alone.
        getMainHandler().sendEmptyMessage(DATA_ERROR)
    }

    companion object {
        private const val TAG = "SecurityShareHelper"
        /**
         * The message codes are distinct so each one maps to a single branch in MainThreadHandler.
         */
        private const val DATA_PROGRESS = 8
        private const val DATA_SUCCESS = 3
        private const val DATA_CANCEL = 9
        private const val DATA_FILTER_FINISH = 5
        private const val DATA_DISMISS_PROGRESS = 6
        private const val DATA_ERROR = 4
        private const val DATA_NO_SPACE = 7
        private const val DATA_ERASING = 2
        private const val PROGRESS_DIALOG_SHOW_DELAY = 500L
        private const val SLICE_500MS = 500L

        @JvmStatic
        fun submitCacheCleanUpTask() {
            // Fire-and-forget on the IO dispatcher in the app-wide scope; no caller waits for the
            // cleanup or sees its result.
            AppScope.launch(Dispatchers.IO) {
                CacheCleanUpTask(
                    SecurityShareCleanCacheStrategy()
                ).run()
            }
        }
    }
}
