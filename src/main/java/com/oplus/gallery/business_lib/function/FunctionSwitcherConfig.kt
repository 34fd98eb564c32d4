/*
 * Holds the preference keys, group names and function IDs for server-driven feature switches, plus
 * an in-memory list of enabled functions. The two save methods write server responses into the
 * default SharedPreferences. parseLastResult then rebuilds cachedFunctions from those flags.
 * functionEnable and docConvertDisable answer only from that cache, so a save does not affect them
 * until parseLastResult runs again. getFunctionEnableResult reads a flag straight from
 * preferences, and getSpKey maps a group name to the key under which that group's request time is
 * stored.
 */
package com.oplus.gallery.business_lib.function

import android.text.TextUtils

import androidx.preference.PreferenceManager

import com.oplus.gallery.business_lib.function.data.FunctionResponseBean
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object FunctionSwitcherConfig {

    /**
     * Keys for each group's last switch request time; callers reach them by group name through
     * getSpKey.
     */
    const val PREF_YUV_FUNCTION_SWITCH_REQUEST_TIME_KEY = "pref_yuv_function_switch_request_time_key"

    const val PREF_O_CLOUD_SYNC_FUNCTION_SWITCH_REQUEST_TIME_KEY = "pref_o_cloud_sync_function_switch_request_time_key"

    const val PREF_AI_FILTER_FUNCTION_SWITCH_REQUEST_TIME_KEY = "pref_ai_filter_function_switch_request_time_key"

    const val PREF_AI_REPAIR_FUNCTION_SWITCH_REQUEST_TIME_KEY = "pref_ai_repair_function_switch_request_time_key"

    const val PREF_ENHANCE_TEXT_FUNCTION_SWITCH_REQUEST_TIME_KEY = "pref_enhance_text_function_switch_request_time_key"

    const val PREF_AI_ID_PHOTO_FUNCTION_SWITCH_REQUEST_TIME_KEY = "pref_ai_id_photo_function_switch_request_time_key"

    const val PREF_MEDIA_SYNC_FUNCTION_SWITCH_REQUEST_TIME_KEY = "pref_media_sync_function_switch_request_time_key"

    const val PREF_VIDEO_EDITOR_FUNCTION_SWITCH_REQUEST_TIME_KEY = "pref_video_editor_function_switch_request_time_key"

    /**
     * 功能启停列表分组名，包含文档转换 下的 doc、ppt、word
     */
    val ALL_GROUPNAME_VALUE: String?
        get() = null

    /**
     * getSpKey has no entry for this string, so looking it up there yields null.
     */
    const val ALL_GROUPNAME_VALUE_STRING = "Null"

    /**
     * 功能启停列表分组名，查询某一个功能启停状态（宽容成功）时使用分组为 EnhanceText
     */
    const val ENHANCE_TEXT_GROUPNAME_VALUE = "EnhanceText"

    const val AI_FILTER_GROUPNAME_VALUE = "AiFilter"

    const val AI_REPAIR_GROUPNAME_VALUE = "AiRepair"

    /**
     * AIID 照启停分组名权益
     */
    const val AIIDPHOTO_GROUPNAME_VALUE = "AiIDPhoto"

    const val O_CLOUD_SYNC_GROUP_NAME_VALUE = "OCloudSync"

    const val VIDEO_EDITOR_GROUP_NAME = "VideoEditor"

    /**
     * Unlike the other group names this one is snake_case. getSpKey matches it exactly and
     * case-sensitively, while saveResultAfterSwitchV1Response compares group names ignoring case.
     */
    const val MEDIA_SYNC_GROUP_NAME_VALUE = "media_sync"

    /* SharedPreferences 记录功能*/
    const val PREFERENCE_DOC_ENABLE = "pref_doc_enable"

    const val PREFERENCE_PPT_ENABLE = "pref_ppt_enable"

    const val PREFERENCE_WORD_ENABLE = "pref_word_enable"

    const val PREFERENCE_EXCEL_ENABLE = "pref_excel_enable"

    const val PREFERENCE_AI_REPAIR_ENABLE = "pref_ai_repair_enable"

    const val PREFERENCE_AIIDPHOTO_ENABLE = "pref_aiidphoto_enable"

    const val PREFERENCE_AIIDPHOTO_SOCIAL_SECURE_CARD_ENABLE = "pref_socialsecurecard_enable"

    const val PREFERENCE_AIIDPHOTO_DRIVE_LICENSE_ENABLE = "pref_drivelicense_enable"

    const val PREFERENCE_AI_FILTER_ENABLE = "pref_ai_filter_enable"

    const val PREFERENCE_YUV_ENABLE = "pref_yuv_enable"

    const val PREFERENCE_JIANGWEN_FILTER_ENABLE = "pref_jiangwen_filter_enable"

    const val PREFERENCE_NEW_DATE_TAKEN_PARSE_ENABLE = "pref_new_date_taken_parse_enable"

    const val YUV_GROUP_NAME_VALUE = "yuv_group_name_value"

    /**
     * These are the values expected in a response bean's functionId; the save methods map each one
     * to a single PREFERENCE_* flag.
     */
    const val WORD_FUNCTION_ID = "word"

    const val EXCEL_FUNCTION_ID = "excel"

    const val PPT_FUNCTION_ID = "ppt"

    const val DOC_FUNCTION_ID = "doc"

    const val AIIDPHOTO_FUNCTION_ID = "aiidphoto"

    const val AIIDPHOTO_SOCIAL_SECURE_CARD_ID = "socialSecureCardID"

    const val AIIDPHOTO_DRIVE_LICENSE_ID = "driveLicenseID"

    const val AI_FILTER_FUNCTION_ID = "aifilter"

    const val AI_REPAIR_FUNCTION_ID = "airepair_2.0"

    const val YUV_FUNCTION_ID = "yuv_function_id"

    const val O_CLOUD_SYNC_OFFLINE_FUNCTION_ID = "oCloudSyncOffline"

    const val VIDEO_EDITOR_JIANG_WEN_FILTER_ID = "jiang_wen_filter"

    const val NEW_DATE_TAKEN_PARSE_ENABLE = "new_date_taken_parse_enable"

    /**
     * Holds only enabled functions, each a bean with just functionId set. Only parseLastResult
     * fills it, so until that runs it is empty and functionEnable reports false for every ID.
     */
    private val cachedFunctions: MutableList<FunctionResponseBean.FunctionListBean> = mutableListOf()

    /**
     * Groups not listed here, such as ALL_GROUPNAME_VALUE_STRING, give null, so callers get no
     * request-time key for them.
     */
    fun getSpKey(groupName: String): String? = when (groupName) {
        YUV_GROUP_NAME_VALUE -> PREF_YUV_FUNCTION_SWITCH_REQUEST_TIME_KEY
        O_CLOUD_SYNC_GROUP_NAME_VALUE -> PREF_O_CLOUD_SYNC_FUNCTION_SWITCH_REQUEST_TIME_KEY
        AI_FILTER_GROUPNAME_VALUE -> PREF_AI_FILTER_FUNCTION_SWITCH_REQUEST_TIME_KEY
        AI_REPAIR_GROUPNAME_VALUE -> PREF_AI_REPAIR_FUNCTION_SWITCH_REQUEST_TIME_KEY
        AIIDPHOTO_GROUPNAME_VALUE -> PREF_AI_ID_PHOTO_FUNCTION_SWITCH_REQUEST_TIME_KEY
        ENHANCE_TEXT_GROUPNAME_VALUE -> PREF_ENHANCE_TEXT_FUNCTION_SWITCH_REQUEST_TIME_KEY
        VIDEO_EDITOR_GROUP_NAME -> PREF_VIDEO_EDITOR_FUNCTION_SWITCH_REQUEST_TIME_KEY
        MEDIA_SYNC_GROUP_NAME_VALUE -> PREF_MEDIA_SYNC_FUNCTION_SWITCH_REQUEST_TIME_KEY
        else -> null
    }

    @JvmStatic
    fun functionEnable(funcId: String): Boolean {
        // An empty ID is rejected first. Otherwise the answer is whether any cached bean carries
        // exactly this ID, found by a linear scan over at most five entries.
        if (TextUtils.isEmpty(funcId)) {
            GLog.e(TAG, "functionEnable, funcId is empty")
            return false
        }

        for (bean in cachedFunctions) {
            if (funcId == bean.functionId) {
                return true
            }
        }
        return false
    }

    /**
     * Reads straight from preferences and bypasses the cache, so it reflects a save at once;
     * defaultResult comes back when the key was never written.
     */
    fun getFunctionEnableResult(key: String?, defaultResult: Boolean = false): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(ContextGetter.context)
            .getBoolean(key, defaultResult)
    }

    /**
     * Returns true if doc is disabled, or if both ppt and word are disabled
     */
    @JvmStatic
    fun docConvertDisable(): Boolean {
        // 若doc本地缓存并没有
        val f1 = !functionEnable(DOC_FUNCTION_ID)
        // 若既没有ppt也没有word
        val f2 = !functionEnable(PPT_FUNCTION_ID) && !functionEnable(WORD_FUNCTION_ID)
        // With doc, ppt and word cached the result is false, and with doc and word but no ppt it
        // is still false. With doc missing it is true whatever ppt and word are.
        return f1 || f2
    }

    /**
     * Get the complete cached list result
     *
     * @return List
     */
    val functionList: List<FunctionResponseBean.FunctionListBean>
        get() = cachedFunctions

    /**
     * Rebuild the cached list from the latest local SharedPreferences
     */
    fun parseLastResult() {
        // Clearing first makes the cache mirror the current flags instead of piling up entries
        // from earlier calls.
        val preferences = PreferenceManager.getDefaultSharedPreferences(ContextGetter.context)
        cachedFunctions.clear()

        // The document conversion flags count as enabled when their keys are absent, so doc, ppt,
        // word and excel are available until a response turns them off.
        if (preferences.getBoolean(PREFERENCE_DOC_ENABLE, true)) {
            FunctionResponseBean.FunctionListBean().run {
                functionId = DOC_FUNCTION_ID
                cachedFunctions.add(this)
            }
        }
        if (preferences.getBoolean(PREFERENCE_PPT_ENABLE, true)) {
            FunctionResponseBean.FunctionListBean().run {
                functionId = PPT_FUNCTION_ID
                cachedFunctions.add(this)
            }
        }
        if (preferences.getBoolean(PREFERENCE_WORD_ENABLE, true)) {
            FunctionResponseBean.FunctionListBean().run {
                functionId = WORD_FUNCTION_ID
                cachedFunctions.add(this)
            }
        }
        if (preferences.getBoolean(PREFERENCE_EXCEL_ENABLE, true)) {
            FunctionResponseBean.FunctionListBean().run {
                functionId = EXCEL_FUNCTION_ID
                cachedFunctions.add(this)
            }
        }
        // AI repair counts as disabled when its key is absent, so it enters the cache only after a
        // response has stored true.
        if (preferences.getBoolean(PREFERENCE_AI_REPAIR_ENABLE, false)) {
            FunctionResponseBean.FunctionListBean().run {
                functionId = AI_REPAIR_FUNCTION_ID
                cachedFunctions.add(this)
            }
        }
    }

    /**
     * Set the final local cache result for each group.
     *
     * @param groupName The name of the request
     * @param result    The result list
     */
    fun saveResultAfterSwitchV1Response(groupName: String, result: List<FunctionResponseBean.FunctionListBean>) {
        val contextGetter = ContextGetter
        val preferences = PreferenceManager.getDefaultSharedPreferences(contextGetter.context)
        val editor = preferences.edit()
        // 写入结果前先清空旧结果
        if (null == groupName || groupName.equals(ENHANCE_TEXT_GROUPNAME_VALUE, ignoreCase = true)) {
            editor.putBoolean(PREFERENCE_DOC_ENABLE, false)
            editor.putBoolean(PREFERENCE_PPT_ENABLE, false)
            editor.putBoolean(PREFERENCE_WORD_ENABLE, false)
            editor.putBoolean(PREFERENCE_EXCEL_ENABLE, false)
        }
        if (null == groupName || groupName.equals(AI_REPAIR_GROUPNAME_VALUE, ignoreCase = true)) {
            editor.putBoolean(PREFERENCE_AI_REPAIR_ENABLE, false)
        }
        // apply updates the in-memory preferences at once, so the true values written through the
        // second editor override these false ones.
        editor.apply()

        val editorNew = PreferenceManager.getDefaultSharedPreferences(contextGetter.context).edit()
        // Each listed ID is set to true whatever the bean's own switch state, so presence in the
        // list is what enables a function. IDs other than these five are ignored.
        result.forEach {
           when (it.functionId) {
               DOC_FUNCTION_ID ->
                   editorNew.putBoolean(PREFERENCE_DOC_ENABLE, true)
               PPT_FUNCTION_ID ->
                   editorNew.putBoolean(PREFERENCE_PPT_ENABLE, true)
               WORD_FUNCTION_ID ->
                   editorNew.putBoolean(PREFERENCE_WORD_ENABLE, true)
               EXCEL_FUNCTION_ID ->
                   editorNew.putBoolean(PREFERENCE_EXCEL_ENABLE, true)
               AI_REPAIR_FUNCTION_ID ->
                   editorNew.putBoolean(PREFERENCE_AI_REPAIR_ENABLE, true)
            }
        }
        editorNew.apply()
    }

    /**
     * 设置 写入SharedPreferences cache
     *
     * @param groupName groupName
     * @param resultFunctionList 功能列表
     */
    fun saveResultAfterNewSwitchResponse(groupName: String, resultFunctionList: List<FunctionResponseBean.FunctionListBean>) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(ContextGetter.context)
        val editor = preferences.edit()
        // Here each bean's isSwitchEnable is stored as is and nothing is cleared first, so a
        // function left out of the list keeps its previous flag.
        resultFunctionList.forEach {
            // The first matching branch wins. The YUV and AI repair branches test whether the
            // received ID is a suffix of the constant, so "function_id" sets the YUV flag and
            // "2.0" sets the AI repair flag.
            when {
                AIIDPHOTO_FUNCTION_ID == it.functionId -> editor.putBoolean(PREFERENCE_AIIDPHOTO_ENABLE, it.isSwitchEnable)
                AIIDPHOTO_SOCIAL_SECURE_CARD_ID == it.functionId -> editor.putBoolean(PREFERENCE_AIIDPHOTO_SOCIAL_SECURE_CARD_ENABLE, it.isSwitchEnable)
                AIIDPHOTO_DRIVE_LICENSE_ID == it.functionId -> editor.putBoolean(PREFERENCE_AIIDPHOTO_DRIVE_LICENSE_ENABLE, it.isSwitchEnable)
                AI_FILTER_FUNCTION_ID == it.functionId -> editor.putBoolean(PREFERENCE_AI_FILTER_ENABLE, it.isSwitchEnable)
                YUV_FUNCTION_ID.endsWith(it.functionId) -> editor.putBoolean(PREFERENCE_YUV_ENABLE, it.isSwitchEnable)
                AI_REPAIR_FUNCTION_ID.endsWith(it.functionId) -> editor.putBoolean(PREFERENCE_AI_REPAIR_ENABLE, it.isSwitchEnable)
                VIDEO_EDITOR_JIANG_WEN_FILTER_ID == it.functionId -> editor.putBoolean(PREFERENCE_JIANGWEN_FILTER_ENABLE, it.isSwitchEnable)
                NEW_DATE_TAKEN_PARSE_ENABLE == it.functionId -> editor.putBoolean(PREFERENCE_NEW_DATE_TAKEN_PARSE_ENABLE, it.isSwitchEnable)
            }
        }

        // Of the flags written here, only AI repair is one that parseLastResult reads, so this
        // save can change the cache for that function alone.
        editor.apply()
    }

    private const val TAG = "FunctionSwitcherConfig"
}
