/*
 * Parses extended media fields in batches on a dedicated handler thread. notifyParse posts one
 * coalesced message, and the handler runs parse. parse first marks rows for re-parsing when the
 * stored parse version differs, then loops: it queries up to PARSE_COUNT rows matching
 * needParseWhere, lets LocalMediaHelper fill a values map and a path list, and hands the map to an
 * IO coroutine while the handler thread waits on lock. Only that thread touches the counters,
 * needVersionCheck and taskBound, so they need no extra locking.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse

import android.content.ContentValues
import android.database.Cursor
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.google.common.annotations.VisibleForTesting
import com.oplus.aiunit.vision.BatchParseInterruptLog
import com.oplus.aiunit.vision.BatchParseInterruptMessage
import com.oplus.aiunit.vision.BatchParseInterruptedLog
import com.oplus.aiunit.vision.EmptyCursorLog
import com.oplus.aiunit.vision.ExpandParseSaveDbCoroutine
import com.oplus.aiunit.vision.ListenerDispatcher
import com.oplus.aiunit.vision.NeedParseEntriesCostLog
import com.oplus.aiunit.vision.OsVersionChangeListener
import com.oplus.aiunit.vision.VersionChangedLog
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.cpu.OifaceBindUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.foundation.util.version.OsVersionChange
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Objects
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 分批解析媒体的拓展字段
 */
object ExpandParseManager {
    private const val TAG = "ExpandParseManager"

    /**
     * The only message code handleMessage reacts to; other codes are ignored.
     */
    private const val MSG_PARSE = 1
    /**
     * Batch size. A full batch is one of the conditions for running another round.
     */
    private const val PARSE_COUNT = 100
    private const val HANDLE_THREAD_PRIORITY = 10
    private const val LAST_MEDIA_PARSE_VERSION = "media_parse_version"
    /**
     * Compared with the value stored under LAST_MEDIA_PARSE_VERSION. Raising it makes the next
     * parse mark older rows for re-parsing through the ladder in parse.
     */
    private const val MEDIA_PARSE_VERSION = 8
    /**
     * Reset at the start of each parse and incremented per queried row, so they total every round
     * of one run.
     */
    private var imageCount: Int = 0
    private var videoCount: Int = 0
    /**
     * Four conditions joined with "and". Both the existence check and the batch query use this
     * clause, so changing it changes what counts as finished and what gets parsed.
     */
    private val needParseWhere: String = String.format(
        "%s " +
            // 只处理需要解析的媒体
            "and %s " +
            // 忽略无效媒体
            "and %s " +
            // 忽略废纸篓媒体
            "and %s", // 忽略非本地的图片视频
        "(sync_status & 1 = 1)",
        "invalid=0",
        DatabaseUtils.getFilterOutTrashedWhere("local_media"),
        DatabaseUtils.getOnlyLocalWhere(),
    )

    /**
     * The thread is created and started on first access, normally from notifyParse. The shown code
     * never quits it.
     */
    private val parseHandler: Handler by lazy {
        HandlerThread(
            "ParseHandlerThread",
            HANDLE_THREAD_PRIORITY,
        ).run {
            start()
            // The looper is available once start() has run on the line above.
            object : Handler(Objects.requireNonNull(looper, "looper is null")) {
                override fun handleMessage(msg: Message) {
                    if (msg.what == MSG_PARSE) {
                        // Brackets the whole parse run with a quota entry under the same key.
                        LongBgTaskQuotaManager.add(ContextGetter.context, "ExpandParseManager.handleMessage")
                        parse()
                        LongBgTaskQuotaManager.remove(ContextGetter.context, "ExpandParseManager.handleMessage")
                    }
                }
            }
        }
    }

    /**
     * Overwrites sync_status with exactly 1 for rows matching where. That value satisfies the
     * "sync_status & 1 = 1" term of needParseWhere, so those rows re-enter the parse queue. The
     * no-notify parameter is passed with the update.
     */
    fun updateSyncStatus(where: String) {
        UpdateReq.Builder()
            .setWhere(where)
            .setDaoType(0)
            .setTableType(0)
            .addUriParameter(
                "no-notify",
                "1",
            )
            .setConvert(ContentValuesConvert(ContentValues().apply { put("sync_status", 1) }))
            .build()
            .exec()
    }

    /** 判断拓展字段是否已全部解析 */
    fun isExpandDataParseFinished(): Boolean {
        // Only existence matters, so it projects a constant and limits to one row. It returns true
        // when no row matches. A null cursor or any exception yields false, so errors read as not
        // finished.
        return runCatching {
            val cursor = QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(32)
                .setProjection(arrayOf(" 1 "))
                .setWhere(needParseWhere)
                .setLimit(" 1 ")
                .setConvert(CursorConvert())
                .build().exec()
            if (cursor == null) {
                GLog.e(TAG, "isExpandDataParseFinished, cursor is null")
                false
            } else {
                cursor.use { it.count == 0 }
            }
        }.onFailure { e ->
            GLog.e(TAG, "isExpandDataParseFinished, failed! error = ", e)
        }.getOrDefault(false)
    }

    /**
     * Removing pending messages first collapses repeated calls into one queued run. A run already
     * in progress is not interrupted, and a message sent during it causes one more run afterwards.
     */
    fun notifyParse() {
        GLog.d(TAG) { "notifyParse" }
        parseHandler.run {
            removeMessages(MSG_PARSE)
            sendEmptyMessage(MSG_PARSE)
        }
    }

    private val contentResolver = ContextGetter.context.contentResolver
    /**
     * parse waits on this monitor until the completed flag is set. Any wake-up has to come from
     * code holding this same monitor, which is why it is not private.
     */
    internal val lock = Object()
    /**
     * Set to false only after a mismatch is handled. When the stored version already matches, it
     * stays true and the cheap preference read repeats on every run.
     */
    private var needVersionCheck = true
    /**
     * True between bindTask and the matching unbindTask, so each bind is released exactly once.
     */
    private var taskBound = false

    @VisibleForTesting
    fun parse() {
        // 权限未获取时候跳过
        if (!PermissionHelper.isNecessaryPermissionsGranted(ContextGetter.context)) {
            GLog.w(TAG, "parse permissions denied!")
            return
        }
        if (contentResolver == null) {
            GLog.w(TAG, "parse contentResolver is null!")
            return
        }
        // Only the first matching branch runs, and lower versions use broader filters. A stored 0
        // (the default) marks every valid row, and a stored 5 marks only tagflags bit 16. A stored
        // value above MEDIA_PARSE_VERSION matches no branch and is simply overwritten.
        if (needVersionCheck) {
            OsVersionChange.checkVersionChange(OsVersionChangeListener.instance)
            val versionCodeForExpand = SPUtils.getInt(ContextGetter.context, null, LAST_MEDIA_PARSE_VERSION, 0)
            if (versionCodeForExpand != MEDIA_PARSE_VERSION) {
                if (GProperty.DEBUG) {
                    GLog.d(TAG, msgBlock = VersionChangedLog(versionCodeForExpand, MEDIA_PARSE_VERSION))
                }
                // 按旧的解析版本，把需要重新解析的媒体标记出来
                if (versionCodeForExpand < 4) {
                    val where = "invalid = 0"
                    updateSyncStatus(where)
                } else if (versionCodeForExpand < 5) {
                    val where =
                        "(tagflags&(1<<17) != 0 || " + "tagflags&(1<<16) != 0)"
                    updateSyncStatus(where)
                } else if (versionCodeForExpand < 6) {
                    val where = "(tagflags&(1<<16) != 0)"
                    updateSyncStatus(where)
                } else if (versionCodeForExpand < 8) {
                    val where = "(tagflags&262144 != 0)"
                    updateSyncStatus(where)
                }
                SPUtils.setInt(
                    ContextGetter.context,
                    null,
                    LAST_MEDIA_PARSE_VERSION,
                    MEDIA_PARSE_VERSION,
                )
                needVersionCheck = false
            }
        }

        val startMs = System.currentTimeMillis()
        var shouldRepeat: Boolean
        var saveCount = 0
        // These counts are reset once per run, so the end log and the statistic cover every
        // batch.
        imageCount = 0
        videoCount = 0
        // The task is bound only while running in the background. It is released before each DB
        // save and bound again afterwards.
        if (!ActivityLifecycle.isRunningForeground()) {
            taskBound = true
            OifaceBindUtils.instance.bindTask()
        }
        do {
            val loopStartMs = System.currentTimeMillis()
            var needParseEntries: List<LocalMediaDataManager.Entry> = emptyList()
            try {
                // The offset is always 0. Each round re-reads the first matching rows (newest
                // datetaken first, media_id breaking ties), so the loop advances only as saved
                // rows stop matching needParseWhere.
                QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(LocalMediaDataManager.Entry.getLocalProjections())
                    .setWhere(needParseWhere)
                    .setOrderBy("datetaken DESC, media_id DESC")
                    .setLimit("0, $PARSE_COUNT")
                    .setConvert(CursorConvert())
                    .build().exec().use { cursor ->
                        if (cursor == null) {
                            GLog.e(TAG, "getNeedParseEntries, cursor is null")
                        } else if (cursor.count <= 0) {
                            GLog.d(TAG, msgBlock = EmptyCursorLog)
                        } else {
                            val entries = arrayListOf<LocalMediaDataManager.Entry>()
                            while (cursor.moveToNext()) {
                                val entry = LocalMediaDataManager.Entry.newLocalEntry(cursor)
                                // A type of 1 is counted as an image, and any other value as a
                                // video.
                                if (entry.mType == 1) {
                                    imageCount++
                                } else {
                                    videoCount++
                                }
                                entries.add(entry)
                            }
                            GLog.d(TAG, msgBlock = NeedParseEntriesCostLog(loopStartMs))
                            needParseEntries = entries
                        }
                    }
            } catch (e: Throwable) {
                // On a failed query the list stays empty, which ends the loop through the size
                // check below.
                GLog.e(TAG, "getNeedParseEntries error, return empty  ", e)
            }
            val saveDbStartMs = System.currentTimeMillis()
            var saveResult = 0
            val values = HashMap<String, ContentValues>(needParseEntries.size)
            val paths = ArrayList<String>()

            LocalMediaHelper.parseMediaExpandFieldByEntries(needParseEntries, ListenerDispatcher(paths, values, 0))
            // With nothing to save, no coroutine is launched and saveResult stays 0.
            if (values.isEmpty()) {
                GLog.w(TAG, "saveDb, values map is empty, return 0")
            } else {
                if (taskBound) {
                    taskBound = false
                    OifaceBindUtils.instance.unbindTask()
                }
                val completed = Ref.BooleanRef()
                val saveCountRef = Ref.IntRef()
                // The coroutine gets the map plus two refs through which it reports its save count
                // and completion.
                AppScope.launch(Dispatchers.IO, block = ExpandParseSaveDbCoroutine(values, saveCountRef, completed))
                try {
                    synchronized(lock) {
                        // The flag is checked while holding the lock. If the coroutine already
                        // finished before this point, waiting would block with no later wake-up.
                        if (!completed.element) {
                            lock.wait()
                        }
                    }
                } catch (e: Throwable) {
                    GLog.w(TAG, "saveDb wait error:", e)
                }
                saveResult = saveCountRef.element
            }

            saveCount += saveResult
            // Scans the collected paths every round, even when nothing was saved.
            MediaStoreScannerHelper.scanFileByMediaStoreMulti(ContextGetter.context, paths, false, null)
            if (!ActivityLifecycle.isRunningForeground()) {
                taskBound = true
                OifaceBindUtils.instance.bindTask()
            }

            GLog.d(
                tag = TAG,
                msgBlock = BatchParseLogLambda(needParseEntries, saveResult, saveDbStartMs),
            )
            // The loop stops on a short batch (the last rows), on zero saves (the same rows would
            // come back), or when the camera is the top app. For example, 250 pending rows that
            // all save run as 100, 100 and 50, stopping after the third round.
            if (needParseEntries.size < PARSE_COUNT) {
                shouldRepeat = false
                GLog.d(TAG, msgBlock = BatchParseInterruptLog)
            } else if (saveResult == 0) {
                shouldRepeat = false
                GLog.d(TAG, msgBlock = BatchParseInterruptMessage)
            } else if (PackageInfoUtils.isTopApp(AppBrandConstants.Package.PACKAGE_NAME_CAMERA, ContextGetter.context)) {
                shouldRepeat = false
                GLog.d(TAG, msgBlock = BatchParseInterruptedLog)
            } else {
                shouldRepeat = true
            }
        } while (shouldRepeat)
        // Releases a bind left by the last round before leaving.
        if (taskBound) {
            taskBound = false
            OifaceBindUtils.instance.unbindTask()
        }

        GLog.d(TAG, 3) {
            "parse end, cost time:${GLog.getTime(startMs)}, " +
                "imageCount:$imageCount, videoCount:$videoCount saveCount:$saveCount"
        }
        // If no round saved anything, the run skips the change notification, the geo job and the
        // statistic.
        if (saveCount <= 0) {
            return
        }

        try {
            // A single notification covers every saved batch, because the updates themselves do
            // not notify.
            contentResolver?.notifyChange(
                    GalleryStore.GalleryMedia.getLocalContentUri(),
                    null,
                    32768,
                )
        } catch (e: Throwable) {
            GLog.e(TAG, "notifyChange error:", e)
        }

        GeoCacheService.scheduleJob(ContextGetter.context)
        // The counts cover all rounds, and the duration runs from startMs, so it includes the
        // version check and every batch.
        MediaSyncActionStatistic.onTimeConsumingParseComplete(imageCount, videoCount, System.currentTimeMillis() - startMs)
    }
}
