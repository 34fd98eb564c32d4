/*
 * Collects analytics properties for the picture editor and sends them as single-track events under
 * one event group. Most entry points do their work inside coroutines launched on TrackScope, not
 * on the caller's thread. Some calls only add properties to shared maps (main page, sub page,
 * preview, sticker delete, AI repair), and later calls send those maps or clear them. A photo's
 * EXIF summary and the AI repair picture info are parsed once, cached, and copied into later
 * events. A synchronized stack of sheet event ids supports undo and redo, and the AI ID photo
 * helpers turn codes into strings before sending through saveCommonTrack.
 */
package com.oplus.gallery.pictureeditorpage.common

import android.content.Context
import android.media.ExifInterface
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.template.DcsSingleTrackTemplate
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.frame.data.OperationStack
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoImagePack
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 修图页埋点事件回调辅助类
 */
object PictureEditTrackHelper {
    private const val TAG = "PhotoEditStatisticsEvent"

    /**
     * 修图页埋点事件组
     */
    private const val PICTURE_EDIT_EVENT_GROUP = "2006007"

    /**
     * 多个值之间的分隔符
     */
    private const val DIVIDER = "|"

    /**
     * 修图页ai修复埋点事件常量值
     */
    private const val AIREPAIR_ENTER_CLICK_EVENT_NAME = "2006007021"

    /**
     * 修图页主界面事件名
     */
    private const val EDIT_PAGE_EVENT_NAME = "2006007013"

    /**
     * 修图页二级界面事件名
     */
    private const val SUB_EDIT_PAGE_EVENT_NAME = "2006007014"

    /**
     * 修图页贴纸删除事件名
     */
    private const val PHOTOEDITOR_STICKER_DELETE = "2006007011"

    /**
     * 修图页文本页面事件名
     */
    private const val ENTERPRISE_FORM_FILLING_EVENT = "2006007060"

    /**
     * 人像虚化保存事件名
     */
    private const val PORTRAIT_BLUR_SAVE_EVENT_NAME = "2006007061"

    /**
     * 合影（实况多帧）表情优化事件名，与合影保存事件同号
     */
    private const val AB_LIVE_PHOTO_SHOT_CLICK_EVENT = "2006007074"

    /**
     * Olive 编辑事件名
     */
    private const val AB_LIVE_PHOTO_EDIT_CLICK_EVENT = "2006007076"

    /**
     * 图片信息参数
     */
    private const val PHOTO_INFO_PARAM_DATA = "photo_data"
    /**
     * These eleven keys, from here to the orientation key, become the "key:value" parts of the
     * single photo_data string that addPhotoInfo builds. The four keys after them are written as
     * separate properties.
     */
    private const val PHOTO_INFO_PARAM_DATE_TIME = "photo_date_time"
    private const val PHOTO_INFO_PARAM_EXPOSURE_TIME = "photo_exposure_time"
    private const val PHOTO_INFO_PARAM_F_NUMBER = "photo_f_number"
    private const val PHOTO_INFO_PARAM_FOCAL_LENGTH = "photo_focal_length"
    private const val PHOTO_INFO_PARAM_GPS_TIME = "photo_gps_time"
    private const val PHOTO_INFO_PARAM_ISO = "ISO"
    private const val PHOTO_INFO_PARAM_MAKE = "photo_make"
    private const val PHOTO_INFO_PARAM_METERING_MODE = "photo_metering_mode"
    private const val PHOTO_INFO_PARAM_MODEL = "model"
    private const val PHOTO_INFO_PARAM_WHITE_BALANCE = "photo_white_balance"
    private const val PHOTO_INFO_PARAM_EXIF_ORIENTATION = "photo_orientation"
    private const val PHOTO_INFO_PARAM_NAME = "photo_name"
    private const val PHOTO_INFO_PARAM_CREATE_TIME = "photo_time"
    private const val PHOTO_INFO_PARAM_SIZE = "photo_size"
    private const val PHOTO_INFO_PARAM_RESOLUTION = "photo_dimensions"

    /**
     * ai修复图片信息参数
     */
    private const val AIREPAIR_PHOTO_INFO_PARAM_SIZE = "repair_pic_size"
    /**
     * addAiRepairPictureInfo fills these keys from currentAiRepairInfo into aiRepairProps.
     */
    private const val AIREPAIR_PHOTO_INFO_PARAM_FORMAT = "repair_pic_format"
    private const val AIREPAIR_PHOTO_INFO_PARAM_FACE_NUMBER = "repair_face_num"

    /**
     * 事件参数
     */
    private const val AIREPAIR_EVENT_PARAM_ENTER = "enter_repair"
    /**
     * Keys stored in aiRepairProps. Each key holds one value, so a later write replaces an earlier
     * one; for example, a second failure code overwrites the first.
     */
    private const val AIREPAIR_EVENT_PARAM_TOAST_UNSUPPORTED = "toast_unsupported"
    private const val AIREPAIR_EVENT_PARAM_REPAIR_RESULT = "repair_result"
    private const val AIREPAIR_EVENT_PARAM_REPAIR_FAIL = "repair_result_fail"
    private const val AIREPAIR_EVENT_PARAM_REPAIR_ALGORITHM_FAIL = "repair_result_algorithm_fail"
    private const val AIREPAIR_EVENT_PARAM_REPAIR_TIME_TOTAL = "repair_time_total"
    private const val AIREPAIR_EVENT_PARAM_REPAIR_TIME_COMPRESS = "repair_time_compress"
    private const val AIREPAIR_EVENT_PARAM_REPAIR_TIME_UPLOAD = "repair_time_upload"
    private const val AIREPAIR_EVENT_PARAM_REPAIR_TIME_DOWNLOAD = "repair_time_download"
    private const val AIREPAIR_EVENT_PARAM_REPAIR_TIME_PROCESS = "repair_time_process"

    /**
     * 滤镜埋点参数
     */
    private const val PHOTO_MENU_EXPOSURE_EVENT_NAME = "2006007024"
    /**
     * Event ids for the filter and menu-exposure wrappers near the end, each sent through
     * saveCommonTrack.
     */
    private const val KEY_FILTER_MODEL_DOWNLOAD_EVENT_NAME = "2006007025"
    private const val KEY_FILTER_ADD_TEMPLATE_EVENT_NAME = "2006007026"
    private const val KEY_FILTER_APPLY_TEMPLATE_EVENT_NAME = "2006007027"
    private const val KEY_FILTER_DELETE_TEMPLATE_EVENT_NAME = "2006007028"

    /**
     * Properties for main edit page events. addEditPageClickAction, the touch_event writes and
     * addPhotoInfo fill it, and onEnhanceTextPageClick and trackSuperTextPageClick send it. No
     * method in this object clears it, so values carry over between events.
     */
    internal val mainTrackProps = HashMap<String, String?>()
    /**
     * Properties for sub-page events. onEnhanceTextPageClick, trackSuperTextPageClick and
     * onSubEditPageClear clear it. mergeActions copies preview actions into it before a sub-page
     * event is sent.
     */
    internal val subPageTrackProps = HashMap<String, String?>()
    /**
     * Accumulates sticker deletion properties until onClearStickerDeleteActions clears them, so
     * each sticker delete event carries every pair added since the last clear.
     */
    private val stickerDeleteProps = HashMap<String, String?>()
    /**
     * Accumulates every AI repair property: entry, failure codes, timings and picture info. Each
     * repair event sends the whole map, and only onClearAIRepairActions empties it.
     */
    private val aiRepairProps = HashMap<String, String?>()
    /**
     * Picture info for the current repair. It is set by parseAndAddAIRepairInfoAction and reset to
     * null by onClearAIRepairActions.
     */
    internal var currentAiRepairInfo: AiRepairPictureInfo? = null
    /**
     * Set only by a successful parsePhotoInfo. A failed parse keeps the previous value, and while
     * it is null addPhotoInfo adds nothing.
     */
    private var currentPhotoInfo: EditPhotoInfo? = null
    /**
     * Preview-screen actions, where repeated keys are joined with DIVIDER. mergeActions moves them
     * into subPageTrackProps and empties this map.
     */
    private val previewClickProps = HashMap<String, String?>()
    private val sheetEventStack = OperationStack<Int>()


    /**
     * Records one more key/value pair and then sends the sticker delete event with all pairs
     * accumulated so far. It does not clear the map, so a later event repeats earlier pairs.
     */
    @JvmStatic
    fun trackEditStickerDelete(key: String?, value: String?) {
        // A null or empty key or value drops the call without sending anything.
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        TrackScope.launch {
            stickerDeleteProps[key] = value
            Tracker.trackStore.createSingleTrack(
                PHOTOEDITOR_STICKER_DELETE, PICTURE_EDIT_EVENT_GROUP,
                DcsSingleTrackTemplate(), false, null
            ).run {
                putProperties(stickerDeleteProps)
                save()
            }
        }
    }

    /**
     * Only stores the pair for the next trackEditStickerDelete; nothing is sent here.
     */
    @JvmStatic
    fun addEditStickerDeleteAction(key: String?, value: String?) {
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        TrackScope.launch { stickerDeleteProps[key] = value }
    }

    @JvmStatic
    fun onClearStickerDeleteActions() {
        TrackScope.launch {
            stickerDeleteProps.clear()
        }
    }

    /**
     * Reads EXIF tags and the file size and name in a background coroutine, then caches the result
     * for addPhotoInfo. Any exception, such as an unreadable file, is logged and leaves the
     * earlier cached info in place.
     */
    @JvmStatic
    fun parsePhotoInfo(photoPath: String?) {
        if (photoPath.isNullOrEmpty()) {
            return
        }
        TrackScope.launch {
            runCatching {
                val file = File(photoPath)
                // ExifInterface may throw for a missing or unreadable path, and runCatching routes
                // that to onFailure below.
                val exifInterface = ExifInterface(photoPath)
                EditPhotoInfo().apply {
                    createTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
                    dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME)
                    exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)
                    filePath = photoPath
                    fNumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER)
                    focalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH)
                    gpsTime = exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP)
                    iso = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS)
                    latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                    longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                    make = exifInterface.getAttribute(ExifInterface.TAG_MAKE)
                    meteringMode = exifInterface.getAttribute(ExifInterface.TAG_METERING_MODE)
                    model = exifInterface.getAttribute(ExifInterface.TAG_MODEL)
                    name = file.name
                    orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION)
                    // The width and height are joined with 'X', for example 4000 and 3000 become
                    // "4000X3000". A missing tag becomes the text "null" inside the string.
                    resolution =
                        "${exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)}${'X'}" +
                                exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)
                    // The size is the raw byte count as text; unlike the AI repair size, it is not
                    // converted to kilobytes.
                    size = file.length().toString()
                    whiteBalance = exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE)
                }
            }.onSuccess { photoInfo ->
                currentPhotoInfo = photoInfo
            }.onFailure {
                GLog.w(TAG, "parsePhotoInfo", it)
            }
        }
    }

    /**
     * Copies the cached photo info into the given map. A null map or no cached info leaves the map
     * unchanged.
     */
    private fun addPhotoInfo(map: HashMap<String, String?>?) {
        if (map == null) {
            return
        }
        currentPhotoInfo?.run {
            // This builds one string such as
            // "photo_date_time:a|photo_exposure_time:0.01|photo_f_number:1.8|..." in a fixed
            // order. Only the first field has no leading DIVIDER, and a null value appends as
            // "null".
            val photoData = StringBuilder().run {
                appendPhotoField(PHOTO_INFO_PARAM_DATE_TIME, dateTime, true)
                appendPhotoField(PHOTO_INFO_PARAM_EXPOSURE_TIME, exposureTime)
                appendPhotoField(PHOTO_INFO_PARAM_F_NUMBER, fNumber)
                appendPhotoField(PHOTO_INFO_PARAM_FOCAL_LENGTH, focalLength)
                appendPhotoField(PHOTO_INFO_PARAM_GPS_TIME, gpsTime)
                appendPhotoField(PHOTO_INFO_PARAM_ISO, iso)
                appendPhotoField(PHOTO_INFO_PARAM_MAKE, make)
                appendPhotoField(PHOTO_INFO_PARAM_METERING_MODE, meteringMode)
                appendPhotoField(PHOTO_INFO_PARAM_MODEL, model)
                appendPhotoField(PHOTO_INFO_PARAM_WHITE_BALANCE, whiteBalance)
                appendPhotoField(PHOTO_INFO_PARAM_EXIF_ORIENTATION, orientation)
                toString()
            }
            // Name, create time, size and resolution are stored as their own keys, so they can be
            // null values in the map rather than text.
            map[PHOTO_INFO_PARAM_DATA] = photoData
            map[PHOTO_INFO_PARAM_NAME] = name
            map[PHOTO_INFO_PARAM_CREATE_TIME] = createTime
            map[PHOTO_INFO_PARAM_SIZE] = size
            map[PHOTO_INFO_PARAM_RESOLUTION] = resolution
        }
    }

    /**
     * 以 "key:value" 的形式追加图片信息，非首个字段前加分隔符
     */
    private fun StringBuilder.appendPhotoField(key: String, value: String?, isFirst: Boolean = false): StringBuilder {
        if (!isFirst) {
            append(DIVIDER)
        }
        append(key).append(":").append(value)
        return this
    }

    /**
     * Holds EXIF-derived strings for one photo. Every field is nullable because each tag may be
     * absent; longitude, latitude and filePath are filled but not copied by addPhotoInfo.
     */
    class EditPhotoInfo {
        var name: String? = null
        var createTime: String? = null
        var size: String? = null
        var resolution: String? = null
        var filePath: String? = null
        var longitude: String? = null
        var latitude: String? = null
        var model: String? = null
        var make: String? = null
        var dateTime: String? = null
        var orientation: String? = null
        var iso: String? = null
        var fNumber: String? = null
        var exposureTime: String? = null
        var focalLength: String? = null
        var meteringMode: String? = null
        var whiteBalance: String? = null
        var gpsTime: String? = null
    }

    /**
     * Describes a picture sent for AI repair. Size and format come from the path in parseFilePath,
     * and the face number is set afterwards by the caller's overload.
     */
    class AiRepairPictureInfo {
        var mPictureSize: String? = null
        var mFaceNumber: String? = null
        var mPictureFormat: String? = null

        companion object {
            // 0 表示没有人像，1表示有人相，2 表示不确定
            const val NO_FACE = 0
            /**
             * Only NO_FACE and HAS_FACE are matched by parseFaceNumber(Int). Any other value,
             * including UNKNOWN_FACE, yields "unknown".
             */
            const val HAS_FACE = 1

            @Suppress("unused")
            const val UNKNOWN_FACE = 2

            /**
             * 解析修复图片的大小，单位为kb
             * @param filePath 修复图片的路径
             * @return String 图片大小
             */
            fun parsePictureSize(filePath: String?): String? {
                // Integer division truncates. For example, 1536000 bytes gives "1500", and a
                // 1000-byte file gives "0". The file's length is used as reported, whether or not
                // the file exists.
                return if (filePath.isNullOrEmpty()) {
                    null
                } else {
                    // 获取图片大小，单位kb
                    (File(filePath).length() / 1024L).toString()
                }
            }

            /**
             * 解析修复图片的格式
             * @param filePath 修复图片的路径
             * @return String 图片格式，返回jpg，jpeg，png，null表示不支持的格式
             */
            fun parsePictureFormat(filePath: String?): String? {
                if (filePath.isNullOrEmpty()) {
                    return null
                }
                return when {
                    // Matching is case-insensitive on the suffix only, so "IMG.JPG" gives "jpg"
                    // and "a.webp" gives null.
                    filePath.lowercase().endsWith(".jpg") -> "jpg"
                    filePath.lowercase().endsWith(".jpeg") -> "jpeg"
                    filePath.lowercase().endsWith(".png") -> "png"
                    else -> null
                }
            }

            /**
             * 获取图片的人像数量
             * @param hasFace 是否有人像
             * @return "1" 表示有人像，"0" 表示没有人像
             */
            fun parseFaceNumber(hasFace: Boolean): String {
                return if (hasFace) "1" else "0"
            }

            /**
             * 获取图片的人像数量
             * @param type 人像类型 NO_FACE, HAS_FACE, UNKNOWN_FACE
             * @return "0"，"1"，其余为 "unknown"
             */
            fun parseFaceNumber(type: Int): String {
                return when (type) {
                    NO_FACE -> "0"
                    HAS_FACE -> "1"
                    else -> "unknown"
                }
            }
        }
    }

    /**
     * 配置中心错误响应
     */
    class ConfigErrorResponse {
        /**
         * These Gson annotations map the JSON fields "code" and "msg" onto these properties.
         */
        @SerializedName("code")
        var errorCode: Int = 0

        @SerializedName("msg")
        var errorMessage: String? = null

        companion object {
            @JvmStatic
            fun dealAiRepairAlgorithmErrorStatistics(errorCode: Int, errorData: String?) {
                // Only error codes 448 and 502 are recorded. Any other code returns without
                // parsing errorData.
                if (errorCode != 448 && errorCode != 502) {
                    return
                }
                // If the body parses and has a message, it is recorded as "code:msg"; for example
                // {"code":7,"msg":"x"} becomes "7:x". A null parse result or a null message
                // records nothing.
                JsonUtil.fromJson(errorData, object : TypeToken<ConfigErrorResponse>() {})?.also {
                    if (it.errorMessage != null) {
                        addAIRepairAction(
                            AIREPAIR_EVENT_PARAM_REPAIR_ALGORITHM_FAIL,
                            "${it.errorCode}${":"}${it.errorMessage}"
                        )
                    }
                }
            }
        }
    }

    /**
     * Launches a coroutine that builds picture info from the path, caches it and copies it into
     * aiRepairProps. An empty path returns early and leaves the previous cached info as it was.
     */
    @JvmStatic
    fun parseAndAddAIRepairInfoAction(filePath: String?, type: Int) {
        TrackScope.launch {
            val aiRepairInfo = parseFilePath(filePath)?.apply {
                mFaceNumber = AiRepairPictureInfo.parseFaceNumber(type)
            } ?: return@launch
            currentAiRepairInfo = aiRepairInfo
            // This call launches another coroutine, which reads currentAiRepairInfo when that
            // coroutine runs rather than at this moment.
            addAiRepairPictureInfo(aiRepairProps)
        }
    }

    /**
     * Same as the Int overload, except that the face number can only be "1" or "0".
     */
    @JvmStatic
    fun parseAndAddAIRepairInfoAction(filePath: String?, hasFace: Boolean) {
        TrackScope.launch {
            val aiRepairInfo = parseFilePath(filePath)?.apply {
                mFaceNumber = AiRepairPictureInfo.parseFaceNumber(hasFace)
            } ?: return@launch
            currentAiRepairInfo = aiRepairInfo
            addAiRepairPictureInfo(aiRepairProps)
        }
    }

    /**
     * Writes size, face number and format into the map from currentAiRepairInfo as it is when the
     * launched coroutine runs. If the info is null then, nothing is written.
     */
    private fun addAiRepairPictureInfo(map: HashMap<String, String?>?) {
        if (map == null) {
            return
        }
        TrackScope.launch {
            currentAiRepairInfo?.run {
                map[AIREPAIR_PHOTO_INFO_PARAM_SIZE] = mPictureSize
                map[AIREPAIR_PHOTO_INFO_PARAM_FACE_NUMBER] = mFaceNumber
                map[AIREPAIR_PHOTO_INFO_PARAM_FORMAT] = mPictureFormat
            }
        }
    }

    /**
     * Resets the AI repair state before a new repair session.
     */
    @JvmStatic
    fun onClearAIRepairActions() {
        TrackScope.launch {
            aiRepairProps.clear()
            currentAiRepairInfo = null
        }
    }

    @JvmStatic
    fun addAIRepairAction(key: String?, value: String?) {
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        // The write happens in a launched coroutine, so callers inside other coroutines queue it
        // rather than writing directly.
        TrackScope.launch { aiRepairProps[key] = value }
    }

    /**
     * Marks the repair as successful. Failure keys from earlier attempts are removed first so they
     * are not sent alongside result "0".
     */
    @JvmStatic
    fun addAIRepairSuccessAction() {
        TrackScope.launch {
            aiRepairProps.remove(AIREPAIR_EVENT_PARAM_REPAIR_FAIL)
            aiRepairProps.remove(AIREPAIR_EVENT_PARAM_REPAIR_ALGORITHM_FAIL)
            addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_RESULT, "0")
        }
    }

    /**
     * 记录ai修复各阶段耗时，单位为秒
     */
    @JvmStatic
    fun addAIRepairTimeAction(
        repairStartCompressTime: Long,
        repairStartTime: Long,
        repairUploadTime: Long,
        repairDownloadTime: Long,
        repairProcessStartTime: Long,
        repairProcessEndTime: Long
    ) {
        // Inputs are millisecond timestamps, and the results are seconds. For example, with
        // compress start 0, start 500, upload 1500, download 4000, process 2000 to 3000, total is
        // 4.0, compress 0.5, upload 1.0 and process 1.0.
        TrackScope.launch {
            val totalTime = (repairDownloadTime - repairStartCompressTime) / 1000f
            val compressTime = (repairStartTime - repairStartCompressTime) / 1000f
            val uploadTime = (repairUploadTime - repairStartTime) / 1000f
            val processTime = (repairProcessEndTime - repairProcessStartTime) / 1000f
            addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_TIME_TOTAL, totalTime.toString())
            addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_TIME_COMPRESS, compressTime.toString())
            addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_TIME_UPLOAD, uploadTime.toString())
            // The download time is not measured directly but is whatever remains of the total.
            // With the example above it is 4.0 − 0.5 − 1.0 − 1.0 = 1.5.
            addAIRepairAction(
                AIREPAIR_EVENT_PARAM_REPAIR_TIME_DOWNLOAD,
                (totalTime - compressTime - uploadTime - processTime).toString()
            )
            addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_TIME_PROCESS, processTime.toString())
        }
    }

    @JvmStatic
    fun addAIRepairFailAction(code: Int) {
        // Maps a service code to the repair_result_fail value; for example 444 records "3" and 448
        // records "10". Unlisted codes record "0".
        when (code) {
            399 -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "2")
            502 -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "9")
            504 -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "11")
            443 -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "12")
            444 -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "3")
            445 -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "4")
            446 -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "5")
            447 -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "6")
            450 -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "7")
            555 -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "8")
            556 -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "13")
            448 ->
                addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "10")
            449 ->
                addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "14")
            557 ->
                addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "15")
            else -> addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "0")
        }
    }

    /**
     * Adds the pair and sends the AI repair event with every accumulated property, including
     * picture info and timings. A null or empty key or value sends nothing.
     */
    @JvmStatic
    fun trackAiRepairSubClick(key: String?, value: String?) {
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        TrackScope.launch {
            aiRepairProps[key] = value
            Tracker.trackStore.createSingleTrack(
                AIREPAIR_ENTER_CLICK_EVENT_NAME,
                PICTURE_EDIT_EVENT_GROUP,
                DcsSingleTrackTemplate(), false, null
            ).run {
                putProperties(aiRepairProps)
                save()
            }
        }
    }

    /**
     * Records enter_repair "0", then sends the event with the unsupported-toast value. A null or
     * empty value skips the send but still queues the enter flag.
     */
    @JvmStatic
    fun addAIRepairUnsupportAction(value: String?) {
        TrackScope.launch {
            addAIRepairAction(AIREPAIR_EVENT_PARAM_ENTER, "0")
            trackAiRepairSubClick(AIREPAIR_EVENT_PARAM_TOAST_UNSUPPORTED, value)
        }
    }

    /**
     * Sends an AI repair event only if some repair property was recorded. If no result was
     * recorded yet, it first queues repair_result "1" and repair_result_fail "1".
     */
    @JvmStatic
    fun onAIRepairEventNotEmpty(key: String?, value: String?) {
        TrackScope.launch {
            if (aiRepairProps.isEmpty()) {
                return@launch
            }
            if (!aiRepairProps.containsKey(AIREPAIR_EVENT_PARAM_REPAIR_RESULT)) {
                addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_RESULT, "1")
                addAIRepairAction(AIREPAIR_EVENT_PARAM_REPAIR_FAIL, "1")
            }
            trackAiRepairSubClick(key, value)
        }
    }

    @JvmStatic
    fun onAddAiRepairDialogStatics(dialogType: Int) {
        // Dialog types 2 and 4 both record toast_abnormal_click "2". Any other type is only
        // logged.
        when (dialogType) {
            2, 4 ->
                addAIRepairAction("toast_abnormal_click", "2")
            else -> GLog.e(TAG, "onAddAiRepairDialogStatics, unknown dialog type")
        }
    }

    @JvmStatic
    fun addEditPageClickAction(key: String?, value: String?) {
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        // Stores the pair for the next main-page event; nothing is sent here.
        TrackScope.launch { mainTrackProps[key] = value }
    }

    /**
     * Sends the main edit page event. It clears sub-page properties, sets touch_event, adds photo
     * info, then puts mainTrackProps and after them the caller's map.
     */
    @JvmStatic
    fun onEnhanceTextPageClick(map: HashMap<String, String>, value: String?) {
        TrackScope.launch {
            subPageTrackProps.clear()
            mainTrackProps["touch_event"] = value
            addPhotoInfo(mainTrackProps)
            Tracker.trackStore.createSingleTrack(
                EDIT_PAGE_EVENT_NAME, PICTURE_EDIT_EVENT_GROUP, DcsSingleTrackTemplate()
            ).run {
                putProperties(mainTrackProps)
                putProperties(map)
                save()
            }
        }
    }

    /**
     * 三级界面打点
     */
    @JvmStatic
    fun trackSuperTextPageSubAction(actions: Map<String, String>) {
        // Adds photo info to mainTrackProps, but the event itself sends subPageTrackProps,
        // including merged preview actions, together with the given actions.
        TrackScope.launch {
            addPhotoInfo(mainTrackProps)
            mergeActions()

            Tracker.trackStore.createSingleTrack(
                ENTERPRISE_FORM_FILLING_EVENT, PICTURE_EDIT_EVENT_GROUP, DcsSingleTrackTemplate(), false, null
            ).run {
                putProperties(subPageTrackProps)
                putProperties(actions)
                save()
            }
        }
    }

    /**
     * 三级界面事件打点
     */
    @JvmStatic
    fun trackSuperTextPageClick(value: String?) {
        // Like onEnhanceTextPageClick, but it sends under the form-filling event id and has no
        // extra map.
        TrackScope.launch {
            subPageTrackProps.clear()
            mainTrackProps["touch_event"] = value
            addPhotoInfo(mainTrackProps)
            Tracker.trackStore.createSingleTrack(
                ENTERPRISE_FORM_FILLING_EVENT, PICTURE_EDIT_EVENT_GROUP, DcsSingleTrackTemplate()
            ).run {
                putProperties(mainTrackProps)
                save()
            }
        }
    }

    @JvmStatic
    fun trackPortraitBlurSaveAction(map: Map<String, String>) {
        // Sends the caller's map as-is under the portrait blur save event; no shared state is read
        // or changed.
        TrackScope.launch {
            Tracker.trackStore.createSingleTrack(
                PORTRAIT_BLUR_SAVE_EVENT_NAME, PICTURE_EDIT_EVENT_GROUP, DcsSingleTrackTemplate(), false, null
            ).run {
                putProperties(map)
                save()
            }
        }
    }

    /**
     * Sends the sub-page event. touch_event and photo info go into subPageTrackProps, and preview
     * actions are merged in before sending. An empty value sends nothing.
     */
    @JvmStatic
    fun onEnhanceTextPageSubClick(value: String?) {
        if (value.isNullOrEmpty()) {
            return
        }
        TrackScope.launch {
            subPageTrackProps["touch_event"] = value
            addPhotoInfo(subPageTrackProps)
            mergeActions()
            Tracker.trackStore.createSingleTrack(
                SUB_EDIT_PAGE_EVENT_NAME, PICTURE_EDIT_EVENT_GROUP, DcsSingleTrackTemplate(), false, null
            )
                .run {
                    putProperties(subPageTrackProps)
                    save()
                }
        }
    }

    /**
     * 将预览界面的操作合并到二级界面参数中
     */
    private fun mergeActions() {
        // Preview values replace sub-page values with the same key. The preview map is emptied so
        // the same actions are not merged into a later event.
        subPageTrackProps.putAll(previewClickProps)
        previewClickProps.clear()
    }

    @JvmStatic
    fun onSubEditPageClear() {
        TrackScope.launch { subPageTrackProps.clear() }
    }

    @JvmStatic
    fun addEditPreviewClickAction(key: String?, value: String?) {
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        // 进到操作界面 点击保存的操作，有多个的情况用"|"分割
        TrackScope.launch {
            // Repeated clicks on the same key append with DIVIDER; for example "a" then "b" stores
            // "a|b". The first value is stored as given.
            previewClickProps[key] = previewClickProps[key]?.let { oldValue ->
                StringBuilder().run {
                    append(oldValue)
                    append(DIVIDER)
                    append(value)
                    toString()
                }
            } ?: value
        }
    }

    @JvmStatic
    fun addSubEditPageAction(key: String?, value: String?) {
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        // Stores the pair for the next sub-page event; nothing is sent here.
        TrackScope.launch { subPageTrackProps[key] = value }
    }

    @JvmStatic
    @Synchronized
    fun pushSheetEventId(id: Int) {
        // Runs synchronously on the caller's thread, unlike the map updates, and shares the
        // object's lock with undo, redo, clear and getCurrentAllUndo.
        sheetEventStack.push(id)
    }

    @JvmStatic
    @Synchronized
    fun undoSheetEventId(): Int? {
        // Returns whatever OperationStack.undo returns; callers must handle a null result.
        return sheetEventStack.undo()
    }

    @JvmStatic
    @Synchronized
    fun redoSheetEventId(): Int? {
        return sheetEventStack.redo()
    }

    @JvmStatic
    @Synchronized
    fun clearAppliedSheetEventId() {
        sheetEventStack.clear()
    }

    /**
     * Looks up label names for the path and joins them with the localized join symbol. It returns
     * null when the lookup returns null or an empty list. This runs on the caller's thread.
     */
    @JvmStatic
    fun getPhotoLabels(filePath: String, context: Context): String? {
        val photoLabelNames = SearchDBHelper.getLabelNameByPathFromDB(filePath)?.run {
            if (isEmpty()) {
                return@run null
            }
            this
        } ?: return null
        val separator = context.getString(com.oplus.gallery.basebiz.R.string.base_join_symbol)
        return photoLabelNames.joinToString(separator = separator)
    }

    @JvmStatic
    @Synchronized
    fun getCurrentAllUndo(): String? {
        // Joins the current undo list with DIVIDER, for example ids 3 and 7 give "3|7". A null or
        // empty list gives null.
        val operationStackNames = sheetEventStack.getCurrentAllUndoList()?.run {
            if (isEmpty()) {
                return@run null
            }
            this
        } ?: return null
        return operationStackNames.joinToString(separator = DIVIDER)
    }

    /**
     * Returns null for a null or empty path. Otherwise size and format are filled, and the face
     * number is left null for the caller to set.
     */
    private fun parseFilePath(filePath: String?): AiRepairPictureInfo? {
        if (TextUtils.isEmpty(filePath)) {
            return null
        }
        return AiRepairPictureInfo().run {
            mPictureSize = AiRepairPictureInfo.parsePictureSize(filePath)
            mPictureFormat = AiRepairPictureInfo.parsePictureFormat(filePath)
            this
        }
    }

    /**
     * 上报通用的单条埋点
     */
    internal fun saveCommonTrack(eventId: String, map: Map<String, String?>?) {
        // Sends one event with the given properties under the picture edit group. A null map still
        // sends the event, just without properties.
        TrackScope.launch {
            Tracker.trackStore.createSingleTrack(eventId, PICTURE_EDIT_EVENT_GROUP, DcsSingleTrackTemplate()).run {
                map?.let { putProperties(it) }
                save()
            }
        }
    }

    /** 组图打点 */
    fun trackGroupPhotoExpressionAction(map: ExtraMap) {
        // Uses the same event id as trackGroupPhotoSaveAction, so both send under 2006007074.
        TrackScope.launch {
            Tracker.trackStore.createSingleTrack(
                AB_LIVE_PHOTO_SHOT_CLICK_EVENT, PICTURE_EDIT_EVENT_GROUP, DcsSingleTrackTemplate()
            ).run {
                putProperties(map)
                save()
            }
        }
    }

    /**
     * AI证件照打点--默认参数
     */
    private const val AIIDPHOTO_SPEC_EVENT = "aiidphoto_home_page" // 一级页面
    private const val AIIDPHOTO_SUB_PAGE_EVENT = "aiidphoto_subpage_click" // 二级页面

    /**
     * Property keys shared by the AI ID photo events below.
     */
    private const val AIIDPHOTO_CARD_NAME_PARAM = "edit_pageName"
    private const val AIIDPHOTO_REQUEST_RESULT_PARAM = "idphoto_recognition_result"
    private const val AIIDPHOTO_CLICK_BUTTON_NAME_PARAM = "edit_clickButtonName"
    private const val AIIDPHOTO_GUIDE_PARAM = "idphoto_guide"

    // AI证件照--子页面二级页面入口
    private const val AIIDPHOTO_CARD_NAME_SIZE = "size"
    private const val AIIDPHOTO_CARD_NAME_BEAUTY = "beauty"
    private const val AIIDPHOTO_CARD_NAME_BACKGROUND = "background"

    // 自定义规格按钮
    private const val AIIDPHOTO_SIZE_DIY_BUTTON = "size0"

    /**
     * AI证件照打点--数据加载
     */
    private const val AIIDPHOTO_LOADING_EVENT = "aiidphoto_loading"
    private const val AIIDPHOTO_LOADING_TIME_EVENT = "aiidphpto_loading_time"

    /**
     * Keys for the loading events: data source ("1" or "2"), loading status, regularity status,
     * and the timing fields.
     */
    private const val AIIDPHOTO_CACHE_PARAM = "idphoto_dataCache"
    private const val AIIDPHOTO_LOADING_STATUS_PARAM = "idphoto_loading_status"
    private const val AIIDPHOTO_REGULARITY_STATUS_PARAM = "idphoto_regularity_status"

    private const val AIIDPHOTO_TRANSFER_TIME_PARAM = "idphoto_transfer_time"
    private const val AIIDPHOTO_TOTAL_TIME_PARAM = "idphoto_total_time"
    private const val AIIDPHOTO_CLOUD_TIME_PARAM = "idphoto_cloud_time"
    private const val AIIDPHOTO_ALGORITHM_PROCESS = "idphoto_algorithm_process"
    private const val AIIDPHOTO_TOKEN_TIME_PARAM = "idphoto_token_time"

    /**
     * AI证件照打点--二级界面
     */
    // 规格参数
    private const val AIIDPHOTO_SPEC = "edit_size"

    // 规格是否有异常
    private const val AIIDPHOTO_SIZE_CHANGE = "sizechange_abnormal"

    // 在线和离线
    private const val AIIDPHOTO_ONLINE_STATUS = "idphoto_online_state"

    /**
     * Sends under the AI ID photo home page event id.
     */
    internal fun addButtonNameAction(map: Map<String, String>) {
        saveCommonTrack(AIIDPHOTO_SPEC_EVENT, map)
    }

    /**
     * Sends under the AI ID photo loading event id.
     */
    internal fun addLoadingUserAction(map: Map<String, String>) {
        saveCommonTrack(AIIDPHOTO_LOADING_EVENT, map)
    }

    /**
     * Returns "1" for beauty and "2" otherwise; the result is stored under the data cache key.
     */
    internal fun getAiIDPhotoSourcePath(isBeauty: Boolean): String = if (isBeauty) "1" else "2"

    internal fun getFailedStatusByDialogType(dialogType: Int): String {
        // Maps a dialog type to a loading failure status; for example 6 gives "1" and 3 gives "2".
        // Any unlisted type gives "4".
        return when (dialogType) {
            3 -> "2"
            4 -> "3"
            6 -> "1"
            7 -> "5"
            8 -> "6"
            9 -> "7"
            else -> "4"
        }
    }

    internal fun getSuccessRegularityStatus(toastCode: Int): String? {
        // Maps a toast code to a regularity status; for example 11005 gives "6" and 11002 gives
        // "5". Unlisted codes give null, so the key is left out.
        return when (toastCode) {
            10000 -> "0"
            11000 -> "4"
            11001, 11002, 11003, 11004, 11006, 11007 -> "5"
            11005 -> "6"
            else -> null
        }
    }

    internal fun getSuccessStatusByToastCode(toastCode: Int): String? {
        // For example 11000 gives "1" and 11003 gives "2". Code 10000 gives null here, so a
        // loading success with 10000 carries a regularity status but no loading status.
        return when (toastCode) {
            11000, 11005 -> "1"
            11001, 11002, 11003, 11004, 11006, 11007 -> "2"
            else -> null
        }
    }

    /**
     * 将证件照的规格、底色、美颜参数写入打点参数
     */
    internal fun setupSaveMap(map: MutableMap<String, String>, imagePack: AiIDPhotoImagePack?) {
        // A null image pack leaves the map untouched. Each of size, background and beauty is also
        // skipped when its own entry is null.
        if (imagePack == null) {
            return
        }
        imagePack.photoSizeEntry?.let { sizeEntry ->
            map["idphoto_sizeType"] = getSizeItemName(sizeEntry.templateType)
            // Custom sizes add the input unit ("px" when type is 0, otherwise "mm"), a size such
            // as "295*413" and the document size.
            if (sizeEntry.isDiy) {
                map["idphoto_inputSizeType"] = if (sizeEntry.type == 0) "px" else "mm"
                map["idphoto_size"] = "${sizeEntry.width}*${sizeEntry.height}"
                map["idphoto_docSize"] = sizeEntry.size.toString()
            }
        }
        // A background resource with no match in getAiIDPhotoBackgroundValue adds no key.
        imagePack.photoBackgroundEntry?.let { backgroundEntry ->
            getAiIDPhotoBackgroundValue(backgroundEntry.resourceId)?.let { map["idphoto_background"] = it }
        }
        imagePack.photoBeautyEntry?.beautyEntryMap?.let { beautyEntryMap ->
            for (entry in beautyEntryMap.entries) {
                val beautyEntry = entry.key
                // 关闭的美颜项记为 -1000
                val value = (if (beautyEntry.beautyState == BeautyEntry.BeautyState.DISABLE) {
                    -1000
                } else {
                    beautyEntry.currentProgress
                }).toString()
                // The beauty order picks the key. Orders outside 0 to 8 are ignored, and a later
                // entry with the same order overwrites an earlier one.
                when (beautyEntry.order) {
                    0 -> map["smart_beauty"] = value
                    1 -> map["whiten"] = value
                    2 -> map["dermabrasion"] = value
                    3 -> map["remove_acne"] = value
                    4 -> map["face_lean"] = value
                    5 -> map["big_eye"] = value
                    6 -> map["bright_eye"] = value
                    7 -> map["remove_dark_circle"] = value
                    8 -> map["white_teeth"] = value
                }
            }
        }
    }

    /**
     * Records "1" for confirm and "0" otherwise. The returned Job lets callers wait for or cancel
     * the launch, though saveCommonTrack launches its own coroutine for the send.
     */
    fun trackAiIDPhotoGuideClick(isConfirm: Boolean): Job = TrackScope.launch {
        val map = LinkedHashMap<String, String>()
        map[AIIDPHOTO_GUIDE_PARAM] = if (isConfirm) "1" else "0"
        addButtonNameAction(map)
    }

    fun trackAiIDPhotoHomePageClick(
        btnName: String,
        isBeauty: Boolean = false,
        onlineState: String? = null,
        mImagePackBean: AiIDPhotoImagePack? = null
    ): Job = TrackScope.launch {
        // LinkedHashMap keeps properties in insertion order: the result flag, then the button
        // name, the online state and the save parameters.
        val map = LinkedHashMap<String, String>()
        // 是否跳转到二级页面--1/0
        map[AIIDPHOTO_REQUEST_RESULT_PARAM] = if (isBeauty) "1" else "0"

        // 二级页面入口
        map[AIIDPHOTO_CLICK_BUTTON_NAME_PARAM] = btnName

        // 网络是否正常
        onlineState?.let { map[AIIDPHOTO_ONLINE_STATUS] = it }

        // 规格、底色、美颜参数
        setupSaveMap(map, mImagePackBean)

        addButtonNameAction(map)
    }

    /**
     * 底部Tab状态加载时-打点关闭
     */
    fun trackAiIDPhotoLoadingCancel(loadingTotalTime: String, isBeauty: Boolean): Job =
        TrackScope.launch {
            // Records the data source and the elapsed time when loading is closed; no status is
            // recorded.
            val map = LinkedHashMap<String, String>()
            map[AIIDPHOTO_CACHE_PARAM] = getAiIDPhotoSourcePath(isBeauty)
            map[AIIDPHOTO_TOTAL_TIME_PARAM] = loadingTotalTime
            addLoadingUserAction(map)
        }

    /**
     * 底部Tab状态加载时-loading加载成功
     */
    fun trackAiIDPhotoLoadingSuccess(
        loadingTotalTime: String,
        toastCode: Int,
        isBeauty: Boolean
    ): Job = TrackScope.launch {
        // Status keys are only added when the toast code maps to a value, so unknown codes send
        // just the source and the time.
        val map = LinkedHashMap<String, String>()
        map[AIIDPHOTO_CACHE_PARAM] = getAiIDPhotoSourcePath(isBeauty)
        getSuccessStatusByToastCode(toastCode)?.let { map[AIIDPHOTO_LOADING_STATUS_PARAM] = it }
        getSuccessRegularityStatus(toastCode)?.let { map[AIIDPHOTO_REGULARITY_STATUS_PARAM] = it }
        map[AIIDPHOTO_TOTAL_TIME_PARAM] = loadingTotalTime
        addLoadingUserAction(map)
    }

    /**
     * AI证件照--二级页面按钮点击
     */
    fun trackAiIDPhotoSubpageBtnClick(
        pageName: String,
        clickButtonName: String?
    ) {
        // This is not launched here; saveCommonTrack launches the send. A null button name is
        // stored as a null value.
        val map = LinkedHashMap<String, String?>()
        map[AIIDPHOTO_CARD_NAME_PARAM] = pageName
        map[AIIDPHOTO_CLICK_BUTTON_NAME_PARAM] = clickButtonName
        saveCommonTrack(AIIDPHOTO_SUB_PAGE_EVENT, map)
    }

    /**
     * AI证件照--规格编辑页选中自定义规格
     */
    fun trackAiIDPhotoSizePageDiyItemApply(sizeStr: String, value: String?) {
        // The button name is always "size0", the same value getSizeItemName returns for unlisted
        // template types. The change flag is added only when value is non-null.
        val map = LinkedHashMap<String, String>()
        map[AIIDPHOTO_CARD_NAME_PARAM] = AIIDPHOTO_CARD_NAME_SIZE
        map[AIIDPHOTO_CLICK_BUTTON_NAME_PARAM] = AIIDPHOTO_SIZE_DIY_BUTTON
        value?.let { map[AIIDPHOTO_SIZE_CHANGE] = value }
        map[AIIDPHOTO_SPEC] = sizeStr
        saveCommonTrack(AIIDPHOTO_SUB_PAGE_EVENT, map)
    }

    /**
     * AI证件照--规格编辑页选中非自定义规格
     */
    fun trackAiIDPhotoSizePageItemApply(btnName: String, value: String?) {
        // Like the custom-size version, but it uses the caller's button name and has no size
        // string.
        val map = LinkedHashMap<String, String>()
        map[AIIDPHOTO_CARD_NAME_PARAM] = AIIDPHOTO_CARD_NAME_SIZE
        map[AIIDPHOTO_CLICK_BUTTON_NAME_PARAM] = btnName
        value?.let { map[AIIDPHOTO_SIZE_CHANGE] = value }
        saveCommonTrack(AIIDPHOTO_SUB_PAGE_EVENT, map)
    }

    fun trackAiIDPhotoLoadingFail(
        loadingTotalTime: String,
        errorType: Int,
        id: Int,
        error: Boolean,
        isBeauty: Boolean
    ): Job = TrackScope.launch {
        // Only the source, the failure status derived from errorType, and the total time are sent.
        val map = LinkedHashMap<String, String>()
        map[AIIDPHOTO_CACHE_PARAM] = getAiIDPhotoSourcePath(isBeauty)
        map[AIIDPHOTO_LOADING_STATUS_PARAM] = getFailedStatusByDialogType(errorType)
        map[AIIDPHOTO_TOTAL_TIME_PARAM] = loadingTotalTime
        addLoadingUserAction(map)
    }

    /**
     * 组图保存打点
     */
    fun trackGroupPhotoSaveAction(map: Map<String, String>) {
        // Sends the caller's map under 2006007074, the same id as trackGroupPhotoExpressionAction.
        TrackScope.launch {
            Tracker.trackStore.createSingleTrack(
                AB_LIVE_PHOTO_SHOT_CLICK_EVENT, PICTURE_EDIT_EVENT_GROUP, DcsSingleTrackTemplate()
            ).run {
                putProperties(map)
                save()
            }
        }
    }

    /**
     * AI证件照处理时间打点
     */
    fun trackAiIDPhotoLoadingTime(
        totalTime: String,
        transferTime: String,
        tokenTime: String,
        cloudTime: String,
        algorithmTime: String
    ) {
        // Keys are inserted in the order total, transfer, cloud, algorithm, token, whatever the
        // parameter order.
        val map = linkedMapOf<String, String>().apply {
            this[AIIDPHOTO_TOTAL_TIME_PARAM] = totalTime
            this[AIIDPHOTO_TRANSFER_TIME_PARAM] = transferTime
            this[AIIDPHOTO_CLOUD_TIME_PARAM] = cloudTime
            this[AIIDPHOTO_ALGORITHM_PROCESS] = algorithmTime
            this[AIIDPHOTO_TOKEN_TIME_PARAM] = tokenTime
        }
        saveCommonTrack(AIIDPHOTO_LOADING_TIME_EVENT, map)
    }

    fun getAiIDPhotoBackgroundValue(resId: Int): String? {
        // Maps background drawable ids to names. An unmatched id returns null, and setupSaveMap
        // then leaves the background out.
        return when (resId) {
            R.drawable.picture3d_editor_ic_background_color_white_normal -> "white"
            R.drawable.picture3d_editor_ic_background_gradient_color_grey_normal -> "grey_linear"
            R.drawable.picture3d_editor_ic_background_color_red_normal -> "red"
            R.drawable.picture3d_editor_ic_background_gradient_color_red_normal -> "red_linear"
            R.drawable.picture3d_editor_ic_background_radial_color_red_normal -> "red_radial"
            R.drawable.picture3d_editor_ic_background_color_blue_normal -> "blue"
            R.drawable.picture3d_editor_ic_background_gradient_color_blue_normal -> "blue_linear"
            R.drawable.picture3d_editor_ic_background_radial_color_blue_normal -> "blue_radial"
            else -> { null }
        }
    }

    fun getBackgroundToastValue(entry: PhotoSizeEntry?): String? {
        // A null entry or an unlisted template type gives null.
        return when (entry?.templateType) {
            1 -> "1"
            4 -> "2"
            10001 -> "3"
            else -> null
        }
    }

    fun getSizeItemName(templateType: Int): String {
        // Maps a template type to a size name; for example 5 gives "size1" and 10001 gives
        // "size9". Any unlisted type falls back to "size0".
        return when (templateType) {
            0 -> "size11"
            1 -> "size7"
            10001 -> "size9"
            10002 -> "size10"
            4 -> "size8"
            5 -> "size1"
            6 -> "size2"
            7 -> "size3"
            8 -> "size4"
            9 -> "size5"
            10 -> "size6"
            else -> "size0"
        }
    }

    /**
     * 同步模型结果打点
     */
    fun addAIFilterModelDownloadCommon(map: Map<String, String>?) {
        // This and the three filter methods below only choose the event id. A null map sends the
        // event with no properties.
        saveCommonTrack(KEY_FILTER_MODEL_DOWNLOAD_EVENT_NAME, map)
    }

    /**
     * 安装应用模板打点
     */
    fun addAIFilterAddTemplateCommon(map: Map<String, String>?) {
        saveCommonTrack(KEY_FILTER_ADD_TEMPLATE_EVENT_NAME, map)
    }

    /**
     * 应用模板打点
     */
    fun addAIFilterApplyTemplateCommon(map: Map<String, String>?) {
        saveCommonTrack(KEY_FILTER_APPLY_TEMPLATE_EVENT_NAME, map)
    }

    /**
     * 删除模板打点
     */
    fun addAIFilterDeleteTemplateCommon(map: Map<String, String>?) {
        saveCommonTrack(KEY_FILTER_DELETE_TEMPLATE_EVENT_NAME, map)
    }

    fun addPhotoEditorMenuExposureCommon(map: Map<String, String>?) {
        saveCommonTrack(PHOTO_MENU_EXPOSURE_EVENT_NAME, map)
    }

    fun getAiIDPhotoButtonName(id: Int?): String? {
        // Maps an AI ID photo tab id to its card name. A null id or an unknown tab gives null.
        return when (id) {
            R.id.picture3d_editor_id_aiidphoto_tab_size -> AIIDPHOTO_CARD_NAME_SIZE
            R.id.picture3d_editor_id_aiidphoto_tab_beauty -> AIIDPHOTO_CARD_NAME_BEAUTY
            R.id.picture3d_editor_id_aiidphoto_tab_bg -> AIIDPHOTO_CARD_NAME_BACKGROUND
            else -> null
        }
    }

    /**
     * Elapsed milliseconds since startTime, as text; for example a start 1500 ms ago gives "1500".
     */
    fun getAiIDPhotoLoadingTotalTime(startTime: Long): String = (System.currentTimeMillis() - startTime).toString()

    fun trackOLiveEditAction(trackMap: ExtraMap) {
        // Sends the caller's map under the Olive edit event id, with no shared state involved.
        TrackScope.launch {
            Tracker.trackStore.createSingleTrack(
                AB_LIVE_PHOTO_EDIT_CLICK_EVENT, PICTURE_EDIT_EVENT_GROUP, DcsSingleTrackTemplate()
            ).run {
                putProperties(trackMap)
                save()
            }
        }
    }

}
