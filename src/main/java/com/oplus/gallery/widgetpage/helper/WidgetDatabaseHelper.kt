/*
 * Reads and writes widget rows (table type 25) and display-list rows (table type 26) through the
 * data-access request builders, each method building one or more query, delete, insert or update
 * requests and running them at once. Widget rows hold a widget_code, a mode, a dirty flag, the
 * last displayed data and a JSON map of per-day display counts. Display-list rows pair a _data
 * path with a display_list_id, which is either "recommended" or a widget code, plus an invalid
 * state. Removing or invalidating recommended items calls addRecommendedItems to refill the list.
 * removeFromDisplayList and generateRecommendedDisplayListIfNeeded set dirty on the widgets they
 * affect, and saveWidgetDisplayedContent clears it after a widget shows content.
 */
package com.oplus.gallery.widgetpage.helper

import android.content.ContentValues
import android.database.Cursor

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.business_lib.seniorpicked.PickedDayDBFilterCondition
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaCondition
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.convert.FilePathsConvert
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.widgetpage.WidgetConstants

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.random.Random

import org.json.JSONObject

class WidgetDatabaseHelper {
    /**
     * Directory list handed to PickedDayDBFilterCondition as the camera directories when
     * addRecommendedItems builds its candidate filter.
     */
    @JvmField
    val cameraDirs = arrayOf("/DCIM/Camera")

    companion object {
        // A null string gives an empty object, so callers can read counts without a null check. A
        // non-null string that is not valid JSON makes the JSONObject constructor throw.
        private fun convertToJson(displayCountJsonStr: String?): JSONObject {
            return displayCountJsonStr?.let {
                JSONObject(displayCountJsonStr)
            } ?: JSONObject()
        }
    }

    /**
     * Maps each cursor row to one count, in cursor order. Column 0 must be the display_count_info
     * JSON, whose keys are yyyyMMdd date strings.
     */
    class DayCountConvert(@JvmField val dayOffset: Int) : IConvert<Cursor, List<Int>> {
        override fun convert(cursor: Cursor): List<Int> {
            // The target day is the current day shifted by dayOffset: 0 is today and -1 is
            // yesterday. The calendar adds days, so the shift carries correctly across month and
            // year boundaries.
            val calendar = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, dayOffset)
            }
            val targetDateStr = SimpleDateFormat("yyyyMMdd").format(calendar.time)
            val results = ArrayList<Int>()
            while (cursor.moveToNext()) {
                val displayCountJsonStr = cursor.getString(0)
                val displayCountJson = convertToJson(displayCountJsonStr)
                // optInt returns 0 when the key is absent, so a widget that was not displayed on
                // that day adds 0 rather than being skipped. The list size therefore always equals
                // the row count.
                val count = displayCountJson.optInt(targetDateStr)
                results.add(count)
            }
            return results
        }
    }

    /**
     * Passing a null where clause counts every widget row.
     */
    fun queryAllWidgetCount(): Int {
        return countWidgets(null)
    }

    /**
     * Returns one count per widget row, each being how many times that widget was shown on the day
     * that is dayOffset days from today. The list follows the order of the cursor.
     */
    fun getEachWidgetDisplayCountOfDate(dayOffset: Int): List<Int> {
        return QueryReq.Builder<List<Int>>()
            .setDaoType(0)
            .setTableType(25)
            .setProjection(arrayOf("display_count_info"))
            .setConvert(DayCountConvert(dayOffset))
            .build()
            .exec()
    }

    /**
     * The count request comes back untyped, so it is cast to Number and then narrowed to Int. The
     * where string is passed as is, with no arguments bound to it.
     */
    fun countWidgets(where: String?): Int {
        return (
            QueryReq.Builder<Int>()
                .setDaoType(0)
                .setTableType(25)
                .setProjection(DatabaseUtils.getCountProjection())
                .setWhere(where)
                .setConvert(CountAllConvert())
                .build()
                .exec() as Number
            ).toInt()
    }

    fun queryRecommendWidgetItemCount(): Int {
        return queryWidgetItemCount("recommended")
    }

    /**
     * Counts only rows whose invalid value is 0. Rows set to 1 (invalid) and rows set to 2
     * (removed, as removeFromDisplayList writes for shared lists) are left out.
     */
    fun queryWidgetItemCount(displayListId: String): Int {
        return (
            QueryReq.Builder<Int>()
                .setDaoType(0)
                .setTableType(26)
                .setProjection(DatabaseUtils.getCountProjection())
                .setWhere(
                    "display_list_id = ?" +
                        " AND " + "widget_display_list" + "." + "invalid" + " = " + 0,
                )
                .setWhereArgs(arrayOf(displayListId))
                .setConvert(CountAllConvert())
                .build()
                .exec() as Number
            ).toInt()
    }

    /**
     * The mode is concatenated into the where clause as a literal number instead of being bound as
     * an argument.
     */
    fun getWidgetCount(mode: Int): Int {
        return (
            QueryReq.Builder<Int>()
                .setDaoType(0)
                .setTableType(25)
                .setProjection(DatabaseUtils.getCountProjection())
                .setWhere("mode" + " = " + mode)
                .setConvert(CountAllConvert())
                .build()
                .exec() as Number
            ).toInt()
    }

    /**
     * Counts the recommended rows with invalid = 2, which is the value removeFromDisplayList
     * writes when a user removes an item from a shared list.
     */
    fun getExcludedRecommendedDisplayListSize(): Int {
        return (
            QueryReq.Builder<Int>()
                .setDaoType(0)
                .setTableType(26)
                .setProjection(DatabaseUtils.getCountProjection())
                .setWhere(
                    "display_list_id" + " = \'" +
                        "recommended" + "\' " +
                        " AND " +
                        "invalid" + " = " +
                        2,
                )
                .setConvert(CountAllConvert())
                .build()
                .exec() as Number
            ).toInt()
    }

    /**
     * Gives one size per widget with mode 2, taken from an inner join of widget_set with the
     * display-list rows whose display_list_id equals its widget_code. A widget with no
     * display-list rows has no join match and so adds no entry. Without an ORDER BY the list order
     * is whatever the database returns. The count does not filter on invalid.
     */
    fun getEachCustomDisplayListSize(): List<Int> {

        val sql = StringBuilder("")
            .append(" SELECT ")
            .append(" COUNT(")
            .append("widget_set.widget_code")
            .append(")")
            .append(" FROM ")
            .append("widget_set")
            .append(" INNER JOIN ")
            .append("widget_display_list")
            .append(" ON ")
            .append("widget_set.widget_code")
            .append(" = ")
            .append("widget_display_list.display_list_id")
            .append(" WHERE ")
            .append("widget_set.mode")
            .append(" = ")
            .append(2)
            .append(" GROUP BY ")
            .append("widget_set.widget_code")
            .toString()

        return RawQueryReq.Builder<List<Int>>()
            .setDaoType(0)
            .setTableType(20)
            .setQuerySql(sql)
            .setConvert(
                IConvert<Cursor, List<Int>> { cursor ->
                    val sizes = ArrayList<Int>()
                    // Each grouped row has a single column, the COUNT, so column 0 is read as the
                    // size.
                    while (cursor.moveToNext()) {
                        sizes.add(cursor.getInt(0))
                    }
                    sizes
                },
            )
            .build().exec()
    }

    /**
     * Deletes the widget row first and then every display-list row keyed by the widget code, since
     * a widget's own list uses its widget_code as display_list_id.
     */
    fun removeWidget(widgetCode: String) {
        val widgetCount = (
            QueryReq.Builder<Int>()
                .setDaoType(0)
                .setTableType(25)
                .setProjection(DatabaseUtils.getCountProjection())
                .setWhere("widget_code" + " = ?")
                .setWhereArgs(arrayOf(widgetCode))
                .setConvert(CountAllConvert())
                .build()
                .exec() as Number
            ).toInt()
        // If no widget row matches, the method returns before either delete, so display-list rows
        // under that code are left untouched.
        if (widgetCount <= 0) {
            return
        }
        DeleteReq.Builder().setDaoType(0)
            .setTableType(25)
            .setWhere("widget_code" + " = ?")
            .setWhereArgs(arrayOf("$widgetCode"))
            .build().exec()
        DeleteReq.Builder().setDaoType(0)
            .setTableType(26)
            .setWhere("display_list_id" + " = ?")
            .setWhereArgs(arrayOf("$widgetCode"))
            .build().exec()
    }

    /**
     * Inserts a row holding only widget_code. Any other columns take their table defaults, and the
     * result is true when the insert returned a non-null URI.
     */
    fun addWidget(widgetCode: String): Boolean {
        val uri = InsertReq.Builder().setDaoType(0)
            .setTableType(25)
            .setConvert(
                IConvert<Void?, ContentValues> {
                    ContentValues().apply { put("widget_code", widgetCode) }
                },
            )
            .build().exec()
        return uri != null
    }

    /**
     * Setting dirty to 1 together with the new mode flags the widget for a refresh. The result is
     * true when at least one row with that widget_code was updated.
     */
    fun updateWidgetMode(widgetCode: String, modeCode: Int): Boolean {
        val values = ContentValues()
        values.put("mode", modeCode)
        values.put("dirty", 1)
        val res = UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(25)
            .setWhere("widget_code = ?")
            .setWhareArgs(arrayOf(widgetCode))
            .setConvert(ContentValuesConvert(values))
            .build()
            .exec()
        return res.toInt() > 0
    }

    /**
     * Picks up to count random media paths that pass the recommendation filter and appends them to
     * the "recommended" list, returning how many rows were inserted. For example, with count 5 and
     * only 3 candidates, all 3 are added and 3 is returned. With no candidates it returns 0
     * without inserting anything.
     */
    fun addRecommendedItems(count: Int): Int {
        // The filter combines the basic camera-directory condition, a senior score threshold of
        // 3.7, a height/width ratio of at most 2, and exclusion of any path already in the
        // recommended list. That exclusion covers rows of every invalid state, so items a user
        // removed (invalid 2) are not picked again.
        val where = PickedDayDBFilterCondition.getBasicFilterCondition(true, cameraDirs).toString() +
            " AND " + SeniorMediaCondition.buildValidSeniorScoreForCardWidget(3.7f) +
            " AND " + "height" + " / " + "width" + " <= 2" +
            " AND " + "local_media" + "." + "_data" + " NOT IN " +
            "( SELECT " + "_data" + " FROM " + "widget_display_list" + " WHERE " +
            "display_list_id" + " = \'" + "recommended" + "\'" + ")"
        val targetArg = arrayOf("_data")
        // Builds a raw query that inner-joins local media with senior_media on _data and selects
        // only _data. The two -1 arguments are passed through unchanged.
        val querySql: String? = MediaSetUtils.getInnerJoinLocalMediaRawWhereClause(
            targetArg,
            "senior_media", "_data", where, null, -1, -1
        )
        val availableList = RawQueryReq.Builder<List<String>>()
            .setDaoType(0)
            .setTableType(20)
            .setQuerySql(querySql)
            .setConvert(
                IConvert<Cursor, List<String>> { cursor ->
                    val paths = ArrayList<String>()
                    while (cursor.moveToNext()) {
                        paths.add(cursor.getString(0))
                    }
                    paths
                },
            )
            .build().exec().toMutableList()

        // The fallback takes paths from the camera buckets only when the filtered query found
        // nothing and the sell-mode feature flag is on.
        if (availableList.isEmpty() &&
            ConfigAbilityWrapper.getBoolean("feature_is_sell_mode")
        ) {
            // 仅在售卖模式下，从相机目录中补充可用数据
            getAvailableItemsForRecommendedModeInSellMode()?.let { availableList.addAll(it) }
            // The fallback source skips the NOT IN filter, so paths already in the recommended
            // list are removed here to avoid adding duplicates.
            availableList.removeAll(getRecommendedDisplayListPaths().toSet())
        }
        GLog.d(
            "WidgetDatabaseHelper",
            "addToRecommendedDisplayList: availableList.size=${availableList.size}",
        )
        if (availableList.isEmpty()) {
            return 0
        }
        val selectedList = ArrayList<String>()
        // Sampling is without replacement: each pick removes a random element, so no path is
        // chosen twice. Once the pool runs out, the remaining iterations do nothing.
        repeat(count) {
            if (availableList.isNotEmpty()) {
                selectedList.add(availableList.removeAt(Random.nextInt(availableList.size)))
            }
        }
        GLog.d(
            "WidgetDatabaseHelper",
            "addToRecommendedDisplayList: selectedList.size=${selectedList.size}",
        )
        return addPathsToDisplayList(selectedList, "recommended")
    }

    /**
     * Queries the _data paths of every camera bucket through DAO type 3. Any Throwable is logged
     * and turned into null, which the caller's ?.let treats as "no extra items".
     */
    private fun getAvailableItemsForRecommendedModeInSellMode(): List<String>? {
        return try {
            val cameraBucketIds = BucketIdsCacheHelper.getCameraBucketIds()
            // Builds an IN clause with one placeholder per camera bucket id, which are then bound
            // through getWhereArgs.
            val where = DatabaseUtils.getWhereQueryIn("bucket_id", cameraBucketIds.size)
            QueryReq.Builder<ArrayList<String>>()
                .setDaoType(3)
                .setTableType(1)
                .setProjection(arrayOf("_data"))
                .setWhere(where)
                .setWhereArgs(DatabaseUtils.getWhereArgs(cameraBucketIds))
                .setConvert(FilePathsConvert())
                .build()
                .exec()
        } catch (e: Throwable) {
            GLog.e("WidgetDatabaseHelper", "getAvailableItemsForRecommendedModeInSellMode", e)
            null
        }
    }

    /**
     * Returns the paths of every recommended row, whatever its invalid state, for use as the
     * exclusion set in the sell-mode fallback.
     */
    private fun getRecommendedDisplayListPaths(): List<String> {
        return QueryReq.Builder<ArrayList<String>>()
            .setDaoType(0)
            .setTableType(26)
            .setProjection(arrayOf("_data"))
            .setWhere("display_list_id = ?")
            .setWhereArgs(arrayOf("recommended"))
            .setConvert(FilePathsConvert())
            .build()
            .exec()
    }

    /**
     * Deletes rows of one list whose invalid value is 1, or whose path no longer matches a local
     * media row, optionally narrowed further by extraWhere. For example, if the list holds a, b
     * and c and only a and b still join to local media, c is deleted, along with a or b if either
     * is marked invalid = 1.
     */
    fun deleteInvalidDisplayList(displayListId: String, extraWhere: String? = null) {
        // The inner join keeps only display-list paths that still exist in local media, and these
        // become the valid set used in the NOT IN test below.
        val allValidPaths: ArrayList<String> =
            RawQueryReq.Builder<ArrayList<String>>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(FilePathsConvert())
                .setQuerySql(
                    MediaSetUtils.getInnerJoinLocalMediaRawWhereClause(
                        arrayOf("_data"),
                        "widget_display_list",
                        "_data",
                        "display_list_id" + " = \'" + displayListId + "\'",
                        null,
                        -1,
                        -1,
                    ),
                ).build().exec()

        // displayListId is quoted straight into the SQL here, while the valid paths are bound as
        // arguments.
        var where = "display_list_id" + " = \'" + displayListId + "\'"
        where += " AND (" +
            "(" + "invalid" + " = " + 1 + ") OR " +
            "(" + DatabaseUtils.getWhereQueryNotIn("_data", allValidPaths.size) + ")" +
            ")"
        // extraWhere is appended after the parenthesised OR group, so it narrows the whole delete
        // rather than one branch of it.
        extraWhere?.let { where += " AND $extraWhere" }
        // The where arguments are exactly the valid paths, matching the placeholders produced by
        // getWhereQueryNotIn for the same count.
        val deleteResult = DeleteReq.Builder().setDaoType(0)
            .setTableType(26)
            .setWhere(where)
            .setWhereArgs(allValidPaths.toTypedArray())
            .build().exec()
        GLog.d("WidgetDatabaseHelper", "deleteInvalidDisplayList: $deleteResult")
    }

    /**
     * Builds one row per path, in the given order, and inserts them all in one bulk request. The
     * return value is the insert count reported by that request.
     */
    fun addPathsToDisplayList(paths: List<String>, displayListId: String): Int {
        val listContentValues = mutableListOf<ContentValues>()
        for (path in paths) {
            val values = ContentValues()
            values.put("_data", path)
            values.put("display_list_id", displayListId)
            listContentValues.add(values)
        }
        val insertCount = BulkInsertReq.Builder().setDaoType(0)
            .setTableType(26)
            .setConvert(IConvert<Void?, Array<ContentValues>> { listContentValues.toTypedArray() })
            .build().exec() as Int?
        GLog.d(
            "WidgetDatabaseHelper",
            "addToDisplayList: displayListId=$displayListId count=$insertCount",
        )
        // The bulk insert result is cast to Int? and asserted non-null before returning.
        return insertCount!!
    }

    /**
     * Resolves gallery ids to file paths, then adds those paths to the list in the caller's id
     * order.
     */
    fun addToDisplayListByGalleryId(galleryIds: List<Int>, displayListId: String): Int {
        // Queries table type 0 for the _id and _data of the requested ids, building a map in which
        // column 0 is the id and column 1 is the path.
        val idToDataMap = QueryReq.Builder<Map<Int, String>>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(arrayOf("_id", "_data"))
            .setWhere(DatabaseUtils.getWhereIn("_id", galleryIds)).setConvert(
                IConvert<Cursor, Map<Int, String>> { cursor ->
                    val map = HashMap<Int, String>()
                    while (cursor.moveToNext()) {
                        map[cursor.getInt(0)] = cursor.getString(1)
                    }
                    map
                },
            ).build().exec()
        val finalDataPaths = arrayListOf<String>()
        // The loop walks galleryIds rather than the map, so insertion follows the caller's order.
        // Ids with no matching row are skipped, and a repeated id adds its path again.
        galleryIds.forEach { id ->
            idToDataMap[id]?.let { finalDataPaths.add(it) }
        }
        return addPathsToDisplayList(finalDataPaths, displayListId)
    }

    /**
     * Removes the given paths from one list, refills the recommended list by the same number,
     * marks the affected widgets dirty and returns whether anything was removed.
     */
    fun removeFromDisplayList(filePathList: List<String>, displayListId: String): Boolean {
        val where = "display_list_id = ?" +
            " AND " + DatabaseUtils.getWhereQueryIn("_data", filePathList.size)
        // The argument order must follow the placeholders: the list id first for display_list_id,
        // then one path for each placeholder in the IN clause.
        val whereArgs = arrayOf(displayListId) + filePathList.toTypedArray()
        val itemCount = if (WidgetConstants.DisplayList.SHARED_DISPLAY_LIST.contains(displayListId)) {
            // 共享展示列表中的数据只标记为已移除，不直接删除
            val values = ContentValues()
            // Rows are kept but marked with invalid = 2. addRecommendedItems excludes every path
            // still present in the recommended list, so the refill below does not pick them again.
            values.put("invalid", 2)
            UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(26)
                .setWhere(where)
                .setWhareArgs(whereArgs)
                .setConvert(ContentValuesConvert(values))
                .build().exec()!!.toInt()
        } else {
            DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(26)
                .setWhere(where)
                .setWhereArgs(whereArgs)
                .build().exec()!!.toInt()
        }
        // The refill uses the number of rows actually changed. For example, removing 3 paths of
        // which only 2 were in the list adds 2 new items.
        if (itemCount > 0 && displayListId == "recommended") {
            addRecommendedItems(itemCount)
        }
        val dirtyWhere: String
        val dirtyArgs: Array<String>
        // Shared lists dirty every widget in the matching mode: 1 for "recommended" and 0 for any
        // other shared list. A private list dirties only the widget whose widget_code equals the
        // list id.
        if (WidgetConstants.DisplayList.SHARED_DISPLAY_LIST.contains(displayListId)) {
            dirtyWhere = "mode = ?"
            dirtyArgs = arrayOf((if (displayListId == "recommended") 1 else 0).toString())
        } else {
            dirtyWhere = "widget_code = ?"
            dirtyArgs = arrayOf(displayListId)
        }
        val values = ContentValues()
        values.put("dirty", 1)
        val dirtyWidgetCount = UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(25)
            .setWhere(dirtyWhere)
            .setWhareArgs(dirtyArgs)
            .setConvert(ContentValuesConvert(values))
            .build().exec()
        GLog.d(
            "WidgetDatabaseHelper",
            "removeFromDisplayList: itemCount=$itemCount dirtyWidgetCount=${dirtyWidgetCount.toInt()}",
        )
        return itemCount > 0
    }

    /**
     * Handles files removed from the device by refilling the recommended list for any of its items
     * among them that are flagged invalid = 1, then pruning invalid rows.
     */
    fun notifyFileRemoved(filePathList: List<String>) {
        // The early exit needs both at least 10 paths and no widget in mode 1. With fewer paths
        // the count query still runs even when no widget uses the recommended list.
        if (filePathList.size >= 10 && countRecommendModeWidgets() == 0) {
            GLog.d("WidgetDatabaseHelper", "notifyFileRemoved: no recommended widget")
            return
        }
        var whereRemovedRecommendedItem = "display_list_id = " +
            "'recommended'"
        whereRemovedRecommendedItem += " AND invalid = 1"
        // Creates one IN placeholder per path, and those placeholders take all of filePathList as
        // arguments.
        whereRemovedRecommendedItem += " AND ${DatabaseUtils.getWhereQueryIn("_data", filePathList.size)}"
        val removedRecommendedItemCount = (
            QueryReq.Builder<Int>()
                .setDaoType(0)
                .setTableType(26)
                .setProjection(DatabaseUtils.getCountProjection())
                .setWhere(whereRemovedRecommendedItem)
                .setWhereArgs(filePathList.toTypedArray())
                .setConvert(CountAllConvert())
                .build().exec() as Number
            ).toInt()
        GLog.d(
            "WidgetDatabaseHelper",
            "notifyFileRemoved: removedRecommendedItemCount=$removedRecommendedItemCount",
        )
        if (removedRecommendedItemCount > 0) {
            // The refill runs before the delete, so the invalid rows are still in the list and its
            // NOT IN subquery keeps those paths out of the new candidates.
            addRecommendedItems(removedRecommendedItemCount)
            // Protects any path that a mode-1 widget currently shows as last_display_data, so a
            // widget on screen keeps its row until it displays something else.
            val deleteCondition: String =
                "_data" +
                " NOT IN " +
                "(" +
                " SELECT " + "last_display_data" +
                " FROM " + "widget_set" +
                " WHERE " + "mode" + " = \'" + 1 + "\'" +
                " AND " + "last_display_data" + " IS NOT NULL" +
                ")"
            deleteInvalidDisplayList("recommended", deleteCondition)
        }
    }

    /**
     * The update has no where clause, so dirty is set to 1 on every widget row.
     */
    fun setAllWidgetDirty() {
        val values = ContentValues()
        values.put("dirty", 1)
        UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(25)
            .setConvert(ContentValuesConvert(values))
            .build().exec()
    }

    /**
     * Records what a widget just showed: it clears dirty, stores displayData and adds one to
     * today's entry in display_count_info.
     */
    fun saveWidgetDisplayedContent(widgetCode: String, displayData: String?) {
        val values = ContentValues()
        values.put("dirty", 0)
        values.put("last_display_data", displayData)
        (
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(25)
                .setProjection(arrayOf("display_count_info"))
                .setWhere("widget_code" + " = ?")
                .setWhereArgs(arrayOf(widgetCode))
                .setConvert(CursorConvert())
                .build()
                .exec() as Cursor?
            )?.use {
            // Only the first matching row is read. If there is none, or the cursor is null,
            // display_count_info is not written but dirty and last_display_data are still updated.
            if (it.moveToNext()) {
                val displayCountInfoJson = convertToJson(it.getString(0))
                val todayDate = SimpleDateFormat("yyyyMMdd").format(Date())
                val todayCount = displayCountInfoJson.optInt(todayDate)
                // A missing key counts as 0, so the first display of a day stores 1.
                displayCountInfoJson.put(todayDate, todayCount + 1)
                // 仅保留最近两天的记录
                while (displayCountInfoJson.length() > 2) {
                    val keys = displayCountInfoJson.keys()
                    displayCountInfoJson.remove(keys.next())
                }
                values.put("display_count_info", displayCountInfoJson.toString())
            }
        }

        UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(25)
            .setWhere("widget_code" + " = ?")
            .setWhareArgs(arrayOf(widgetCode))
            .setConvert(ContentValuesConvert(values))
            .build().exec()
    }

    /**
     * Counts the widgets whose mode is 1, which removeFromDisplayList and
     * generateRecommendedDisplayListIfNeeded treat as the widgets that use the recommended list.
     */
    fun countRecommendModeWidgets(): Int {
        return (
            QueryReq.Builder<Int>()
                .setDaoType(0)
                .setTableType(25)
                .setProjection(DatabaseUtils.getCountProjection())
                .setWhere("mode" + " = " + 1)
                .setConvert(CountAllConvert())
                .build()
                .exec() as Number
            ).toInt()
    }

    /**
     * Rebuilds the recommended list with 20 fresh random items and marks every mode-1 widget
     * dirty. Nothing changes when no widget is in mode 1.
     */
    fun generateRecommendedDisplayListIfNeeded() {
        val recommendedModeWidgetCount = countRecommendModeWidgets()
        if (recommendedModeWidgetCount == 0) {
            GLog.d("WidgetDatabaseHelper", "generateRecommendedDisplayListIfNeeded: no recommended widget")
            return
        }
        // Rows with invalid = 2 survive the delete, so items a user removed stay in the list and
        // addRecommendedItems keeps excluding them from the new picks.
        val where = "display_list_id" + " = '" + "recommended" + "' AND " +
            "invalid" + " != " + 2
        val deleteCount = DeleteReq.Builder()
            .setDaoType(0)
            .setTableType(26)
            .setWhere(where).build().exec().toInt()
        // Inserts up to 20 items. The result is lower when fewer candidates pass the filter, and 0
        // when none do.
        val insertCount = addRecommendedItems(20)
        val values = ContentValues()
        values.put("dirty", 1)
        UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(25)
            .setWhere("mode" + " = " + 1)
            .setConvert(ContentValuesConvert(values))
            .build().exec()
        GLog.d("WidgetDatabaseHelper", "generateRecommendedDisplayListIfNeeded: deleteCount=$deleteCount insertCount=$insertCount")
    }
}
