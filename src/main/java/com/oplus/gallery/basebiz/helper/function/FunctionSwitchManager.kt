/*
 * Routes network feature-switch requests and on/off checks to one owner object per switch group.
 * Checks go from preference key to group name to owner, while requests go straight from group name
 * to owner. Each owner keeps the results it fetched, so a check after a successful request reads
 * those instead of the local config value. A startup call fires requests for a fixed list of
 * groups on a background coroutine, but only when the open-network permission flag is on.
 */
package com.oplus.gallery.basebiz.helper.function

import com.oplus.gallery.basebiz.helper.function.FunctionSwitcherHelper.FunctionRequestListener
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.launch

/**
 * 功能开关管理器
 *
 * 负责网络功能开关的请求、状态查询和启用检查
 */
object FunctionSwitchManager {
    private const val TAG = "FunctionSwitchManager"

    // 开关Owner映射表
    private val owners: MutableMap<String, INetFunctionSwitchOwner> = mutableMapOf(
        // AIID照片编辑（多个开关）
        "AiIDPhoto" to MultipleNetSwitchesOwner(
            "AiIDPhotoSwitchOwner",
            "pref_aiidphoto_enable",
            "pref_drivelicense_enable",
            "pref_socialsecurecard_enable"
        ),

        // VideoEditor（多个开关）
        "VideoEditor" to MultipleNetSwitchesOwner(
            "VideoEditorSwitchOwner",
            "pref_jiangwen_filter_enable"
        ),

        // 单个开关
        "AiFilter" to SingleNetSwitchOwner(
            "AiFilterSwitchOwner",
            "pref_ai_filter_enable"
        ),
        "yuv_group_name_value" to SingleNetSwitchOwner(
            "preference_yuv_enable",
            "pref_yuv_enable"
        ),
        "AiRepair" to SingleNetSwitchOwner(
            "AiRepairSwitchOwner",
            "pref_ai_repair_enable"
        ),

        // MediaSync
        "media_sync" to SingleNetSwitchOwner(
            "MediaSyncSwitchOwner",
            "pref_new_date_taken_parse_enable"
        )
    )

    // SpKey到GroupName的映射表
    private val groupNameBySpKey = mutableMapOf(
        "pref_aiidphoto_enable" to "AiIDPhoto",
        "pref_drivelicense_enable" to "AiIDPhoto",
        "pref_socialsecurecard_enable" to "AiIDPhoto",
        "pref_ai_filter_enable" to "AiFilter",
        "pref_yuv_enable" to "yuv_group_name_value",
        "pref_ai_repair_enable" to "AiRepair",
        "pref_jiangwen_filter_enable" to "VideoEditor",
        "pref_new_date_taken_parse_enable" to "media_sync"
    )

    /**
     * 请求功能开关状态
     * @param groupName 开关组名
     * @param needRefresh 是否强制刷新（默认false，使用缓存）
     * @param callback 结果回调
     */
    fun requestSwitchStatusForGroup(groupName: String?, callback: FunctionRequestListener?, needRefresh: Boolean = false) {
        // The literal string "Null" is replaced by the all-groups value only in the name handed to
        // the owner; the owner lookup below still uses groupName as given.
        val realGroupName = if ("Null" == groupName) {
            FunctionSwitcherConfig.ALL_GROUPNAME_VALUE
        } else {
            groupName
        }

        GLog.d(TAG, "[requestSwitchStatus]:realGroupName->" + realGroupName)
        // If no owner is registered for the name, including a null name, nothing is requested and
        // the callback is never called.
        getOwner(groupName)?.requestSwitchStatus(realGroupName, callback, needRefresh = needRefresh)
    }

    /**
     * 根据组名查找对应的Owner
     * @param groupName 开关组名
     * @return Owner实例，不存在则返回null
     */
    private fun getOwner(groupName: String?): INetFunctionSwitchOwner? {
        // Each owner is a single shared instance per group, so the results it caches are seen by
        // every later request and check for that group.
        val owner = owners[groupName]
        GLog.d(TAG, "[getOwner]: groupName->" + groupName + ",owner empty?-> " + (owner == null))
        return owner
    }

    /**
     * 检查偏好开关是否打开
     * @param spKey 开关 键
     * @return 如果打开，返回true；否则，返回false
     */
    fun isSwitchEnable(spKey: String): Boolean {
        // A key missing from the table falls back to an empty group name, which has no owner, so
        // the method returns false.
        val groupName = groupNameBySpKey[spKey] ?: ""
        GLog.d(TAG, "[getGroupName]:spKey->" + spKey + ",groupName->" + groupName)
        // A multi-key owner answers for this particular key, while a single-key owner ignores it
        // and reports its own key.
        return getOwner(groupName)?.isSwitchEnable(spKey) ?: false
    }


    /**
     * 申请功能开关
     * 在后台协程中发起各功能组的开关请求，无网络权限时不请求
     */
    fun submitRequestFunctionSwitch() {
        AppScope.launch {
            // The flag is read inside the coroutine, so it reflects the permission when the
            // coroutine runs rather than when this method was called.
            if (!NetworkPermissionManager.isUseOpenNetwork) {
                GLog.d(TAG, "requestFunctionSwitch, No Network Permissions")
            } else {
                // These requests pass no callback and keep needRefresh false, so a group whose
                // owner already holds results makes no new request.
                requestSwitchStatusForGroup("AiRepair", null)
                requestSwitchStatusForGroup("AiFilter", null)
                requestSwitchStatusForGroup("AiIDPhoto", null)
                requestSwitchStatusForGroup("yuv_group_name_value", null)
                requestSwitchStatusForGroup("OCloudSync", null)
                requestSwitchStatusForGroup("media_sync", null)
            }
        }
    }

}
