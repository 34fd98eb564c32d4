/*
 * Counts, per day and per field name, how often personal-info fields were sent, and records
 * file-name rows, all in the table chosen by TABLE_TYPE_PRIVACY_PERSONAL_INFO_COLLECTION. Each
 * insert…HeaderData method fans out into one increment per field. Each increment is launched on
 * Dispatchers.IO and then run through the shared scheduler, one read-then-write at a time. The
 * query methods read rows with date_ymd from startTime up to TimeUtils.getTimeWhenBeforeDays(1).
 * Each query and write path also calls deleteLessThanOneYearData, which uses lastDeleteDate to
 * purge at most once per day per process.
 */
package com.oplus.gallery.foundation.database.helper

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.aiunit.vision.PrivacyInfoConverter
import com.oplus.aiunit.vision.QueryErrorLog
import com.oplus.aiunit.vision.QuerySumFailureLog
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PrivacyPersonalInfoTableHelper {

    private const val TAG = "PrivacyPersonalInfoTableHelper"

    private const val DATE_FORMAT = "yyyyMMdd"

    private const val QUERY_DAO_TYPE = 0
    private const val DAO_TYPE = 0
    private const val TABLE_TYPE_PRIVACY_PERSONAL_INFO_COLLECTION = 37

    private const val DATE_YMD = "date_ymd"
    private const val DATE_MILLIS = "date_millis"
    private const val REQUEST_COUNT = "request_count"
    private const val FIELD_NAME = "field_name"
    private const val FILE_NAME_CN = "file_name_cn"
    private const val FILE_NAME_EN = "file_name_en"
    private const val FIELD_NAME_LIST = "field_name_list"
    /**
     * Used as the projection, so the query returns a single aggregate column, which is read at
     * index 0.
     */
    private const val FUNC_SUM_REQUEST_COUNT = "sum(request_count)"

    private const val INFORMATION_SHARE_WITH_FUNCTION = "information_share_with_function"
    private const val ROM_VERSION = "rom_version"
    private const val OS_VERSION = "os_version"
    private const val APP_VERSION = "app_version"
    private const val LANGUAGE_AND_REGIONAL_SETTINGS = "language_and_regional_settings"
    private const val DUID = "duid"
    private const val OPERATOR_INFORMATION = "operator_information"
    private const val MODEL = "model"
    private const val DEVICE_BRAND = "device_brand"

    const val DEFAULT_LONG_NUMBER = 0L

    const val DEFAULT_INT_NUMBER = 0

    /**
     * Holds the yyyyMMdd day of the last purge attempt. It lives only in memory, so a fresh
     * process purges again on its first call.
     */
    private var lastDeleteDate: String? = null

    private val scheduler: TaskScheduler = TaskScheduler()

    /**
     * Maps each content type to a comma-separated list of header column names that is passed to
     * PrivacyInfoConverter with each file-name row. A type missing from this map yields null.
     */
    private val headerColumnsByContentType = mapOf(
        InsertFileNameContentType.REMOTE_MODEL to "$ROM_VERSION, $OS_VERSION, $APP_VERSION, $LANGUAGE_AND_REGIONAL_SETTINGS, $DUID, $OPERATOR_INFORMATION",
        InsertFileNameContentType.SONG_RESOURCE to "$ROM_VERSION, $OS_VERSION, $APP_VERSION, $LANGUAGE_AND_REGIONAL_SETTINGS, $DUID, $OPERATOR_INFORMATION",
        InsertFileNameContentType.TEMPLATE_RESOURCE to "$ROM_VERSION, $OS_VERSION, $APP_VERSION, $LANGUAGE_AND_REGIONAL_SETTINGS, $DUID, $OPERATOR_INFORMATION",
        InsertFileNameContentType.MUSIC_SOURCE to "$ROM_VERSION, $OS_VERSION, $APP_VERSION, $LANGUAGE_AND_REGIONAL_SETTINGS, $DUID, $OPERATOR_INFORMATION",
        InsertFileNameContentType.THEME_SOURCE to "$ROM_VERSION, $OS_VERSION, $APP_VERSION, $LANGUAGE_AND_REGIONAL_SETTINGS, $DUID, $OPERATOR_INFORMATION",
    )

    @JvmStatic
    fun queryInformationShareWithFunctionList(startTime: String): List<PersonalInfoCollectionData> {
        val endTime = TimeUtils.getTimeWhenBeforeDays(1)

        val whereArgs = arrayOf(INFORMATION_SHARE_WITH_FUNCTION)
        // Both bounds are inclusive and inlined as numbers into the clause, while only the field
        // name is bound as an argument.
        val where = "$DATE_YMD >= $startTime AND $DATE_YMD <= $endTime AND $FIELD_NAME = ? "
        // Any failure in the query or while reading rows is caught here, logged below, and turned
        // into an empty list.
        val result = runCatching<List<PersonalInfoCollectionData>> {
            val cursor = QueryReq.Builder<Cursor>().setDaoType(QUERY_DAO_TYPE).setTableType(
                TABLE_TYPE_PRIVACY_PERSONAL_INFO_COLLECTION
            ).setWhere(where).setWhereArgs(whereArgs).setConvert(CursorConvert()).build().exec() as Cursor?
            cursor?.use { cursor ->
                val personalInfoCollectionDataList = mutableListOf<PersonalInfoCollectionData>()
                // Column indexes are looked up once before the loop rather than on every row.
                val dateYmdIndex = cursor.getColumnIndex(DATE_YMD)
                val dateMillisIndex = cursor.getColumnIndex(DATE_MILLIS)
                val requestCountIndex = cursor.getColumnIndex(REQUEST_COUNT)
                val fieldNameIndex = cursor.getColumnIndex(FIELD_NAME)
                val fileNameCnIndex = cursor.getColumnIndex(FILE_NAME_CN)
                val fileNameEnIndex = cursor.getColumnIndex(FILE_NAME_EN)
                val fieldNameListIndex = cursor.getColumnIndex(FIELD_NAME_LIST)
                while (cursor.moveToNext()) {
                    // date_ymd is read as an int, matching
                    // insertOrUpdatePersonalInfoCollectionNumberContent, which stores it with
                    // toInt().
                    val dateYmd = cursor.getInt(dateYmdIndex)
                    val requestCount = cursor.getInt(requestCountIndex)
                    val fieldName = cursor.getString(fieldNameIndex)
                    val fileNameCn = cursor.getString(fileNameCnIndex)
                    val fileNameEn = cursor.getString(fileNameEnIndex)
                    val dateMillis = cursor.getLong(dateMillisIndex)
                    val fieldNameList = cursor.getString(fieldNameListIndex)
                    val personalInfoCollectionData =
                        PersonalInfoCollectionData(
                            dateYmd,
                            requestCount,
                            fieldName,
                            fileNameCn,
                            fileNameEn,
                            dateMillis,
                            fieldNameList
                        )
                    personalInfoCollectionDataList.add(personalInfoCollectionData)
                }
                return@runCatching personalInfoCollectionDataList
            } ?: emptyList()
        }
        result.onFailure { exception ->
            GLog.e(TAG, 3, QueryErrorLog(exception))
        }
        // The purge runs after the query whether the query succeeded or failed.
        deleteLessThanOneYearData()
        return result.getOrDefault(emptyList())
    }

    @JvmStatic
    fun insertInnerWebRequestHeaderData() {
        // Each call launches its own coroutine, so the order of these calls does not fix the order
        // in which the increments run. A failure in one increment does not stop the others.
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(MODEL)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(OS_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(DUID)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(APP_VERSION)
    }

    @JvmStatic
    fun insertOrUpdatePersonalInfoCollectionNumberContentInIO(fieldName: String) {
        // Launching on IO keeps database work off the caller's thread. The scheduler then runs one
        // increment at a time, so two increments of the same field cannot both read the same old
        // count and lose an update.
        AppScope.launch(Dispatchers.IO) {
            scheduler.submit { insertOrUpdatePersonalInfoCollectionNumberContent(fieldName) }
        }
    }

    @JvmStatic
    fun insertCloudAlbumDnsHeaderData() {
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(OS_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(APP_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(MODEL)
    }

    @JvmStatic
    fun insertIdCardHeaderData() {
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(MODEL)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(ROM_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(OS_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(APP_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(LANGUAGE_AND_REGIONAL_SETTINGS)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(OPERATOR_INFORMATION)
    }

    @JvmStatic
    fun insertHttpHeaderData() {
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(ROM_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(OS_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(APP_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(LANGUAGE_AND_REGIONAL_SETTINGS)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(DUID)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(OPERATOR_INFORMATION)
    }

    @JvmStatic
    fun insertCommonHeaderData() {
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(LANGUAGE_AND_REGIONAL_SETTINGS)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(APP_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(MODEL)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(OS_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(DUID)
    }

    @JvmStatic
    fun insertAIRepairBuildHeadersData() {
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(ROM_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(OS_VERSION)
    }

    @JvmStatic
    fun insertPersonalInfoCollectionFileNameContentInIO(
        fileNameCn: String?, fileNameEn: String?, insertFileNameContentType: InsertFileNameContentType
    ) {
        // Without a Chinese file name nothing is recorded at all; fileNameEn may be null.
        if (null == fileNameCn) {
            return
        }

        AppScope.launch(Dispatchers.IO) {
            // The day key is computed inside the coroutine, so it reflects the day the insert
            // actually runs.
            val dateYmd = SimpleDateFormat(DATE_FORMAT).format(Date())
            val values = PrivacyInfoConverter(
                dateYmd, fileNameCn, fileNameEn, headerColumnsByContentType[insertFileNameContentType]
            )
            // This is a plain insert with no lookup first, so repeated calls with the same names
            // on the same day each add a separate row.
            InsertReq.Builder().setDaoType(DAO_TYPE).setTableType(
                TABLE_TYPE_PRIVACY_PERSONAL_INFO_COLLECTION
            ).setConvert(values).build().exec()
            deleteLessThanOneYearData()
        }
    }

    @JvmStatic
    fun insertQuestionnaireRequestHeaderData() {
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(OS_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(APP_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(DUID)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(DEVICE_BRAND)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(LANGUAGE_AND_REGIONAL_SETTINGS)
    }

    @JvmStatic
    fun insertSendRegisterIdRequestHeaderData() {
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(OS_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(APP_VERSION)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(MODEL)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(DEVICE_BRAND)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(LANGUAGE_AND_REGIONAL_SETTINGS)
        insertOrUpdatePersonalInfoCollectionNumberContentInIO(DUID)
    }

    @JvmStatic
    fun queryNumberByStartTime(startTime: String, fieldName: String): Int {

        val endTime = TimeUtils.getTimeWhenBeforeDays(1)
        // Sums request_count over every day in the range for one field; for example, daily rows of
        // 3 and 2 give 5.
        val where = "$DATE_YMD >= $startTime AND $DATE_YMD <= $endTime AND $FIELD_NAME = ? "
        val whereArgs: Array<String> = arrayOf(fieldName)
        val projection = arrayOf(FUNC_SUM_REQUEST_COUNT)
        // A null cursor, or a cursor with no first row, returns DEFAULT_INT_NUMBER. A thrown
        // exception is logged and also yields DEFAULT_INT_NUMBER.
        val result = runCatching<Int> {
            val cursor = QueryReq.Builder<Cursor>().setDaoType(QUERY_DAO_TYPE).setTableType(
                TABLE_TYPE_PRIVACY_PERSONAL_INFO_COLLECTION
            ).setProjection(projection).setWhere(where).setWhereArgs(whereArgs).setConvert(CursorConvert()).build().exec() as Cursor?
            cursor?.use { cursor ->
                if (cursor.moveToFirst()) {
                    return@runCatching cursor.getInt(0)
                }
            }
            return@runCatching DEFAULT_INT_NUMBER
        }
        result.onFailure { exception ->
            GLog.e(TAG, 3, QuerySumFailureLog(exception))
        }
        deleteLessThanOneYearData()
        return result.getOrDefault(DEFAULT_INT_NUMBER)
    }

    /**
     * Performs a read-modify-write keyed by today's date and the field name. It is reached through
     * the scheduler so that increments do not interleave. For example, an existing row with
     * request_count 4 becomes 5, and a missing row is inserted with 1.
     */
    internal fun insertOrUpdatePersonalInfoCollectionNumberContent(fieldName: String) {
        val dateYmd = SimpleDateFormat(DATE_FORMAT).format(Date())
        val where = "$DATE_YMD = ?  AND $FIELD_NAME = ? "
        val whereArgs = arrayOf(dateYmd, fieldName)
        val values = ContentValues()
        // The date is stored as an integer, so the range queries and the purge compare it
        // numerically. Because the format is yyyyMMdd, a later day is always a larger number.
        values.put(DATE_YMD, dateYmd.toInt())
        values.put(FIELD_NAME, fieldName)
        val cursor = VisionUtils.execQuery(
            QueryReq.Builder<Cursor>().setDaoType(QUERY_DAO_TYPE).setTableType(
                TABLE_TYPE_PRIVACY_PERSONAL_INFO_COLLECTION
            ).setWhere(where).setWhereArgs(whereArgs)
        ) as Cursor?
        try {
            // Only the first matching row's count is read, but the update's where clause covers
            // every row for this day and field, so all of those rows receive count + 1.
            if (cursor != null && cursor.moveToFirst()) {
                val requestCount: Int =
                    cursor.getInt(cursor.getColumnIndex(REQUEST_COUNT)) + 1
                values.put(REQUEST_COUNT, requestCount)

                UpdateReq.Builder().setDaoType(DAO_TYPE).setTableType(
                    TABLE_TYPE_PRIVACY_PERSONAL_INFO_COLLECTION
                ).setWhere(where).setWhareArgs(whereArgs)
                    .setConvert(ContentValuesConvert(values)).build().exec()
            } else {
                values.put(REQUEST_COUNT, 1)

                InsertReq.Builder().setDaoType(DEFAULT_INT_NUMBER).setTableType(
                    TABLE_TYPE_PRIVACY_PERSONAL_INFO_COLLECTION
                ).setConvert(ContentValuesConvert(values)).build().exec()
            }
        } finally {
            // Closes the cursor on both branches and when a request throws. A thrown exception
            // then skips the purge below and propagates to the scheduler, which logs it.
            cursor?.close()
        }
        deleteLessThanOneYearData()
    }

    fun deleteLessThanOneYearData() {
        // A new formatter is created on each call, using the default locale and time zone.
        val dateFormat = SimpleDateFormat(DATE_FORMAT)
        val todayDate = dateFormat.format(Date())
        // Gates the purge to once per calendar day per process.
        if (TextUtils.equals(todayDate, lastDeleteDate)) {
            return
        }

        val lastDate = TimeUtils.getTimeWhenBeforeYears(1, false)
        // When no cutoff is available, lastDeleteDate is left unchanged, so the next call tries
        // the purge again.
        if (TextUtils.isEmpty(lastDate)) {
            GLog.w(TAG, 3) { "[deleteLessThanOneYearData] date invalid, return" }
            return
        }
        val whereClause = Pair(DATE_YMD, lastDate)

        // The day is marked before the delete runs, so if the delete throws, no further purge is
        // tried until the day changes.
        lastDeleteDate = todayDate
        // Removes rows whose date_ymd is strictly below the cutoff date from TimeUtils; rows on
        // the cutoff day itself are kept.
        MiscUtils2.newDeleteReqBuilder(
            DAO_TYPE, TABLE_TYPE_PRIVACY_PERSONAL_INFO_COLLECTION
        ).setWhere("${whereClause.first} < ${whereClause.second}").build().exec()
    }
}
