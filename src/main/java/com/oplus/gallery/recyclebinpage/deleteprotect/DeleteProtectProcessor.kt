/*
 * Handles a batch of files that another app deleted: it marks their media rows as trashed in one
 * batched update, records the delete for tracking and, when notifications are allowed, queues a
 * delayed recycle-bin notice that names the deleting app. insertRecycleBin runs on the caller's
 * thread and sets the shared hasImageDeleted/hasVideoDeleted flags while holding a lock on this
 * object. NotificationHandler reads and clears those flags on its own looper once the delay has
 * passed. Each call that carries app names cancels the pending message before it queues a new one,
 * so one notice covers a burst of such calls. Per-app times of the last notice are kept as a JSON
 * map in a settings row, which limits each app to one notice per interval.
 */
package com.oplus.gallery.recyclebinpage.deleteprotect

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.google.gson.reflect.TypeToken
import com.oplus.aiunit.vision.InsertSwitchSettingConvert
import com.oplus.aiunit.vision.RecycleBinNotificationBuilder
import com.oplus.aiunit.vision.UpdateSwitchSettingConvert
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.business_lib.track.FileOperationTrackHelper
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.recyclebinpage.R
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.ui.notifacation.NotificationHelper
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.File

object DeleteProtectProcessor {

    private const val TAG = "DeleteProtectProcessor"
    private const val SWITCH_KEY = "delete_protect"
    /**
     * Delay before the notice is built; a later call that carries app names removes the pending
     * message, which restarts this wait.
     */
    private const val WAIT_DELAY_TIMES_MS = 2200L
    private const val WHAT_DELETE_PROTECT = 1
    /**
     * Shared with the handler thread and only touched inside synchronized(DeleteProtectProcessor);
     * the flags build up across calls until the handler clears them.
     */
    private var hasImageDeleted = false
    private var hasVideoDeleted = false
    /**
     * Ends with a slash so a display name can be appended directly to form the trash path.
     */
    private val trashDirPath by lazy {
        "${OplusEnvironment.getInternalPath()}/DCIM/.mediaTrash/"
    }

    //One day by default
    private val tipsIntervalMillis: Long by lazy {
        // Can be overridden by a system property; the default is 24 * 60 * 60 * 1000 = 86,400,000
        // ms.
        GallerySystemProperties.getLong(
            "debug.delete.protect.time.interval",
            24 * 60 * 60 * 1000L
        )
    }

    /**
     * The first access starts a dedicated HandlerThread, so notice work and the settings reads and
     * writes it does run off the caller's thread.
     */
    private val handler: DeleteProtectProcessor.NotificationHandler by lazy {
        val handlerThread = HandlerThread("DeleteProtectProcessor")
        handlerThread.start()
        NotificationHandler(handlerThread.looper)
    }

    /**
     * Receive restore file paths, app names and other information, send notifications to delete protected.
     */
    @JvmStatic
    fun insertRecycleBin(data: Bundle?): Bundle {
        // A null bundle does nothing and reports result 0.
        if (data == null) {
            return Bundle().apply { putInt("result", 0) }
        }
        val displayNames = data.getStringArrayList("displayName")
        val originalPaths = data.getStringArrayList("originPath")
        val appNames = data.getStringArrayList("packageLabel")
        // Names and paths are paired by index, so unequal sizes reject the whole batch; appNames
        // may still be null past this point.
        if (displayNames == null || originalPaths == null || displayNames.size != originalPaths.size) {
            GLog.d(TAG, 3) { "insertRecycleBin: displayNames?.size != originalPaths?.size, or null" }
            return Bundle().apply { putInt("result", 0) }
        }
        //Start calculating if there are any types of files being deleted
        val context = ContextGetter.context
        val hasPermission = PermissionHelper.isNotificationsEnabled(context)
        if (hasPermission) {
            // Example: two calls 1 s apart drop the first message, so one notice goes out 2.2 s
            // after the second call, using flags set by both.
            if (!appNames.isNullOrEmpty()) handler.removeMessages(WHAT_DELETE_PROTECT)
            synchronized(DeleteProtectProcessor) {
                originalPaths.forEach { path ->
                    if (!hasImageDeleted || !hasVideoDeleted) {
                        if (MimeTypeUtils.isImage(MimeTypeUtils.getMimeType(path, "image/*"))) {
                            hasImageDeleted = true
                        } else {
                            hasVideoDeleted = true
                        }
                    }
                }
            }
        }
        //Files moved to the recycle bin
        val restoreTime = System.currentTimeMillis()
        val batchReqBuilder = BatchReq.Builder().setDaoType(0)
            .setTableType(0)
        // Each path is paired with the display name at the same index, and the pair becomes one
        // update in the batch.
        originalPaths.forEachIndexed { index, path ->
            val displayName = displayNames[index]
            val trashPath = "$trashDirPath$displayName"
            // A display name such as "../a.jpg" or "sub/a.jpg" resolves outside the trash dir
            // itself; only that entry is skipped, and the loop goes on with the rest.
            if (!isInsideTrashDir(trashPath)) {
                GLog.w(TAG, 3) { "insertRecycleBin: skip display name outside trash dir" }
                return@forEachIndexed
            }
            // date_recycled is read per entry, so it can differ slightly from restoreTime, which
            // is only used to time the batch.
            val contentValues = ContentValues().apply {
                put("is_trashed", 1)
                put("_data", trashPath)
                put("date_recycled", System.currentTimeMillis())
                put("is_recycle_data_updated", 1)
                put("_original_data", path)
                put("media_id", 0)
                put("invalid", 0)
                put("relative_path", FilePathUtils.getRelativePath(trashPath))
                put("title", FilePathUtils.getTitle(trashPath))
                put("_display_name", FilePathUtils.getDisplayName(trashPath))
                put("bucket_display_name", FilePathUtils.getBucketName(trashPath))
                put("bucket_id", FilePathUtils.getBucketId(trashPath))
            }
            // Rows are matched by their original path; this builds an update only, so no new row
            // is inserted here.
            val where = "_original_data = ? "
            val associateReq = UpdateReq.Builder().setDaoType(0)
                .setTableType(0)
                .setWhere(where)
                .setWhareArgs(arrayOf(path))
                .setConvert(ContentValuesConvert(contentValues))
                .build()
            batchReqBuilder.addDataReq(associateReq)
        }
        // All updates go in one applyBatch call; a null result only means the timing log is
        // skipped.
        val result = DataAccess.getAccess().applyBatch(batchReqBuilder.build())
        if (result != null) {
            GLog.d(TAG, 3) {
                "insertRecycleBin, total: ${result.size}, use time: ${System.currentTimeMillis() - restoreTime} ms"
            }
        }
        // Tracking reports every original path, including entries that were skipped above.
        FileOperationTrackHelper.trackDeleteOp(
            context,
            "third_app_delete",
            originalPaths
        )
        // The rows are already updated at this point, but a call without app names schedules no
        // notice and returns 0.
        if (appNames.isNullOrEmpty()) {
            GLog.d(TAG, 3) { "insertRecycleBin, appNames isNullOrEmpty, return" }
            return Bundle().apply { putInt("result", 0) }
        }
        val appName = appNames[0]
        // Without permission the flags were left alone above; only the first app name is stored
        // through the settings ability, and the call returns 1.
        if (!hasPermission) {
            //Without notification permission, only mark the app name
            (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                it.setApplicationNameUnTipsForDeleteProtect(appName)
            }
            GLog.d(TAG, 3) { "insertRecycleBin, has no permission to notify, just mark" }
            return Bundle().apply { putInt("result", 1) }
        }
        val msg = Message.obtain()
        msg.what = WHAT_DELETE_PROTECT
        // The whole bundle travels with the message; the handler reads packageLabel and originPath
        // from it again.
        msg.data = data
        //Post the notification after a delay
        handler.sendMessageDelayed(msg, WAIT_DELAY_TIMES_MS)
        GLog.d(TAG, 3) {
            "insertRecycleBin: appName = ${PathMask.mask(appName)}, size = ${originalPaths.size}"
        }
        return Bundle().apply { putInt("result", 1) }
    }

    /**
     * The canonical parent must equal the trash dir exactly, so nested paths are rejected; a
     * failure while resolving a path, such as an IOException from canonicalFile, counts as
     * outside.
     */
    private fun isInsideTrashDir(trashPath: String): Boolean {
        return runCatching {
            val base = File(trashDirPath).canonicalFile
            File(trashPath).canonicalFile.parentFile == base
        }.getOrDefault(false)
    }

    private fun canShowNotification(lastTime: Long): Boolean {
        // Strictly greater: with the default interval and a last notice at T, a call at T +
        // 86,400,000 is refused and one a millisecond later is allowed; a lastTime of 0 always
        // passes.
        return System.currentTimeMillis() - lastTime > tipsIntervalMillis
    }

    /**
     * Reads the value column of the row keyed delete_protect and parses it as a map from app label
     * to time. A missing row, JSON that does not parse into a map, or any exception gives an empty
     * map. The return inside the inline lambdas leaves the function directly.
     */
    private fun getLastRecordMap(): HashMap<String, Long> {
        runCatching {
            val cursor = QueryReq.Builder<Cursor>().setDaoType(4)
                .setTableType(5)
                .setWhere("key = ? ")
                .setWhereArgs(arrayOf(SWITCH_KEY))
                .setProjection(arrayOf("value"))
                .setConvert(CursorConvert())
                .build()
                .exec() as Cursor?
            cursor?.use {
                if (it.moveToNext()) {
                    val type = object : TypeToken<HashMap<String?, Long?>?>() {}.type
                    (JsonUtil.fromJson<Any>(it.getString(0), type) as? HashMap<String, Long>)?.let { map ->
                        return map
                    }
                }
            }
        }.onFailure {
            GLog.e(TAG, 3) { "read last record map, err: ${it.message}" }
        }
        return HashMap<String, Long>()
    }

    /**
     *Save the last notification time
     */
    private fun saveLastRecord(map: Map<String, Long>) {
        // Tries to update the existing row first; the !! throws if exec returns null, and
        // recordTipsTime catches that. A count of 0 or less falls through to inserting the row.
        val result = UpdateReq.Builder().setDaoType(4)
            .setTableType(5)
            .setWhere("key = ? ")
            .setWhareArgs(arrayOf(SWITCH_KEY))
            .setConvert(UpdateSwitchSettingConvert(map, 2))
            .build().exec()!!
        if (result <= 0) {
            val cv = ContentValues().apply {
                put("key", SWITCH_KEY)
                put("value", JsonUtil.toJson(map))
            }
            InsertReq.Builder().setDaoType(4)
                .setTableType(5)
                .setConvert(InsertSwitchSettingConvert(cv, 14))
                .build().exec()
        }
    }

    /**
     * Reads the shared flags, so callers hold the object lock. When neither flag is set, the
     * combined image-and-video title stays as the default. The first app name is formatted into
     * the string.
     */
    private fun getNotificationTitle(context: Context, names: List<String>, paths: List<String>): String? {
        if (names.isEmpty() || paths.isEmpty()) {
            return null
        }
        val appName = names[0]
        var titleResId = R.string.recyclebin_delete_notice_content_title_image_and_video
        if (hasImageDeleted && hasVideoDeleted) {
            titleResId = R.string.recyclebin_delete_notice_content_title_image_and_video
        } else if (hasImageDeleted) {
            titleResId = R.string.recyclebin_delete_notice_content_title_image
        } else if (hasVideoDeleted) {
            titleResId = R.string.recyclebin_delete_notice_content_title_video
        }
        return context.getString(titleResId, appName)
    }

    private fun showNotification(context: Context, title: String) {
        GLog.d(TAG, 3) { "showNotification" }
        // Posts on the "importance_high" channel with the fixed id 1001.
        NotificationHelper.postNotification(
            context, "importance_high",
            1001,
            null, RecycleBinNotificationBuilder(context, title)
        )
    }

    /**
     * Changes the caller's map in place and then writes the whole map back; a failure is only
     * logged, so the next check still sees the old time.
     */
    private fun recordTipsTime(lastRecordMap: HashMap<String, Long>, appName: String) {
        val startTime = System.currentTimeMillis()
        runCatching {
            lastRecordMap[appName] = System.currentTimeMillis()
            saveLastRecord(lastRecordMap)
            GLog.d(TAG, 3) { "record last record map, use time: ${System.currentTimeMillis() - startTime} ms" }
        }.onFailure {
            GLog.e(TAG, 3) { "record last record map, err: ${it.message}" }
        }
    }

    private class NotificationHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                WHAT_DELETE_PROTECT -> {
                    // Handles a message queued by insertRecycleBin once the delay has passed.
                    val data = msg.data
                    val appNames = data.getStringArrayList("packageLabel")
                    val originalPaths = data.getStringArrayList("originPath")
                    if (appNames == null || originalPaths == null) {
                        return
                    }
                    val lastRecordMap = getLastRecordMap()
                    // Keyed by the first app label only; an app with no record gets 0, which
                    // passes the interval check.
                    val lastTime = lastRecordMap[appNames[0]] ?: 0L
                    // Inside the interval the flags are still cleared, so media kinds from this
                    // burst do not carry over into a later title.
                    if (!canShowNotification(lastTime)) {
                        GLog.d(TAG, 3) { "handleMessage, the app has been notified in one day, so return" }
                        synchronized(DeleteProtectProcessor) {
                            hasImageDeleted = false
                            hasVideoDeleted = false
                        }
                        return
                    }
                    // Building the title and clearing the flags under one lock keeps
                    // insertRecycleBin from setting a flag between the read and the clear.
                    val notificationTitle = synchronized(DeleteProtectProcessor) {
                        getNotificationTitle(
                            ContextGetter.context,
                            appNames, originalPaths
                        ).also {
                            hasImageDeleted = false
                            hasVideoDeleted = false
                        }
                    }
                    if (notificationTitle != null) {
                        showNotification(ContextGetter.context, notificationTitle)
                    }
                    // The time is recorded even when the title is null, so an empty name or path
                    // list still starts a new interval.
                    recordTipsTime(lastRecordMap, appNames[0])
                }
                else -> {
                    // Any other message id is only logged.
                    GLog.d(TAG, 5) { "handler, unknow msg, do nothing" }
                }
            }
        }
    }
}
