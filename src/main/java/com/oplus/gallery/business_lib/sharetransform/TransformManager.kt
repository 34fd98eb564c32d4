/*
 * Turns lists of gallery media paths into compatible files through two transform channels, one for
 * HEIF images and one for HDR video, each created for cache or file storage. submitConvertTask
 * with a work flag builds an ordered list of TransformTaskInfo entries and gives each type a share
 * of the overall progress. It then opens a progress dialog and submits a chain start job to the
 * session. transformTask runs the task at one index, and its callback's onResult moves on to the
 * next index. After the last task, the gathered file-to-Uri results are mapped back to Paths and
 * handed to the completion function.
 */
package com.oplus.gallery.business_lib.sharetransform

import android.app.Activity
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri
import android.text.TextUtils
import com.oplus.aiunit.vision.FutureResultListener
import com.oplus.aiunit.vision.TransformCancelListener
import com.oplus.aiunit.vision.TransformJob
import com.oplus.aiunit.vision.TransformChainStartJob
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.ui.dialog.DialogHelper
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.framework.abilities.transform.ITransformAbility
import com.oplus.gallery.framework.abilities.transform.MediaType
import com.oplus.gallery.framework.abilities.transform.TransformCallback
import com.oplus.gallery.framework.abilities.transform.TransformStorage
import com.oplus.gallery.framework.abilities.transform.TransformType
import com.oplus.gallery.framework.abilities.transform.channel.ITransformChannel
import com.oplus.gallery.framework.abilities.transform.data.BaseTransformInfo
import com.oplus.gallery.framework.abilities.transform.data.HdrVideoTransformInfo
import com.oplus.gallery.framework.abilities.transform.data.HeifTransformInfo
import com.oplus.gallery.framework.abilities.transform.heif.HEIFFileMimeTypeDetectTask
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Holds the two channels and the state of one convert run. A new submitConvertTask clears that
 * state, so only one run should be in flight per instance.
 */
class TransformManager(private val activity: Activity, internal val session: WorkerSession, private val useCache: Boolean) {
    companion object {
        private const val TAG = "TransformManager"
        const val JOB_LIMIT_FOREGROUND = 6
        const val JOB_LIMIT_BACKGROUND = 3
        /**
         * Bit flags tested against workFlag. Both may be set at once (value 3), which queues a
         * HEIF task and then an HDR task.
         */
        const val NEED_HEIF_CONVERT = 0x1
        const val NEED_HDR_CONVERT = 0x2
    }

    /**
     * Tasks in run order: HEIF first, then HDR. transformTask indexes into this list, and the
     * callbacks compare type keys against its first and last entries.
     */
    internal val mTransformTaskInfos = ArrayList<TransformTaskInfo>()
    /**
     * Share of total progress per type key, from 0 to 1. It is rewritten by each submitConvertTask
     * and copied into TransformTaskInfo when a task is built.
     */
    private val mProgressFactor = HashMap<String, Float>()
    /**
     * Maps a source file path back to its gallery Path. Each task adds its entries as it starts,
     * and the map is cleared before a new chain begins.
     */
    private val mFile2MediaId = mutableMapOf<String, Path>()
    /**
     * Sent to each channel as the "quality" configuration. It keeps 100 until submitConvertTask
     * sets it.
     */
    private var mQuality = 100
    /**
     * Null when the application exposes no ITransformAbility, in which case every channel call
     * here becomes a no-op.
     */
    internal var mHeifTransformChannel: ITransformChannel?
    internal var mHdrVideoTransformChannel: ITransformChannel?

    init {
        // Both channels use CACHE storage when useCache is set and FILE storage otherwise, and
        // both share the manager's session.
        val transformAbility = (ContextGetter.context as GalleryApplication)
            .getAppAbility(ITransformAbility::class.java)
        mHeifTransformChannel = transformAbility?.createChannel(TransformType.HEIF, activity.applicationContext,
            if (useCache) TransformStorage.CACHE else TransformStorage.FILE, session)
        mHdrVideoTransformChannel = transformAbility?.createChannel(TransformType.HDR_VIDEO, activity.applicationContext,
            if (useCache) TransformStorage.CACHE else TransformStorage.FILE, session)
    }

    /**
     * Returns 0 for an empty key or a key with no stored share, so a missing entry adds nothing to
     * the progress.
     */
    private fun getProgressFactor(transformType: String): Float {
        if (TextUtils.isEmpty(transformType)) {
            return 0f
        }
        return mProgressFactor[transformType] ?: 0f
    }

    /**
     * Runs task taskId and, from its onResult, calls itself with taskId + 1. An index past the end
     * does nothing, which ends the recursion. The two maps collect results across all tasks of the
     * chain.
     */
    internal fun transformTask(taskId: Int, allResultMap: MutableMap<String?, Uri?>,
        allCoveredStatus: MutableMap<String, Pair<String, String?>>,
        transformCompleteFunc: (Map<Path, Uri?>, Map<String, Pair<String, String?>>) -> Unit,
        progressDialogHelper: DialogHelper) {
        if (taskId < mTransformTaskInfos.size) {
            val taskItem = mTransformTaskInfos[taskId]
            val params = HashMap<String, Any>()
            params["quality"] = mQuality
            // A task whose channel is null stops the chain here: onResult never fires, so the
            // completion function is not called.
            val channel = taskItem.transformChannel ?: return
            val infos = buildTransformInfos(channel.type, taskItem.picPaths)
            // Registered before the channel starts, so onResult of the last task can resolve these
            // file keys.
            mFile2MediaId.putAll(infos.second)
            val callback = object : TransformCallback {
                // Progress already covered by the earlier tasks, in percent, computed in onStart.
                private var previousProgress: Int = 0
                override fun onStart(size: Int) {
                    // Only the first task shows the dialog. Later tasks keep it and begin their
                    // progress where the earlier tasks ended.
                    if (taskItem.transformTypeKey.equals(mTransformTaskInfos[0].transformTypeKey, ignoreCase = true)) {
                        progressDialogHelper.showDialog(size)
                    } else {
                        // Sum the progress share of the tasks that run before this one
                        for (p in 0 until mTransformTaskInfos.size) {
                            if (taskItem.transformTypeKey.equals(mTransformTaskInfos[p].transformTypeKey, ignoreCase = true)) {
                                break
                            }
                            // Example: with HEIF share 0.282 and HDR share 0.718, the HDR task
                            // starts from (0.282 * 100).toInt() = 28.
                            val previousPercent: Int = (mTransformTaskInfos[p].progressFactor * 100).toInt()
                            previousProgress += previousPercent
                        }
                    }
                }

                // A HEIF error only shows a toast and leaves the dialog open. An HDR error also
                // dismisses the dialog.
                override fun onError(errorCode: Int) {
                    GLog.e(TAG, "submitConvertTask. onError: type:${channel.type}, code = $errorCode")
                    when (channel.type) {
                        TransformType.HEIF -> {
                            val context = ContextGetter.context
                            ToastUtil.showLongToast(context.getString(R.string.base_heif_convert_fail_content))
                        }
                        TransformType.HDR_VIDEO -> {
                            ToastUtil.showShortToast(activity.getString(R.string.base_toast_HDR_transform_failed))
                            progressDialogHelper.dismissDialog()
                        }
                        else -> {}
                    }
                }

                override fun onNoStorage(storageType: OplusEnvironment.StorageType) {
                    StorageTipsHelper.show(ContextGetter.context, storageType, StorageLimitHelper.State.NO_SPACE)
                }

                // Scales this task's 0–100 progress by its share. In the example above, HDR
                // progress 50 gives (28 + 0.718 * 50).toInt() = 63.
                override fun onProgress(progress: Int) {
                    val calculateProgress = (previousProgress + taskItem.progressFactor * progress).toInt()
                    progressDialogHelper.updateDialogProgress(calculateProgress)
                }

                // Merges this task's results, keeps chosen status entries, and starts the next
                // task. Only the last task builds the final map and calls the completion function.
                override fun onResult(convertedMap: Map<String?, Uri?>, covertedStatus: HashMap<String, Pair<String, String?>>) {
                    allResultMap.putAll(convertedMap)
                    val heifResult = covertedStatus["heif_image_key"]
                    val hdrResult = covertedStatus["hdr_video_key"]
                    val heifTransform = heifResult?.first
                    // The HEIF status is copied only when its first value is "2". Otherwise
                    // allCoveredStatus keeps its earlier entry.
                    if ((heifResult != null) && TextUtils.equals(heifTransform, "2")) {
                        allCoveredStatus["heif_image_key"] = heifResult
                    }
                    val hdrTransform = hdrResult?.first
                    // The HDR status is copied whenever its first value is anything but "1".
                    if ((hdrResult != null) && !TextUtils.equals(hdrTransform, "1")) {
                        allCoveredStatus["hdr_video_key"] = hdrResult
                    }
                    // Called before the last-task check. For the last index it finds no task and
                    // returns at once.
                    transformTask(taskId + 1, allResultMap, allCoveredStatus, transformCompleteFunc, progressDialogHelper)
                    if (taskId >= mTransformTaskInfos.size - 1) {
                        progressDialogHelper.dismissDialog()
                        val resultMap = LinkedHashMap<Path, Uri?>()
                            // Keys with no entry in mFile2MediaId, including null keys, are
                            // dropped. The LinkedHashMap keeps allResultMap's iteration order.
                            for (item in allResultMap) {
                                val path = mFile2MediaId[item.key]
                                path?.let { resultMap[it] = item.value }
                            }
                            transformCompleteFunc(resultMap, allCoveredStatus)
                        }
                    }

                // When nothing was transformed and output goes to files, a toast is shown. The
                // dialog closes on a real transform, or on a skipped one only if this is the last
                // task.
                override fun onFinish(isTransform: Boolean) {
                    if (!isTransform && !useCache) {
                        ToastUtil.showShortToast(R.string.base_transforming_to_compatible_format)
                    }
                    if (isTransform) {
                        progressDialogHelper.dismissDialog()
                    } else if (taskItem.transformTypeKey.equals(mTransformTaskInfos[mTransformTaskInfos.size - 1].transformTypeKey, ignoreCase = true)) {
                        progressDialogHelper.dismissDialog()
                    }
                }
            }
            channel.setConfigurations(params)
            channel.setDataSource(infos.first)
            channel.start(callback)
        }
    }

    /**
     * Returns the channel input list together with a map from each used file path to its Path.
     * Items that cannot be resolved are left out of both.
     */
    internal fun buildTransformInfos(type: TransformType, paths: List<Path> ): Pair<List<BaseTransformInfo>, Map<String, Path>> {
        return when (type) {
            TransformType.HEIF -> {
                val file2MediaId = mutableMapOf<String, Path>()
                val transformInfos = ArrayList<BaseTransformInfo>()
                for (path in paths) {
                    // Orientation comes from the object already attached to the Path, and is 0
                    // when that object is not a MediaItem.
                    val item = path.`object`
                    val orientation = (if (item is MediaItem) item.rotation else 0)
                    // Items with no MediaItem or no file path are skipped.
                    val mediaItem = DataManager.getMediaObject(path) as? MediaItem
                    mediaItem?.let {
                        it.filePath?.let { filePath ->
                            transformInfos.add(HeifTransformInfo(filePath, orientation))
                            file2MediaId[filePath] = path
                        }
                    }
                }
                Pair(transformInfos, file2MediaId)
            }
            TransformType.HDR_VIDEO -> {
                val file2MediaId = mutableMapOf<String, Path>()
                val transformInfos = ArrayList<BaseTransformInfo>()
                val mapInfos = HashMap<String?, Path>()
                // Builds the IN list, for example 'a.mp4','b.mp4', with each path escaped through
                // sqlEscapeString.
                val builder = StringBuilder()
                for (path in paths) {
                    val itemInfo: MediaItem? = DataManager.getMediaObject(path) as? MediaItem
                    itemInfo?.apply {
                        // The same file path keys mapInfos, so that database rows can be matched
                        // back to their Path.
                        builder.append(DatabaseUtils.sqlEscapeString(filePath.toString())).append(",")
                        mapInfos[filePath] = path
                    }
                }
                // Removes the trailing comma left by the loop.
                if (builder.isNotEmpty()) {
                    builder.deleteCharAt(builder.length - 1)
                }
                // A failed query is logged, and the infos gathered so far (possibly none) are
                // still returned.
                runCatching {
                    QueryReq.Builder<Cursor>().setDaoType(0)
                        .setTableType(0)
                        .setProjection(
                            arrayOf(
                                "media_id",
                                "_data",
                                "duration",
                                "_size",
                                "datetaken"
                            )
                        )
                        .setWhere(
                            "_data IN (" + builder + ")",
                        )
                        .setConvert(CursorConvert())
                        .build()
                        .exec()?.use { cursor ->
                            while (cursor.moveToNext()) {
                                val mediaId = cursor.getInt(0)
                                val data = cursor.getString(1)
                                val duration = cursor.getLong(2)
                                val size = cursor.getLong(3)
                                val time = cursor.getLong(4)
                                // The content Uri is the media-type base Uri from the file path,
                                // with media_id appended as the last segment.
                                val mediaUri = MediaStoreUriHelper.getMediaContentUri(data, false).run {
                                    Uri.withAppendedPath(this, mediaId.toString())
                                }
                                // Only rows whose _data equals a requested path produce an
                                // HdrVideoTransformInfo.
                                mediaUri.let { uri ->
                                    mapInfos[data]?.let { path ->
                                        transformInfos.add(HdrVideoTransformInfo(data, uri, duration, size, time))
                                        file2MediaId[data] = path
                                    }
                                }
                            }
                        }
                }.onFailure {
                    GLog.e(TAG, "getListVideoInfo from db fail:", it)
                }
                Pair(transformInfos, file2MediaId)
            }
        }
    }

    /**
     * A null path, or a missing HEIF channel, counts as unsupported.
     */
    fun isSupportHeif(filePath: String?): Boolean {
        if (filePath == null) {
            return false
        }
        return mHeifTransformChannel?.isSupport(filePath) ?: false
    }

    /**
     * Types other than HEIF and HDR_VIDEO are ignored.
     */
    fun cancelTranscoding(type: TransformType) {
        when (type) {
            TransformType.HEIF -> mHeifTransformChannel?.cancel()
            TransformType.HDR_VIDEO -> mHdrVideoTransformChannel?.cancel()
            else -> {}
        }
    }

    /**
     * Like cancelTranscoding, this routes to the matching channel and ignores other types.
     */
    fun submitCacheCleanUpTask(type: TransformType) {
        when (type) {
            TransformType.HEIF -> mHeifTransformChannel?.cleanCache()
            TransformType.HDR_VIDEO -> mHdrVideoTransformChannel?.cleanCache()
            else -> {}
        }
    }

    /**
     * Submits a single-type TransformJob to the session. It does not touch mTransformTaskInfos or
     * the progress dialog.
     */
    fun submitConvertTask(type: TransformType, paths: List<Path>, quality: Int, transformCallback: TransformCallback?) {
        session.submit(TransformJob(this, type, paths, quality, transformCallback))
    }

    /**
     * Runs HEIFFileMimeTypeDetectTask on the session. The listener is given this manager, the
     * paths and the callback that receives paths grouped by MediaType.
     */
    fun submitFileMimeTypeDetectTask(paths: List<Path>?,
        function: ((Map<MediaType, List<Path>>) -> Unit)?) {
        session.submit(HEIFFileMimeTypeDetectTask(paths), FutureResultListener(this, paths, function, 0))
    }

    /**
     * One step of the chain: the channel, the status/type key, the share of total progress and the
     * paths to convert.
     */
    data class TransformTaskInfo(val transformChannel: ITransformChannel?,
                                 val transformTypeKey: String,
                                 val progressFactor: Float,
                                 val picPaths: List<Path> )

    /**
     * Builds and starts the task chain. Types whose flag is unset or whose list is empty or
     * missing are skipped, and if none remain no dialog is shown and nothing is submitted.
     */
    fun submitConvertTask(workFlag: Int, quality: Int, mediaItems: Map<String, List<Path>>?,
                          transformCompleteFunc: (Map<Path, Uri?>, Map<String, Pair<String, String?>>) -> Unit) {
        /**
         * A null map returns before any state is reset.
         */
        mediaItems ?: return
        mQuality = quality
        /**
         * Clears the previous run's tasks. mProgressFactor is overwritten below.
         */
        mTransformTaskInfos.clear()
        val status = HashMap<String, Pair<String, String?>>()
        var hdrVideoDuration = 0L
        if (mediaItems.containsKey("hdr_video_key") &&
            (mediaItems["hdr_video_key"].isNullOrEmpty().not() && (workFlag and NEED_HDR_CONVERT) == NEED_HDR_CONVERT)) {
            mediaItems["hdr_video_key"]?.let {
                for (path in it) {
                    val obj = path.`object`
                    if (obj is MediaItem) {
                        // For a FaceItem, the duration comes from its refItem. A null refItem adds
                        // nothing.
                        val mediaItem = if (obj is FaceItem) {
                            obj.refItem
                        } else {
                            obj
                        }
                        mediaItem?.let { item -> hdrVideoDuration += item.duration }
                    }
                }
            }
        }
        var heifImageDuration = 0L
        if (mediaItems.containsKey("heif_image_key") &&
            (mediaItems["heif_image_key"].isNullOrEmpty().not() && (workFlag and NEED_HEIF_CONVERT) == NEED_HEIF_CONVERT)) {
            // Fixed cost per HEIF image, weighed against the total video duration
            val cost = 250 + 32L
            mediaItems["heif_image_key"]?.let {
                heifImageDuration = cost * it.size
            }
        }
        /**
         * Example: 10 HEIF images cost 2820 and HDR video adds 7180, so the total is 10000 and the
         * shares become 0.282 and 0.718.
         */
        var totalDuration = hdrVideoDuration + heifImageDuration
        /**
         * Both parts are 0 when neither type qualifies or the videos report zero duration. Setting
         * the total to 1 avoids dividing by zero, and both shares then stay 0.
         */
        if (totalDuration == 0L) {
            GLog.d(TAG, "totalDuration is 0, reset 1")
            totalDuration = 1
        }
        /**
         * Both shares are written every call, so a skipped type gets 0.
         */
        mProgressFactor["hdr_video_key"] = hdrVideoDuration / totalDuration.toFloat()
        mProgressFactor["heif_image_key"] = heifImageDuration / totalDuration.toFloat()
        /**
         * HEIF is added before HDR. This order decides which task opens the dialog and how earlier
         * progress is summed.
         */
        if ((workFlag and NEED_HEIF_CONVERT) == NEED_HEIF_CONVERT && mediaItems.containsKey("heif_image_key") &&
            mediaItems["heif_image_key"].isNullOrEmpty().not()) {
            status["heif_image_key"] = Pair("1", null)
            mTransformTaskInfos.add(TransformTaskInfo(mHeifTransformChannel,
                "heif_image_key",
                getProgressFactor("heif_image_key"), mediaItems["heif_image_key"]!!))
        }
        if ((workFlag and NEED_HDR_CONVERT) == NEED_HDR_CONVERT && mediaItems.containsKey("hdr_video_key") &&
            mediaItems["hdr_video_key"].isNullOrEmpty().not()) {
            status["hdr_video_key"] = Pair("1", null)
            mTransformTaskInfos.add(TransformTaskInfo(mHdrVideoTransformChannel,
                "hdr_video_key",
                getProgressFactor("hdr_video_key"),mediaItems["hdr_video_key"]!!))
        }
        /**
         * Reached when the flags ask for no type that has paths.
         */
        if (mTransformTaskInfos.isEmpty()) {
            return
        }
        val convertMap = HashMap<String, Uri?>()
        /**
         * The title depends only on the flags: exactly one flag set gives the compatible-format
         * title, and otherwise the general transforming title is used.
         */
        val transforming = if (((workFlag and NEED_HEIF_CONVERT) == NEED_HEIF_CONVERT
                    && (workFlag and NEED_HDR_CONVERT) != NEED_HDR_CONVERT) || (((workFlag and NEED_HEIF_CONVERT)
                    != NEED_HEIF_CONVERT) && (workFlag and NEED_HDR_CONVERT) == NEED_HDR_CONVERT)) {
            R.string.base_transforming_to_compatible_format
        } else {
            R.string.base_dialog_transforming
        }
        /**
         * The dialog cannot be dismissed by back or outside touch. Its only exit is the cancel
         * button, handled by TransformCancelListener.
         */
        val progressParams = ProgressDialog.Builder(activity, true).apply {
            setTitle(transforming)
            setCancelable(false)
            setPositiveButton(activity.getString(android.R.string.cancel),
                TransformCancelListener(this@TransformManager, 1))
        }
        val progressDialogHelper = DialogHelper(activity, progressParams)
        /**
         * Cleared here, after the tasks are built, so that each task's buildTransformInfos call
         * can refill it as that task starts.
         */
        mFile2MediaId.clear()
        session.submit(TransformChainStartJob(this, convertMap, status, transformCompleteFunc, progressDialogHelper))
    }
}
