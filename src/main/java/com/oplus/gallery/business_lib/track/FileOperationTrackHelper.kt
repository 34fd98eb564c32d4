/*
 * Records gallery file operations (delete, move, rename) as analytics tracks without blocking the
 * caller. The three public wrappers drop calls that have no file paths, or a move with no target
 * directory, and pass a fixed operation type to trackFileOperation. trackFileOperation builds an
 * operation record in a TrackScope coroutine, converts it with OpTracker, and stores each
 * converted entry as a separate "file_operation" track. The ValueOpPath constants name the menu or
 * page that started the operation and are passed as opPath.
 */
package com.oplus.gallery.business_lib.track

import android.content.Context
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.tool.trackinglib.OpTracker
import com.oplus.tool.trackinglib.OpTrackerMaker
import com.oplus.tool.trackinglib.OpType
import kotlinx.coroutines.launch
import java.util.Date

object FileOperationTrackHelper {

    @JvmStatic
    fun trackDeleteOp(context: Context, opPath: String, filePaths: List<String>?) {
        // A null or empty list records nothing. A delete has no target, so an empty target path is
        // passed.
        if (filePaths.isNullOrEmpty()) return
        trackFileOperation(context, OpType.DELETE, opPath, "", filePaths)
    }

    @JvmStatic
    fun trackMoveToOp(context: Context, opPath: String, tgtDirPath: String = "", filePaths: List<String>?) {
        if (filePaths.isNullOrEmpty()) return
        // tgtDirPath defaults to empty, so a caller that omits it records nothing.
        if (tgtDirPath.isEmpty()) return
        trackFileOperation(context, OpType.MOVE_TO, opPath, tgtDirPath, filePaths)
    }

    @JvmStatic
    fun trackRenameOp(context: Context, opPath: String, filePaths: List<String>?) {
        // This works like delete: null or empty paths are dropped and the target path is empty.
        if (filePaths.isNullOrEmpty()) return
        trackFileOperation(context, OpType.RENAME, opPath, "", filePaths)
    }

    /**
     * This method checks neither filePaths nor the target path itself. It returns at once because
     * the work runs later on TrackScope.
     */
    fun trackFileOperation(context: Context, opType: OpType, opPath: String, tgtPath: String, filePaths: List<String>) {
        TrackScope.launch {
            val opTracker = synchronized(this@FileOperationTrackHelper) { OpTracker(context) }
            val opTrackItem = OpTrackerMaker.Builder().apply {
                setOp(opType)
                // The timestamp is taken when the coroutine runs, not when this method was called.
                setOpTime(TimeUtils.getAccurateTime(Date(System.currentTimeMillis())))
                setOpPath(opPath)
                setTgtPath(tgtPath)
                setFilePaths(filePaths)
            }.build()

            // Each converted entry is saved as its own track under the same event name and id. For
            // example, three entries give three saved records.
            val convertList = opTracker.convert(opTrackItem)
            convertList.forEach {
                Tracker.trackStore.createSingleTrack("file_operation", "2006014") { trackItem ->
                    trackItem.putProperties(it)
                    trackItem.save()
                }
            }
        }
    }

    /**
     * 文件操作来源值.
     */
    object ValueOpPath {

        /**
         * Gallery 主应用内页面：
         */

        const val OP_PATH_MENU_MOVE_TO_ALBUM: String = "menu_move_to_album"

        const val OP_PATH_MENU_MOVE_TO_CARD_CASE: String = "menu_move_to_card_case"

        const val OP_PATH_MENU_MOVE_TO_ENCRYPT: String = "menu_move_to_encrypt"

        const val OP_PATH_MENU_MOVE_TO_OTHERS: String = "menu_move_to"

        const val OP_PATH_MENU_RENAME_FILE: String = "menu_rename_file"

        const val OP_PATH_MENU_DELETE: String = "menu_delete"

        /**
         * This delete value is for the main gallery pages; the recycler has its own cloud delete
         * value.
         */
        const val OP_PATH_CLOUD_DELETE: String = "cloud_delete"

        /**
         * Gallery 回收站内页面：
         */

        const val OP_PATH_RECYCLER_MENU_RESTORE: String = "recycler_menu_restore"

        const val OP_PATH_RECYCLER_MENU_RESTORE_ALL: String = "recycler_menu_restore_all"

        const val OP_PATH_RECYCLER_MENU_DELETE: String = "recycler_menu_delete"

        const val OP_PATH_RECYCLER_MENU_DELETE_ALL: String = "recycler_menu_delete_all"

        /**
         * The three recycler clear values mark clean-up done by the recycler rather than a menu
         * pick by the user.
         */
        const val OP_PATH_RECYCLER_CLEAR_TIME_UP_RECORD: String = "recycler_clear_time_up_record"

        const val OP_PATH_RECYCLER_CLEAR_REDUNDANT_RECORD: String = "recycler_clear_redundant_record"

        const val OP_PATH_RECYCLER_CLEAR_REDUNDANT_FILE: String = "recycler_clear_redundant_file"

        const val OP_PATH_RECYCLER_CLOUD_DELETE: String = "recycler_cloud_delete"

        /**
         * Third App 相关：
         */

        const val OP_THIRD_APP_DELETE: String = "third_app_delete"

    }

}
