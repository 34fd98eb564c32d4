/*
 * Collects cloud-sync statistics and sends them as tracking events through the track and
 * trackSettings helpers inherited from BaseCloudSyncTrackHelper. Most public methods are thin
 * wrappers that put a few properties on an event and save it. A few gather data first, querying
 * media counts, album contents, folder listings and sync switch states. onGalleryStart is
 * throttled by a shared-preferences timestamp and runs the startup pass, which registers a
 * no-media listener and builds file, album and camera summaries. The saveInvalid methods fill two
 * in-memory maps that trackAlbumMetadataInvalid later reports and clears, each map gated by its
 * own one-day interval check.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.statistics

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.AllAlbumDataHelper
import com.oplus.gallery.business_lib.model.config.allowlist.TimerShaftConfig
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CountMediaTypeConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.basecloudability.statistics.BaseCloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumConfigUtil
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.scheduler.BatchProcess
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * 针对云同步业务埋点辅助类
 *
 */
object CloudSyncTrackHelper : BaseCloudSyncTrackHelper() {
    private const val TAG = "CloudSyncTrackHelper"

    /**
     * Six hours in milliseconds (6 × 60 × 60 × 1000 = 21,600,000). onGalleryStart skips the
     * startup report while the last one is at most this old.
     */
    private const val USER_INFO_STATISTIC_INTERVAL = 6 * 60 * 60 * 1000L

    /**
     * Shared by every call to getCurrentFormatTime. SimpleDateFormat keeps mutable state, so it is
     * only used inside synchronized(dateFormat). It formats with the default locale and time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    private val internalStoragePath = OplusEnvironment.getInternalPath()

    // 获取日期类型信息
    private val minDateAddedProjection = arrayOf("min(date_added)", "_display_name")
    /**
     * obtainDateAddedTime reads both projections in the same column order: index 0 as a seconds
     * value read with getLong, and index 1 as the display name.
     */
    private val maxDateAddedProjection = arrayOf("max(date_added)", "_display_name")

    private val cameraDirPath = Dir.CAMERA.dirPath

    /**
     * Pending reports keyed by version, so saving the same version again replaces the earlier
     * entry. trackAlbumMetadataInvalid empties this map once its entries are reported.
     */
    private val sysVersionInvalidEntries = HashMap<Int, ErrorSceneEntry>()
    /**
     * Pending reports keyed by recordId, with the same replace-on-duplicate and clear-after-report
     * rules as sysVersionInvalidEntries.
     */
    private val recordIdInvalidEntries = HashMap<Int, ErrorSceneEntry>()

    /**
     * 数据类，表示异常场景信息
     *
     * @param type 场景类型
     * @param subtype 场景子类型
     * @param reason 异常原因（可为null）
     * @param msg 异常消息（可为null）
     */
    data class ErrorSceneEntry(
        val type: Int,
        val subtype: Int,
        val reason: Int? = null,
        val msg: String? = null,
    )

    /**
     * 数据类，表示同步目录上报信息
     *
     * @param dirName 目录名
     * @param dataSize 数据大小
     * @param dirSize 目录大小
     * @param switchState 同步开关状态
     * @param modifyTime 修改时间
     */
    data class ReportEntry(
        private val dirName: String,
        private val dataSize: Int,
        private val switchState: Int,
        private val modifyTime: Long,
        private val dirSize: Int,
    ) {
        /**
         * 将实体信息格式化为字符串
         *
         * @return 格式化后的字符串
         */
        override fun toString(): String =
            "[name=${PathMask.mask(dirName)},dataSize=$dataSize,switchState=$switchState," +
                "modifyTime=$modifyTime,dirSize=$dirSize]"
    }

    /**
     * 上报数据计数的辅助类
     *
     * @param queryCursorHandler 每批查询得到的各媒体类型数量的回调
     */
    private class ReportCountHelper(
        pathList: List<String>,
        private val queryCursorHandler: (IntArray) -> Unit
    ) : BatchProcess<String>(
        pathList,
        999,
    ) {
        /**
         * 查询并处理一组媒体文件路径，返回空列表
         *
         * @param items 包含媒体文件路径的列表
         * @return 处理后返回一个空列表（满足批量处理的需求）
         */
        override fun processOneBatch(items: List<String>): List<String> {
            // Builds a condition from getOnlyCloudWhere plus an IN test on _data. getWhereQueryIn
            // receives items.size, so there is one placeholder for each bound path in this batch.
            // Grouping by media_type lets CountMediaTypeConvert turn the grouped rows into one
            // IntArray.
            val counts: IntArray? = QueryReq.Builder<IntArray>()
                .setDaoType(0)
                .setTableType(2)
                .setProjection(DatabaseUtils.countMediaTypeProjection)
                .setWhere(DatabaseUtils.getOnlyCloudWhere() + " AND " +
                        DatabaseUtils.getWhereQueryIn("_data", items.size))
                .setWhereArgs(items.toTypedArray())
                .setGroupBy("media_type")
                .setConvert(CountMediaTypeConvert())
                .build()
                .exec()
            // A null result adds nothing for this batch. The handler is not called, so the
            // caller's running totals stay as they were.
            if (counts != null) {
                queryCursorHandler(counts)
            }
            // No per-batch results are collected. Counts reach the caller only through
            // queryCursorHandler.
            return emptyList()
        }
    }

    /**
     * 追踪 Gallery用户信息
     *
     * @param context 上下文对象，用于触发相机目录扫描
     */
    private fun trackGalleryUser(context: Context) {
        // The listener is effectively one-shot, because trackNoMediaList removes it at the end.
        // Each startup pass therefore registers it again.
        ApiDmManager.getMediaDBSyncDM().setNoMediaTaskListener { noMediaMap -> trackNoMediaList(noMediaMap) }

        // The three summaries run in sequence, and each sends its own event. An exception thrown
        // in one skips the summaries after it, and also skips the timestamp write in
        // onGalleryStart.
        appendFileStatistic()
        appendTimelineStatistic()
        appendCameraStatistic(context)
    }

    /**
     * 追加文件统计信息
     */
    private fun appendFileStatistic() {
        val startTime = System.currentTimeMillis()
        val albumShareIds = ArrayList<String>()
        val customShelfAlbumList = ArrayList<String>()
        val timelineShareIds = ArrayList<String>()
        // getAlbumList fills the three lists passed in. Only timelineShareIds is used below.
        TimerShaftConfig.getAlbumList(albumShareIds, customShelfAlbumList, timelineShareIds)

        val sb = StringBuilder()
        sb.append("{")
        // 遍历时间轴目录列表，追加文件统计信息
        timelineShareIds.forEach { shareId ->
            val dirPath = Dir(shareId).internalPath ?: return@forEach
            // Share IDs whose Dir has no internalPath were already skipped by return@forEach. That
            // moves on to the next ID rather than leaving the method.
            val dir = File(dirPath)
            sb.append("{")
            sb.append(" Dir : ").append(PathMask.mask(dirPath))
            if (isExistingDirectory(dir)) {
                // fileCount counts every entry listFiles returns, so subfolders and non-media
                // files are included.
                val fileCount = if (dir.listFiles() == null) 0 else dir.listFiles()?.size
                val bucketIdSelection = buildBucketIdSelection(dirPath)
                // Media count for the same folder, matched by the bucket_id derived from its path.
                // countMediaItems yields 0 when the query fails.
                val mediaCount = countMediaItems(0, bucketIdSelection)

                // Each call returns a formatted block or null. A null is appended to the builder
                // as the text "null".
                val minAddedTime = obtainDateAddedTime(shareId, minDateAddedProjection)
                val maxAddedTime = obtainDateAddedTime(shareId, maxDateAddedProjection)

                sb.append(", ")
                    .append("File Count : ").append(fileCount)
                    .append(", ")
                    .append("Media Count : ").append(mediaCount)
                    .append(", ")
                    .append("Min Added Time : ").append(minAddedTime)
                    .append(", ")
                    .append("Max Added Time : ").append(maxAddedTime)
                GLog.d(TAG, "[appendFileStatistic] dir : $dirPath; fileCount=$fileCount; mediaCount=$mediaCount")
            } else {
                sb.append(" [NOT_EXIST] ")
            }
            sb.append("}")
            sb.append("\n")
        }
        // Shape for two folders: {{ Dir : a, File Count : 3, Media Count : 2, Min Added Time :
        // ..., Max Added Time : ...}\n{ Dir : b [NOT_EXIST] }\n}, with every path masked.
        sb.append("}")
        // 埋点
        val fileCountMap = HashMap<String, String>()
        fileCountMap["file_time_list_count"] = sb.toString()
        // The whole summary is sent as one property of a single event.
        trackGalleryFile(fileCountMap)
        GLog.d(TAG, "[trackFileTimeLineList] spend : " + GLog.getTime(startTime))
    }

    /**
     * 追加相册统计信息
     */
    private fun appendTimelineStatistic() {
        val startTime = System.currentTimeMillis()
        // A null or empty album list ends the method before any event is sent. If albums exist but
        // all have zero items, an event is still sent, carrying an empty string.
        val mediaSets = AllAlbumDataHelper.getAllAlbums(3, false, false)
        if (mediaSets == null || mediaSets.isEmpty()) {
            GLog.d(TAG, "trackAllAlbumSet, mediaSets is empty.")
            return
        }
        val sb = StringBuilder()
        for (mediaSet in mediaSets) {
            // Albums whose count is zero or less are left out of the report.
            if (mediaSet.count <= 0) {
                continue
            }
            // 检索 获取图片和视频的数量
            val bundle: Bundle? = Bundle().apply {
                // The request value 7 is passed through unchanged. The image and video counts read
                // from the result default to 0 when the bundle is null or a key is missing.
                putInt("key_require_specified_count", 7)
            }
            val result: Bundle? = mediaSet.getSpecifiedCount(bundle)
            val imageCount = result?.getInt("key_image_count") ?: 0
            val videoCount = result?.getInt("key_video_count") ?: 0
            // Each album adds maskedName-images-videos|. For example, 3 images and 1 video give
            // name-3-1|.
            sb.append(PathMask.mask(mediaSet.name) + "-" + imageCount + "-" + videoCount + "|")
        }

        // 删掉字符串最后的分隔符 |
        if (-1 != sb.lastIndexOf("|")) {
            // Only the final separator is removed, so two albums yield a-3-1|b-0-2. When every
            // album was skipped the builder stays empty and nothing is deleted.
            sb.deleteCharAt(sb.lastIndexOf("|"))
        }
        trackAllAlbumSet(sb.toString())
        GLog.d(TAG, "trackAllAlbumSet, cost time:" + (System.currentTimeMillis() - startTime))
    }

    /**
     * 追加相机统计信息
     *
     * @param context 上下文对象，用于扫描相机媒体文件
     */
    private fun appendCameraStatistic(context: Context) {
        val startTime = System.currentTimeMillis()
        // The camera folder path is the internal storage root joined with the camera directory
        // path.
        val dirPath = internalStoragePath + cameraDirPath
        val bucketIdSelection = buildBucketIdSelection(dirPath)
        // 分别获取图片和视频数量并相加
        val mediaCount = countMediaItems(1, bucketIdSelection) + countMediaItems(2, bucketIdSelection)
        var fileCount = 0
        val dir = File(dirPath)
        if (isExistingDirectory(dir)) {
            val files = dir.listFiles()
            // Every directory entry is counted, so subfolders and non-media files raise fileCount.
            // A missing folder leaves the count at 0.
            fileCount = files?.size ?: 0
        }
        // 媒体库数量明显少于文件数量时触发全目录扫描
        if (mediaCount < fileCount - 5) {
            // The scan fires only when the media count falls more than 5 below the file count.
            // With 20 files, 14 media items trigger a scan (14 < 15) but 15 do not. A fileCount of
            // 5 or less never triggers one.
            MediaStoreScannerHelper.notifyMediaAllDirScan(
                context,
                MediaStoreScannerHelper.ScanScene.SCENE_CHECK_CAMERA_SCAN,
                true
            )
        }
        GLog.d(
            TAG,
            "checkCameraScan mediaCount : $mediaCount; fileCount : $fileCount, cost time:" +
                (System.currentTimeMillis() - startTime)
        )
    }

    /**
     * 跟踪受保护目录中的 .nomedia 文件信息
     *
     * @param noMediaMap 相对路径到 .nomedia 文件的映射
     */
    internal fun trackNoMediaList(noMediaMap: HashMap<String, File>?) {
        val startTime = System.currentTimeMillis()
        GLog.d(TAG, "[trackNoMediaList]")
        // Each protected relative path produces one block, whether or not a file was found. A null
        // map marks every path as [NOT_EXIST].
        val protectRelativePath = ApiDmManager.getMediaDBSyncDM().getProtectRelativePath()
        // When the protect list is null, no event is sent. The timing log and the listener removal
        // below still run.
        if (protectRelativePath != null) {
            val sb = StringBuilder("{")
            for (relativePath in protectRelativePath) {
                val noMediaFile = noMediaMap?.get(relativePath)
                val dirPath = internalStoragePath + relativePath
                sb.append("{")
                sb.append(" Dir : ")
                sb.append(PathMask.mask(dirPath))
                if (noMediaFile != null) {
                    // The .nomedia file's lastModified milliseconds go through the shared
                    // formatter.
                    val modifiedTime = getCurrentFormatTime(noMediaFile.lastModified())
                    sb.append("Nomedia Path :")
                    sb.append(PathMask.mask(noMediaFile.absolutePath))
                    sb.append(", ")
                    sb.append("Nomedia Modified : ")
                    sb.append(modifiedTime)
                } else {
                    sb.append(" [NOT_EXIST] ")
                }
                sb.append("}")
                sb.append("\n")
                GLog.d(TAG, "[appendNoMediaStatics] dir : $dirPath")
            }
            // The closing brace is appended before the whole string is sent as one event.
            trackNoMedia(sb.append("}").toString())
        }
        GLog.d(TAG, "[trackNoMediaList] spend : " + GLog.getTime(startTime))
        // Ends the registration made in trackGalleryUser, even when nothing was reported.
        ApiDmManager.getMediaDBSyncDM().removeNoMediaTaskListener()
    }

    /**
     * 统计指定媒体类型媒体项数量
     *
     */
    private fun countMediaItems(mediaType: Int, selection: String): Int {
        GLog.d(TAG, "[getMediaItemCount] selection $selection")
        // Returns 0 when the query throws, returns no cursor, or returns no rows. Otherwise it
        // returns column 0 of the first row. use closes the cursor on every path.
        var count = 0
        try {
            val cursor = BaseProviderUtils.query(
                3,
                mediaType,
                DatabaseUtils.countIdProjection,
                selection, null, null,
            )
            cursor?.use {
                if (it.moveToFirst()) {
                    count = it.getInt(0)
                    GLog.d(TAG, "[getMediaItemCount] item count = $count")
                }
            }
        } catch (ex: Exception) {
            GLog.e(TAG, "[getMediaItemCount] exception ", ex)
        }
        return count
    }

    /**
     * 构建按文件夹id查询的条件
     *
     */
    private fun buildBucketIdSelection(dirPath: String): String =
        "bucket_id=" + FilePathUtils.getBucketIdWithParentPath(dirPath)

    /**
     * 判断路径是否是有效的文件夹
     */
    private fun isExistingDirectory(dir: File): Boolean = dir.exists() && dir.isDirectory

    /**
     * 获取添加时间信息
     *
     * @param shareId 目录共享ID
     * @param projection 查询的投影列
     * @return 格式化后的时间信息字符串
     */
    private fun obtainDateAddedTime(shareId: String, projection: Array<String>): String? {
        val path = Dir(shareId).internalPath
        // Only rows with a positive date_added are considered. The folder is chosen by the
        // bucket_id derived from the share ID's internal path.
        val selection = "date_added > 0 AND bucket_id = " + FilePathUtils.getBucketIdWithParentPath(path)
        var dateAddedTime: String? = null
        try {
            LocalSyncDataVisitor.query(projection, selection, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val addedTime = cursor.getLong(0)
                    val displayName = cursor.getString(1)
                    // date_added is in seconds, and multiplying by 1000 gives the milliseconds
                    // that getCurrentFormatTime expects.
                    val formatTime = getCurrentFormatTime(addedTime * 1000)
                    dateAddedTime = "{ Dir : " + PathMask.mask(path) +
                            " Date Added : " + formatTime +
                            ",  Display Name : " + DisplayNameMask.mask(displayName) +
                            "}"
                }
            }
        } catch (ex: Exception) {
            GLog.e(TAG, "[obtainDateAddedTime] exception ", ex)
        }
        // Null when no row comes back or the query throws.
        return dateAddedTime
    }

    /**
     * 跟踪相册信息
     *
     * @param value 相册信息字符串
     */
    @JvmStatic
    fun trackAllAlbumSet(value: String?) {
        // Sends the album summary built by appendTimelineStatistic, or any caller's string, as one
        // property.
        track("2006014017") {
            it.putProperty("all_album_set", value)
            it.save()
        }
    }

    /**
     * 跟踪创建的NoMedia文件列表
     *
     * @param noMedia NoMedia文件列表字符串
     */
    @JvmStatic
    fun trackNoMedia(noMedia: String?) {
        // Sends the no-media summary string as a single property.
        track("2006014015") {
            it.putProperty("nomedia_list", noMedia)
            it.save()
        }
    }

    /**
     * 跟踪用户登录事件
     */
    @JvmStatic
    fun trackLogin() {
        // Uses the same event ID as trackLogout. The two are told apart by whether login_time or
        // logout_time is set.
        track("2006014013") {
            it.putProperty("login_time", getCurrentFormatTime())
            it.save()
        }
    }

    /**
     * 跟踪用户注销事件
     *
     * @param mediaCount 媒体文件数量
     * @param recycleCount 回收站文件数量
     */
    @JvmStatic
    fun trackLogout(mediaCount: Int?, recycleCount: Int?) {
        // Media and recycle counts may be null and are passed to putProperty unchanged.
        track("2006014013") {
            it.putProperty("logout_time", getCurrentFormatTime())
            it.putProperty("logout_media_count", mediaCount)
            it.putProperty("logout_recyle_count", recycleCount)
            it.save()
        }
    }

    /**
     * 跟踪Tracer事件
     *
     * @param describe 事件描述
     * @param size 事件计数
     */
    @JvmStatic
    fun trackTracer(describe: String?, size: Int?) {
        // The date is taken when this is called, not when the described event happened.
        track("2006014012") {
            it.putProperty("describe", describe)
            it.putProperty("count", size)
            it.putProperty("date", getCurrentFormatTime())
            it.save()
        }
    }

    /**
     * 跟踪上传持续时间
     *
     * @param duration 上传持续时间
     */
    @JvmStatic
    fun trackUploadDuration(duration: Long?) {
        // Shares its event ID with trackDownloadDuration. The two are distinguished only by the
        // property key.
        track("2006014007") {
            it.putProperty("user_action_upload_duration", duration)
            it.save()
        }
    }

    /**
     * 跟踪下载持续时间
     *
     * @param duration 下载持续时间
     */
    @JvmStatic
    fun trackDownloadDuration(duration: Long?) {
        // Same event ID as trackUploadDuration, but with the download property key.
        track("2006014007") {
            it.putProperty("user_action_download_duration", duration)
            it.save()
        }
    }

    /**
     * 跟踪瘦身开始事件
     *
     * @param map 包含瘦身信息的映射
     */
    @JvmStatic
    fun trackSchedulerStartSlimming(map: Map<String, String>?) {
        track("2006014008") {
            // A null map still saves the event, with no added properties.
            it.putProperties(map?: emptyMap())
            it.save()
        }
    }

    /**
     * 跟踪瘦身操作
     *
     * @param count 瘦身文件数量
     * @param time 瘦身耗时
     */
    @JvmStatic
    fun trackSlimming(count: Int?, time: Long?) {
        track("2006014009") {
            it.putProperty("count", count)
            it.putProperty("time", time)
            it.save()
        }
    }

    /**
     * 跟踪同步类型
     *
     * @param syncType 同步类型
     */
    @JvmStatic
    fun trackSyncType(syncType: String) {
        // Records the trigger type as a plain string under the upload trigger key.
        track("2006014005") {
            it.putProperty("user_action_upload_trigger_type", syncType)
            it.save()
        }
    }

    /**
     * 跟踪文件统计
     *
     * @param map 包含文件统计信息的映射
     */
    @JvmStatic
    fun trackGalleryFile(map: Map<String, String>?) {
        track("2006014016") {
            // A null map still saves the event, with no added properties.
            it.putProperties(map?: emptyMap())
            it.save()
        }
    }

    /**
     * 跟踪开关点击事件
     *
     * @param item 开关类型
     * @param isOpen 是否打开
     */
    @JvmStatic
    fun trackSwitchClick(item: String, isOpen: Boolean) {
        trackSettings {
            it.putProperty("item", item)
            // The boolean is sent as the string "1" or "0".
            it.putProperty("value", if (isOpen) "1" else "0")
            it.save()
        }
    }

    /**
     * 跟踪常见问题点击事件
     *
     * @param title 常见问题标题
     */
    @JvmStatic
    fun trackFaqClick(title: String) {
        trackSettings {
            it.putProperty("faq_title", title)
            it.save()
        }
    }

    /**
     * 跟踪打开云同步事件
     *
     * @param syncType 点击同步类型
     */
    @JvmStatic
    fun trackOpenCloudSync(syncType: String?) {
        track("2006014020") {
            it.putProperty("click_sync_type", syncType)
            // The provider property is a fixed value on every call.
            it.putProperty("cloud_service_provider", "heytap")
            it.save()
        }
    }

    /**
     * 跟踪相机开关状态
     *
     * @param context 上下文对象
     */
    @JvmStatic
    fun trackCameraSwitchState(context: Context) {
        // 校验埋点时间，每七天上报一次
        if (!isIntervalElapsed(context, "last_time_track_camera_dir_switch_state", 604800000L)) {
            GLog.d(TAG, "trackCameraSwitchState, not meet interval")
            return
        }

        // The first key is read as the default directory state and the second as the custom one. A
        // key missing from the returned map gives null.
        val switchStates: Array<String> = arrayOf("dcim/camera,dcim/*", "dcim/camera")
        val switchStateMap = SyncAlbumConfigUtil.getSwitchStateByDirPath(switchStates)
        val defaultDirState = switchStateMap[switchStates[0]]
        val customDirState = switchStateMap[switchStates[1]]

        GLog.d(TAG, "trackCameraSwitchState, defaultDirState=$defaultDirState,customDirState=$customDirState")

        // Mapping: default missing and custom 0 gives 0; default 1 and custom 0 gives 1; both 0
        // gives 2. Any other combination stays -1, and nothing is reported.
        var itemState = -1
        if (defaultDirState == null && customDirState != null && customDirState == 0){
            itemState = 0
        } else if (defaultDirState != null && defaultDirState == 1 && customDirState != null && customDirState == 0){
            itemState = 1
        } else if (defaultDirState != null && defaultDirState == 0 && customDirState != null && customDirState == 0){
            itemState = 2
        }

        if (itemState != -1){
            trackErrorScene(ErrorSceneEntry(101, itemState))
        }
        // 完成当次上报，记录当前时间
        (context as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            // The time is stored whenever the interval check passed, whether or not a scene was
            // reported. It is stored only when the context is a GalleryApplication that provides
            // the ability.
            it.setLastTimeTrackCameraDirSwitchState(System.currentTimeMillis())
        }
    }

    /**
     * 跟踪备份错误
     *
     * @param module 模块
     * @param isRetry 是否重试
     * @param errorCode 错误代码
     * @param errorDataCount 错误数据计数
     * @param processSuccess 错误处理结果
     * @param processFailReason 错误处理失败原因
     */
    @JvmStatic
    fun trackBackupError(
        module: String,
        isRetry: Boolean,
        errorCode: Int,
        errorDataCount: Int,
        processSuccess: Boolean,
        processFailReason: Int,
    ) {
        // All six values are sent as separate properties of one event, and the booleans are passed
        // through unchanged.
        track("2006014028") {
            it.putProperty("module", module)
            it.putProperty("is_retry", isRetry)
            it.putProperty("error_code", errorCode)
            it.putProperty("error_data_count", errorDataCount)
            it.putProperty("error_process_result", processSuccess)
            it.putProperty("error_process_fail_reason", processFailReason)
            it.save()
        }
    }

    /**
     * 跟踪显示删除对话框事件
     *
     * @param count 选择的数量
     */
    @JvmStatic
    fun trackShowDeleteDialog(count: Int?) {
        // The selected count may be null and is passed through unchanged.
        track("2006014021") {
            it.putProperty("count", count)
            it.save()
        }
    }

    /**
     * 跟踪对话框行为
     *
     * @param dialogType 对话框类型
     * @param behavior 对话框行为
     */
    fun trackDialogBehavior(dialogType: Int, behavior: Int) {
        // Not marked @JvmStatic, unlike most trackers here, so Java callers reach it through the
        // object instance.
        track("2006014035") {
            it.putProperty("dialog_type", dialogType)
            it.putProperty("dialog_behavior", behavior)
            it.save()
        }
    }

    /**
     * 跟踪删除操作的完整性
     */
    @JvmStatic
    fun trackDeletionCloudStatus(opPath: String, filePathList: List<String>?) {
        track("2006014036") {
            // Returning early from the track block skips it.save(). So an empty or null path list,
            // or disabled album sync, saves nothing from this block.
            if (filePathList.isNullOrEmpty()) {
                GLog.e(TAG, "trackDeletionCloudStatus, filePathList is null!")
                return@track
            }
            if (!CloudSyncStatusManager.getInstance().isAlbumSyncEnable()) {
                GLog.d(TAG,"trackDeletionCloudStatus, isAlbumSyncEnable=false")
                return@track

            }
            val startTime = System.currentTimeMillis()
            // The totals accumulate across all batches inside the handler: index 1 of each result
            // is added to images and index 2 to videos.
            var imageCloudCount = 0
            var videoCloudCount = 0
            // 批量查询文件信息
            ReportCountHelper(filePathList) { counts ->
                imageCloudCount += counts[1]
                videoCloudCount += counts[2]
            }.process()

            GLog.d(TAG) {
                "trackDeletionCloudStatus, opPath=" + opPath +
                    ",totalCount=" + filePathList.size +
                    ",imageCount=" + imageCloudCount +
                    ",videoCount=" + videoCloudCount +
                    ",costTime=" + (System.currentTimeMillis() - startTime)
            }

            // tc is the number of paths given, while cic and cvc count only the rows the query
            // matched, so they can be smaller than tc.
            it.putProperty("op", opPath)
            it.putProperty("tc", filePathList.size)
            it.putProperty("cic", imageCloudCount)
            it.putProperty("cvc", videoCloudCount)
            it.save()
        }
    }

    /**
     * 保存无效的系统记录ID
     *
     * @param recordId 系统记录ID
     * @param dirPath 目录路径
     * @param fileCount 文件数量
     */
    @JvmStatic
    fun saveInvalidSysRecordId(recordId: Int, dirPath: String?, fileCount: Int? = null) {
        // Only a null or empty dirPath records an entry. A later call with the same recordId
        // replaces the earlier entry.
        if (!dirPath.isNullOrEmpty()) {
            return
        }
        // A null fileCount becomes the text "null" in msg.
        val entry = ErrorSceneEntry(202, 0, recordId, fileCount.toString())
        recordIdInvalidEntries[recordId] = entry
    }

    /**
     * 保存无效的系统版本
     *
     * @param version 系统版本
     * @param dateAdded 日期添加
     * @param dirPath 目录路径
     */
    @JvmStatic
    fun saveInvalidSysVersion(version: Int, dateAdded: Long?, dirPath: String?) {
        // Only a dateAdded of exactly 0 records an entry; null or any other value is ignored.
        // dirPath is stored as msg.
        if (dateAdded == 0L) {
            val entry = ErrorSceneEntry(201, 0, version, dirPath)
            sysVersionInvalidEntries[version] = entry
        }
    }

    /**
     * Gallery 启动时触发若干项数据埋点
     */
    @JvmStatic
    fun onGalleryStart() {
        // 执行一次上报
        TrackScope.launch {
            // Everything below runs inside the TrackScope coroutine, so the caller returns
            // immediately.
            val context = ContextGetter.getContext()
            // 上一次信息上报的间隔大于6小时则继续上报
            val lastTrackTime = SPUtils.getLong(context, null, "cloud_pref_last_user_action_static_key", 0L)
            // A missing key reads as 0, so the first run always passes. If the stored time is at
            // most six hours old, nothing runs.
            if (System.currentTimeMillis() - lastTrackTime <= USER_INFO_STATISTIC_INTERVAL) {
                return@launch
            }

            // Waits 5 seconds inside the coroutine before the queries start.
            delay(5000L)
            // 开始上报
            trackGalleryUser(context)
            // The time is written only after trackGalleryUser returns. If that call throws, no
            // time is written and the next start tries again.
            SPUtils.setLong(context, null, "cloud_pref_last_user_action_static_key", System.currentTimeMillis())
        }
    }

    /**
     * 跟踪同步相册目录冲突错误
     * @param reportEntryList 同步相册目录信息列表
     */
    fun traceSyncAlbumDirConflictError(reportEntryList: List<ReportEntry>) {
        // Entries are joined with no separator, each in ReportEntry's masked [name=...] form. An
        // empty list sends an empty string.
        track("2006014029") {
            val correctDir = StringBuilder()
            reportEntryList.forEach { entry ->
                correctDir.append(entry.toString())
            }
            it.putProperty("correct_info", correctDir.toString())
            it.save()
        }
    }

    /**
     * 判断距上次记录的时间是否超过指定间隔
     */
    private fun isIntervalElapsed(context: Context, key: String, interval: Long): Boolean {
        // Returns false when the context is not a GalleryApplication or the ability is missing, so
        // callers skip reporting. A stored 0 makes any positive interval count as elapsed. The
        // comparison is strict, so exactly interval milliseconds is not enough.
        val time: Long = (context as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.getLongConfig(key, 0L)
        } ?: return false
        return System.currentTimeMillis() - time > interval
    }

    /**
     * 跟踪专辑元数据异常
     * 每类异常距上次上报超过一天时才上报
     */
    fun trackAlbumMetadataInvalid(context: Context) {
        // Each map is checked against its own key, so one map can report while the other waits.
        // Entries stay in memory until their map's check passes.
        if (sysVersionInvalidEntries.isNotEmpty()) {
            if (isIntervalElapsed(context, "last_time_track_sys_version_invalid", 86400000L)) {
                sysVersionInvalidEntries.values.forEach {
                    trackErrorScene(it)
                }
                // Clearing after reporting means an entry is sent once. Entries saved afterwards
                // wait for the next elapsed interval.
                sysVersionInvalidEntries.clear()
                (context as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.setLastTimeTrackSysVersionInvalid(System.currentTimeMillis())
                }
            }
        }
        if (recordIdInvalidEntries.isNotEmpty()) {
            // Same flow as the version map, with its own key and its own settings setter.
            if (isIntervalElapsed(context, "last_time_track_sys_record_id_invalid", 86400000L)) {
                recordIdInvalidEntries.values.forEach {
                    trackErrorScene(it)
                }
                recordIdInvalidEntries.clear()
                (context as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.setLastTimeTrackSysRecordIdInvalid(System.currentTimeMillis())
                }
            }
        }
    }

    /**
     * 用于异常场景上报
     */
    private fun trackErrorScene(errorSceneEntry: ErrorSceneEntry) {
        // reason and msg may be null and are passed to putProperty unchanged.
        GLog.d(TAG, "trackErrorScene, entry=$errorSceneEntry")
        track("2006014030") {
            it.putProperty("type", errorSceneEntry.type)
            it.putProperty("subtype", errorSceneEntry.subtype)
            it.putProperty("reason", errorSceneEntry.reason)
            it.putProperty("msg", errorSceneEntry.msg)
            it.save()
        }
    }

    /**
     * 获取当前时间的格式化时间字符串
     *
     * @param timeMilli 指定的时间戳（可选）
     * @return 格式化后的时间字符串
     */
    @JvmStatic
    fun getCurrentFormatTime(timeMilli: Long = System.currentTimeMillis()): String {
        // Reached from several callers, including the TrackScope coroutine, so the lock keeps the
        // shared formatter's state consistent. With the default argument, the current time is
        // formatted as yyyy-MM-dd HH:mm:ss.SSS.
        return synchronized(dateFormat) { dateFormat.format(Date(timeMilli)) }
    }
}
