/*
 * Removes a set of pictures, identified by file path, from a widget display list.
 * onCheckAndPrepare reads path_list and display_list_id from paramMap. It resolves each Path to a
 * file path, falling back to a lookup by the path suffix when the media item has none, and
 * collects the results in filePaths. onRun then passes filePaths and displayListId to the widget
 * data manager and reports the outcome through setResult. onCheckAndPrepare must succeed before
 * onRun, because displayListId is assigned only there.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.op
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.FilePathsConvert
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 从小组件展示列表中移除图片的操作
 */
class RemoveFromWidgetListOperation(
    needQuickMove: Boolean,
    paramMap: Map<String, Any?>,
    callback: ((String, Map<String, Any?>?) -> Unit)?
) : MenuOperation(needQuickMove, paramMap, callback) {

    /**
     * Filled only in onCheckAndPrepare: paths from media items come first, then any paths returned
     * by the suffix lookup, and duplicates are kept.
     */
    private val filePaths = mutableListOf<String>() // 待移除的图片的文件路径
    /**
     * Reading this before a successful onCheckAndPrepare throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var displayListId: String // 小组件展示列表id

    companion object {
        private const val TAG = "RemoveFromWidgetListOperation"
    }

    override fun onCheckAndPrepare(): Boolean {
        // A missing key, a value that is not a List, or an empty list all end with the same
        // no-data result.
        val pathList = paramMap["path_list"] as? List<*>
        if (pathList.isNullOrEmpty()) {
            setResult("result_error_no_data", null, TrackResult("failed_param_invalid"))
            GLog.d(TAG, "onCheckAndPrepare, no path list")
            return false
        }

        val displayListId = paramMap["display_list_id"] as? String
        if (displayListId.isNullOrEmpty()) {
            setResult("result_error_no_data", null, TrackResult("failed_param_invalid"))
            GLog.d(TAG, "onCheckAndPrepare, invalid displayListId")
            return false
        }

        val mediaIdList = mutableListOf<String>()
        pathList.forEach {
            // The casts are unchecked, so a non-Path element or a media object that is not a
            // MediaItem throws ClassCastException instead of setting an error result.
            val path = it as Path
            val mediaItem = DataManager.getMediaObject(path) as MediaItem
            val filePath = mediaItem.getFilePath()
            if (filePath != null) {
                filePaths.add(filePath)
            } else {
                GLog.d(
                    TAG,
                    "onCheckAndPrepare, null file path, path = $path"
                )
                // Items without a file path are batched by their path suffix so one IN query can
                // resolve all of them.
                mediaIdList.add(path.getSuffix())
            }
        }

        if (mediaIdList.isNotEmpty()) {
            // filePath为null的图片，按media_id从数据库查询其文件路径
            op.c(0, 0)
                .setProjection(arrayOf("_data"))
                .setWhere(
                    DatabaseUtils.getWhereQueryIn(
                        "media_id",
                        mediaIdList.size
                    )
                )
                .setWhereArgs(mediaIdList.toTypedArray())
                .setConvert(FilePathsConvert())
                .build()
                .exec().also {
                    // Whatever the query returns is appended; if it matches no rows, nothing is
                    // added here.
                    filePaths.addAll(it as Collection<String>)
                }
        }

        // For example, two paths whose file paths are null and whose ids match no rows leave
        // filePaths empty, so the operation fails here.
        if (filePaths.isEmpty()) {
            setResult("result_error_no_data", null, TrackResult("failed_param_invalid"))
            GLog.d(TAG, "onCheckAndPrepare, no item left")
            return false
        }

        // The field is assigned only after every check passes, so a failed preparation leaves it
        // uninitialized.
        this.displayListId = displayListId
        return true
    }

    override fun onRun() {
        removeFromWidgetList()
    }

    public override fun cancel() {
        // no operation
    }

    /**
     * An empty type and null counts and params mean this operation adds no tracking details.
     */
    override fun getMenuTypeForTrack(): String {
        return ""
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String>? {
        return null
    }

    override fun getCustomParamForTrack(): Map<String, String>? {
        return null
    }

    private fun removeFromWidgetList() {
        val widgetDM = ApiDmManager.getWidgetDM()
        // The outcome rests only on the boolean from removeFromDisplayList; false is reported as
        // an unknown failure.
        if (widgetDM.removeFromDisplayList(filePaths, displayListId)) {
            setResult("result_success")
        } else {
            setResult("result_failed", null, TrackResult("failed_unknown"))
        }
    }
}
