/*
 * Collects usage events for a text-recognition screen and sends them through OplusTrack.onCommon.
 * General events use a Context the caller passes in, while AI events use the Context stored by
 * init. Callers record a timestamp for each stage of one recognition, such as start, box
 * selection, extraction-button click, text selection, super-link click and entry into static
 * recognition. Setters such as setClickExtractionButtonTimeAndReport store the new stage's time
 * and report a path_conver event from the previous stage, passing that stage's stored time. The
 * staticRecognize flag picks which chain of stage codes and stored times applies, and a lazily
 * created UUID groups one recognition's events. All state lives in this singleton's fields, so the
 * order of setter calls decides which times are reported.
 */
package com.oplus.supertext.core.utils

import android.content.Context
import android.text.TextUtils
import com.oplus.aiunit.vision.LogAndStringHelper
import com.oplus.statistics.OplusTrack
import com.oplus.supertext.core.data.LinkType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID

/**
 * Helper class for generating report
 */
object SuperTextReportHelper {

    // 全局Ai能力
    const val AI_ABILITY_WEB_URL = "web_url"
    /**
     * AI_ABILITY_PURE_TEXT is the only text type that getTaskDoNum and
     * reportRecognizeActivityTaskDoDur test for. Every other non-null value takes their hyperlink
     * branch.
     */
    const val AI_ABILITY_PURE_TEXT = "pure_text"
    const val AI_ABILITY_PHONE_NUMBER = "phone_number"
    const val AI_ABILITY_EMAIL = "email"
    const val AI_ABILITY_ADDRESS = "address"

    const val ONE = "1"
    const val TWO = "2"
    const val THREE = "3"
    const val FOUR = "4"
    const val FIVE = "5"
    const val SIX = "6"
    const val SEVEN = "7"
    const val EIGHT = "8"
    const val NINE = "9"

    // PathEnd
    const val TEXT_RECOGNITION_AND_BOX_SELECTION = "b"
    const val CLICK_THE_TEXT_EXTRACTION_BUTTON = "c"
    const val SWIPE_OR_LONG_PRESS_TO_SELECT_TEXT = "d"
    const val CLICK_TO_SUPER_LINK = "e"
    const val CLICK_TO_COPY = "e1"
    const val CLICK_TO_SHARE = "e2"
    const val CLICK_TO_SELECT_ALL = "e3"
    const val CLICK_TO_SEARCH = "e4"
    const val CLICK_TO_SUPER_LINK_COPY = "f5"
    const val CLICK_TO_SUPER_LINK_SHARE = "f6"
    const val CLICK_TO_SUPER_LINK_SELECT_ALL = "f7"
    const val CLICK_TO_COPY_NUMBER = "f11"

    // general 事件
    const val EVENT_RECOGNIZE_TEXT_EXTRACT = "recognize_text_extract"
    /**
     * The single-value helpers below put their value under this key before calling reportGeneral.
     */
    const val PARAM_TYPE = "type"
    const val PARAM_EXPOSURE_TEXT = "type_text"

    const val EVENT_RECOGNIZE_TEXT_HYPERCHAIN = "recognize_text_hyperchain"

    // AI 事件
    const val RECOGNIZE_TEXT_PREVIEW = "recognize_text_preview"

    const val PARAM_APPEAR_TYPE = "type_appear"
    const val CLICK_TO_OPEN_URL = "f1"

    const val CLICK_TO_ADD_BOOK_MARK = "f2"

    const val PARAM_TEXT = "text"
    const val COPY_URL = "copy_url"

    const val CLICK_TO_COPY_URL = "f3"

    const val EVENT_RECOGNIZE_TEXT_PREVIEW_CONSUMING = "recognize_text_preview_consuming"
    const val START_RECOGNIZE = "a"
    const val CLICK_TO_FLOAT_WINDOW = "f4"
    const val ADD_TO_BOOKMARKS = "add_to_bookmarks"
    const val OPEN_URL = "open_url"
    const val FLOATING_WINDOW_OPEN = "floating_window_open"
    const val COPY_NUMBER = "copy_number"
    const val MAKE_A_CALL = "make_a_call"
    const val COPY_THE_EMAIL_ADDRESS = "copy_the_email_address"
    const val SEND_MAIL = "send_mail"
    const val COPY_ADDRESS = "copy_address"
    const val NAVIGATE_TO = "navigate_to"

    const val CLICK_TO_APP_DOWNLOAD_DIALOG = "g"
    const val CLICK_TO_CALL_PHONE: String = "f8"
    const val SAVE_THE_NUMBER: String = "save_the_number"
    const val CLICK_TO_SAVE_NUMBER: String = "f10"
    const val SEND_ADDRESS_TO_CAR: String = "send_address_to_car"
    const val CLICK_TO_SEND_ADDRESS_TO_CAR: String = "f17"
    const val CLICK_TO_NAVIGATE_TO: String = "f15"
    const val CLICK_TO_SEND_MAIL: String = "f12"
    const val CLICK_TO_SEND_MESSAGE: String = "f9"
    const val CLICK_TO_SAVE_MAIL_ADDRESS: String = "f13"
    const val CLICK_TO_COPY_ADDRESS: String = "f16"
    const val CLICK_TO_COPY_MAIL_ADDRESS: String = "f14"
    const val SEND_MSG: String = "send_message"
    const val EVENT_RECOGNIZE_NAVIGATE_TO = "recognize_navigate_to"
    const val EVENT_RECOGNIZE_SEND_ADDRESS_TO_CAR = "recognize_send_address_to_car"
    const val EVENT_RECOGNIZE_DOWNLOAD_MAP_APP = "recognize_download_map_app"
    const val RECOGNIZE_TEXT_EXPOSURE = "recognize_text_exposure"
    const val SAVE_EMAIL_ADDRESSES = "save_email_addresses"

    /**
     * Checked only by the helpers that build general events. reportGeneral, reportAi and every
     * path or task-duration report ignore it, so clearing it does not stop AI events.
     */
    var REPORT_STATIC_FLAG: Boolean = true
    private const val TAG: String = "SuperTextReportHelper"

    // 本次识别的sessionId
    internal var sessionId: String = ""

    // 开始识别时间
    internal var startTime: Long = 0

    // 提取框识别时间
    private var boxSelectionTime: Long = 0

    // 点击提取按钮时间
    private var extractionButtonTime: Long = 0

    // 进入静态识别的时间
    private var comeInStaticRecognizeTime: Long = 0

    // 选择文本时间
    private var selectTextTime: Long = 0

    // 点击超链接按钮时间
    internal var clickSuperLinkTime: Long = 0

    // 操作
    private var operation: String = ""

    /**
     * This flag is set only through upDateContext. It decides whether path reports use the static
     * chain, timed from comeInStaticRecognizeTime and selectTextTime, or the dynamic chain, timed
     * from boxSelectionTime and extractionButtonTime. It also selects the task_do number and
     * oper_info.
     */
    private var staticRecognize: Boolean = false

    /**
     * The two report methods share this one formatter for act_time. Its locale is fixed when the
     * object is first initialised.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * This stays null until init is called. While it is null, reportAi drops every event without
     * logging.
     */
    private var appContext: Context? = null

    // 在一次识别中，框识别时间只算第一次
    internal var boxSelectFlag = true

    /**
     * 初始化context进行上报
     */
    fun init(
        context: Context
    ) {
        // Only applicationContext is read from this later, inside reportAi.
        appContext = context
    }


    fun reportGeneral(
        context: Context?,
        eventName: String,
        map: HashMap<String, String>
    ) {
        // A null context skips both the log line and the track call, so nothing is reported.
        context?.let {
            val appCtx = it.applicationContext
            LogUtils.d(TAG, "[General] $eventName \n $map")
            OplusTrack.onCommon(appCtx, "20148", "2014811", eventName, map)
        }
    }

    fun reportAi(eventName: String, map: Map<String, String>) {
        val appCtx = appContext?.applicationContext
        // AI events need init to have been called first. Before that, appCtx is null and the event
        // is lost silently.
        appCtx?.let {
            LogUtils.d(TAG, "[Ai] $eventName \n $map")
            OplusTrack.onCommon(appCtx, "2014812", eventName, map)
        }
    }

    fun upDateContext(staticRecognize: Boolean) {
        // Call this before the stage setters. Each later path report reads the flag at the time of
        // the call, not at the time the stage was recorded.
        this.staticRecognize = staticRecognize
    }

    fun invokeViewReportType(context: Context, key: String, value: String) {
        // When the flag is false, the map is never built and reportGeneral is not reached.
        if (!REPORT_STATIC_FLAG) return
        val map = HashMap<String, String>()
        map[key] = value
        reportGeneral(context, EVENT_RECOGNIZE_TEXT_EXTRACT, map)
    }

    /**
     * 悬浮窗
     */
    fun superLinkDPopupWindowFactoryReportType(context: Context, value: String) {
        if (!REPORT_STATIC_FLAG) return
        val map = HashMap<String, String>()
        map[PARAM_TYPE] = value
        reportGeneral(context, EVENT_RECOGNIZE_TEXT_HYPERCHAIN, map)
    }

    fun reportTypeSuperTextViewControllerImpl(
        context: Context,
        strID: String,
        value: String
    ) {
        if (!REPORT_STATIC_FLAG) return
        val map = HashMap<String, String>()
        map[PARAM_TYPE] = value
        reportGeneral(
            context,
            strID,
            map
        )
    }

    /**
     * 点击提取按钮进行上报
     */
    fun setClickExtractionButtonTimeAndReport(time: Long) {
        this.extractionButtonTime = time
        // Reports b to c using the box-selection time. The extraction time stored here then
        // becomes the start time for the later c to d and c to e reports in dynamic mode.
        reportRecognizePathCover(
            TEXT_RECOGNITION_AND_BOX_SELECTION,
            CLICK_THE_TEXT_EXTRACTION_BUTTON,
            boxSelectionTime,
            false
        )
    }

    /**
     * 超链按钮进行上报
     */
    fun setClickSuperLinkTimeAndReport(time: Long) {
        this.clickSuperLinkTime = time
        // Static mode reports B to E from the moment static recognition was entered. Dynamic mode
        // reports c to e from the extraction-button click.
        if (staticRecognize) {
            reportRecognizePathCover(
                "B",
                "E",
                comeInStaticRecognizeTime,
                false
            )
        } else {
            reportRecognizePathCover(
                CLICK_THE_TEXT_EXTRACTION_BUTTON,
                CLICK_TO_SUPER_LINK,
                extractionButtonTime,
                false
            )
        }
    }

    /**
     * 选择文本进行上报
     */
    fun setSelectTextTimeAndReport(time: Long) {
        this.selectTextTime = time
        // The selectTextTime stored here is what selectPathStartTime later returns in static mode
        // when pure-text actions are reported.
        if (staticRecognize) {
            reportRecognizePathCover(
                "B",
                "D",
                comeInStaticRecognizeTime,
                false
            )
        } else {
            reportRecognizePathCover(
                CLICK_THE_TEXT_EXTRACTION_BUTTON,
                SWIPE_OR_LONG_PRESS_TO_SELECT_TEXT,
                extractionButtonTime,
                false
            )
        }
    }

    /**
     * 进入静态识别
     */
    fun setComeInStaticRecognizeTime(time: Long) {
        this.comeInStaticRecognizeTime = time
        // Starts the static chain. It needs setStartTime to have been called earlier, or startTime
        // is still 0.
        reportRecognizePathCover("A", "B", startTime, false)
    }

    private fun selectPathStartTime(): Long {
        // Pure-text action paths start at text selection in static mode but at the
        // extraction-button click in dynamic mode.
        return if (staticRecognize) selectTextTime else extractionButtonTime
    }

    fun setBoxSelectFlag(isFinishBoxSelect: Boolean) {
        boxSelectFlag = isFinishBoxSelect
    }

    fun setsBoxSelectionTimeAndReport(time: Long) {
        // Only the first box selection of a recognition is reported. For example, after
        // setBoxSelectFlag(true), the first call stores its time and reports a to b, and later
        // calls do nothing until the flag is set to true again.
        if (boxSelectFlag) {
            this.boxSelectionTime = time
            reportRecognizePathCover(START_RECOGNIZE, TEXT_RECOGNITION_AND_BOX_SELECTION, startTime, false)
        }
        boxSelectFlag = false
    }

    fun getClickSuperLinkTime(): Long {
        return clickSuperLinkTime
    }

    fun getStartTime(): Long {
        return startTime
    }

    fun setStartTime(time: Long) {
        this.startTime = time
    }

    fun getSessionId(): String? {
        // The id is created on first use. Every later call returns the same UUID until
        // setSessionId is called again.
        if (TextUtils.isEmpty(sessionId)) {
            setSessionId()
        }
        return sessionId
    }

    fun setSessionId() {
        // Each call replaces the id with a new random UUID, which starts a new session for all
        // later events.
        sessionId = UUID.randomUUID().toString()
    }

    fun getTaskDoNum(textType: String?): String {
        // A 2x2 mapping on mode and text type. For example, static mode with AI_ABILITY_EMAIL
        // gives "task_do_4", and dynamic mode with AI_ABILITY_PURE_TEXT gives "task_do_1".
        return if (staticRecognize) {
            if (textType == AI_ABILITY_PURE_TEXT) "task_do_3" else "task_do_4"
        } else {
            if (textType == AI_ABILITY_PURE_TEXT) "task_do_1" else "task_do_2"
        }
    }

    /**
     * 任务完成耗时上报
     */
    fun reportRecognizeActivityTaskDoDur(
        context: Context,
        textType: String?,
        pathEnd: String?
    ) {
        val taskDoNum = getTaskDoNum(textType)
        // A null textType leaves operInfo null, so both oper_info and text_type are left out of
        // the map. Path names follow the same pure-text versus other split as getTaskDoNum.
        val operInfo = if (textType == null) {
            null
        } else if (staticRecognize) {
            if (textType == AI_ABILITY_PURE_TEXT) "static_text_toolbar_path" else "static_hyperlink_path"
        } else {
            if (textType == AI_ABILITY_PURE_TEXT) "dynamic_text_toolbar_path" else "dynamic_hyperlink_path"
        }
        val packName = context.packageName
        val appName = "扫一扫"
        val actTime: String = dateFormat.format(Date())
        val sessionId: String? = getSessionId()
        // Measured from startTime to now. For example, startTime 1000 and a current time of 3500
        // give "2500ms". setStartTime has to run first for this to be a duration.
        val taskDur: String = (System.currentTimeMillis() - startTime).toString() + "ms"
        val map: MutableMap<String, String> = HashMap()
        if (operInfo != null) map["oper_info"] = operInfo
        if (pathEnd != null) map["path_end"] = pathEnd
        if (textType != null) map["text_type"] = textType
        map["pack_name"] = packName
        map["app_name"] = appName
        map["act_time"] = actTime
        // Both report methods always send test_id as an empty string.
        map["test_id"] = ""
        if (sessionId != null) map["session_id"] = sessionId
        map["task_dur"] = taskDur
        reportAi(taskDoNum, map)
    }

    /**
     * 路径转化上报
     *
     * @param pathStart 上一个路径
     * @param pathEnd   本次路径
     */
    fun reportRecognizePathCover(pathStart: String?, pathEnd: String?, time: Long, isFinal: Boolean) {
        var pathStartCopy = pathStart
        var pathEndCopy = pathEnd
        // Only final reports in static mode are uppercased. For example, "d" and "e1" become "D"
        // and "E1". Calls with isFinal false keep their codes as given, which is why the static
        // chain spells out "A"–"E" itself.
        if (isFinal && staticRecognize) {
            pathStartCopy = pathStartCopy?.uppercase(Locale.getDefault())
            pathEndCopy = pathEndCopy?.uppercase(Locale.getDefault())
        }
        val actTime: String = dateFormat.format(Date())
        var sid: String? = getSessionId()
        if (sid == null) sid = ""
        // path_dur comes from LogAndStringHelper, built from the earlier stage's stored timestamp
        // with the unit "ms".
        val pathDur: String = LogAndStringHelper.appendElapsedMillis(time, StringBuilder(), "ms")
        val map: MutableMap<String, String> = HashMap()
        if (pathStartCopy != null) map["path_start"] = pathStartCopy
        if (pathEndCopy != null) map["path_end"] = pathEndCopy
        // Unlike the task-duration report, which sends context.packageName, path events always
        // send the fixed pack_name "OcrScanner".
        map["pack_name"] = "OcrScanner"
        map["app_name"] = "扫一扫"
        if (!TextUtils.isEmpty(sid)) map["session_id"] = sid
        map["act_time"] = actTime
        map["test_id"] = ""
        map["path_dur"] = pathDur
        reportAi("path_conver", map)
    }

    internal fun reportSwipeViewAction(destAction: String) {
        // Only copy, share and select-all from the floating text preview produce an e to f5, f6 or
        // f7 path, timed from the super-link click. Search and unknown actions report nothing
        // here.
        when (destAction) {
            "com.oplus.intent.action.COPY_FOR_TEXT_SWIPE_VIEW" -> {
                // APP文本预览悬浮窗复制
                reportRecognizePathCover(
                    CLICK_TO_SUPER_LINK, CLICK_TO_SUPER_LINK_COPY,
                    getClickSuperLinkTime(), staticRecognize
                )
            }

            "com.oplus.intent.action.SHARE_FOR_TEXT_SWIPE_VIEW" -> {
                // APP文本预览悬浮窗分享
                reportRecognizePathCover(
                    CLICK_TO_SUPER_LINK, CLICK_TO_SUPER_LINK_SHARE,
                    getClickSuperLinkTime(), staticRecognize
                )
            }

            "com.oplus.intent.action.SELECT_ALL_FOR_TEXT_SWIPE_VIEW" -> {
                // APP文本预览悬浮窗全选
                reportRecognizePathCover(
                    CLICK_TO_SUPER_LINK, CLICK_TO_SUPER_LINK_SELECT_ALL,
                    getClickSuperLinkTime(), staticRecognize
                )
            }

            else -> {}
        }
    }

    // 点击取消按钮
    fun reportCancelIcon() {
        // The cancel path B to C exists only in the static chain. In dynamic mode this call
        // reports nothing.
        if (staticRecognize) {
            reportRecognizePathCover("B", "C", comeInStaticRecognizeTime, false)
        }
    }

    /**
     * 点击打开地图上报
     */
    fun reportNavigateTo(context: Context?, text: String, type: String) {
        if (!REPORT_STATIC_FLAG) return
        val map = HashMap<String, String>()
        map[PARAM_TEXT] = text
        map[PARAM_TYPE] = type
        reportGeneral(context, EVENT_RECOGNIZE_NAVIGATE_TO, map)
    }

    /**
     * 点击发送至车机上报
     */
    fun reportSendAddressToCar(context: Context?, value: String) {
        if (!REPORT_STATIC_FLAG) return
        val map = HashMap<String, String>()
        map[PARAM_TEXT] = value
        reportGeneral(context, EVENT_RECOGNIZE_SEND_ADDRESS_TO_CAR, map)
    }

    /**
     * 没有安装地图应用上报
     */
    fun reportMapAppDownloadDialog(context: Context?, value: String) {
        if (!REPORT_STATIC_FLAG) return
        val map = HashMap<String, String>()
        map[PARAM_TYPE] = value
        reportGeneral(context, EVENT_RECOGNIZE_DOWNLOAD_MAP_APP, map)
    }

    fun reportWithTextType(context: Context?, action: String, linkType: LinkType) {
        if (context == null) return

        // operation is an object field. An action that matches none of these four cases keeps the
        // previous call's value and still sends it as path_end.
        when (action) {
            "com.oplus.intent.action.SELECT_ALL_FOR_TEXT_SWIPE_VIEW" -> {
                operation = "select_all"
            }

            "com.oplus.intent.action.COPY_FOR_TEXT_SWIPE_VIEW" -> {
                operation = "copy"
            }

            "com.oplus.intent.action.SHARE_FOR_TEXT_SWIPE_VIEW" -> {
                operation = "share"
            }

            "com.oplus.intent.action.SEARCH_FOR_TEXT_SWIPE_VIEW" -> {
                operation = "search"
            }
        }

        // Email, Web and Phone report their task duration and then the super-link popup path.
        // Every other LinkType is treated as pure text.
        when (linkType) {
            LinkType.Email -> {
                reportRecognizeActivityTaskDoDur(
                    context,
                    AI_ABILITY_EMAIL,
                    operation
                )
                reportSwipeViewAction(action)
            }

            LinkType.Web -> {
                reportRecognizeActivityTaskDoDur(
                    context,
                    AI_ABILITY_WEB_URL,
                    operation
                )
                reportSwipeViewAction(action)
            }

            LinkType.Phone -> {
                reportRecognizeActivityTaskDoDur(
                    context,
                    AI_ABILITY_PHONE_NUMBER,
                    operation
                )
                reportSwipeViewAction(action)
            }

            else -> {
                // The pure-text task duration is reported first, before the path event below, and
                // both calls use the same operation value.
                reportRecognizeActivityTaskDoDur(
                    context,
                    AI_ABILITY_PURE_TEXT,
                    operation
                )
                // Pure-text actions go from "d" to "e1" through "e4", timed from the
                // extraction-button click, or from the text selection in static mode.
                // Passing staticRecognize as isFinal uppercases them in
                // static mode.
                when (action) {
                    "com.oplus.intent.action.SELECT_ALL_FOR_TEXT_SWIPE_VIEW" -> {
                        // 全选
                        reportRecognizePathCover(
                            SWIPE_OR_LONG_PRESS_TO_SELECT_TEXT,
                            CLICK_TO_SELECT_ALL,
                            selectPathStartTime(),
                            staticRecognize
                        )
                    }

                    "com.oplus.intent.action.COPY_FOR_TEXT_SWIPE_VIEW" -> {
                        // 复制
                        reportRecognizePathCover(
                            SWIPE_OR_LONG_PRESS_TO_SELECT_TEXT,
                            CLICK_TO_COPY,
                            selectPathStartTime(),
                            staticRecognize
                        )
                    }

                    "com.oplus.intent.action.SHARE_FOR_TEXT_SWIPE_VIEW" -> {
                        // 分享
                        reportRecognizePathCover(
                            SWIPE_OR_LONG_PRESS_TO_SELECT_TEXT,
                            CLICK_TO_SHARE,
                            selectPathStartTime(),
                            staticRecognize
                        )
                    }

                    "com.oplus.intent.action.SEARCH_FOR_TEXT_SWIPE_VIEW" -> {
                        // 搜索
                        reportRecognizePathCover(
                            SWIPE_OR_LONG_PRESS_TO_SELECT_TEXT,
                            CLICK_TO_SEARCH,
                            selectPathStartTime(),
                            staticRecognize
                        )
                    }

                    else -> {}
                }
            }
        }
    }
}
