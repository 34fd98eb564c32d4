/*
 * Guards AI eliminate, adding an optional mode that tightens the support check, and using two
 * download flags instead of a single detect state. checkFunctionAvailable requires the base
 * feature flag, also requires the passer-by flag when mode is "autoEliminatePasserby", and then
 * rejects any detect state in blockedDetectStates. checkUserActionRequired refreshes both download
 * keys in one updateAIConfig call and reports that action is required while either flag stays
 * true. The size limits and the privacy rule match the other image guards.
 */
package com.oplus.gallery.business.open.guard

import android.util.Size
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.ext.minLen

/**
 * AI擦除功能的AIGCFuncGuard实现类。
 * @property size 当前待处理图片的尺寸。
 * @property enabled UI层面判断AI擦除功能是否可用。
 * @property mode 预留的AI擦除功能处理模式细化入参。
 *
 */
class AIEliminateFuncGuard(
    val size: Size,
    val enabled: Boolean,
    val mode: String? = null,
) : AIGCFuncGuard() {
    /**
     * 判断AI擦除功能在当前模式下是否可用。
     * @return 是否支持AI擦除功能。
     */
    override fun checkFunctionAvailable(): Boolean {
        val isSupportAIEliminate = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_eliminate")
        AiUnitUtils.logDebugWithFlag("[checkFunctionAvailable] aiEliminate support: ", isSupportAIEliminate,
            TAG, DOMAIN_BUSINESS)
        if (!isSupportAIEliminate) {
            return false
        }

        // 路人擦除模式需额外检查是否支持
        if (mode == "autoEliminatePasserby") {
            // Reached only for mode "autoEliminatePasserby"; a null or any other mode skips this
            // extra flag.
            val isSupportAIEliminatePasserby = ConfigAbilityWrapper.getBoolean("is_support_passers_eliminate")
            AiUnitUtils.logDebugWithFlag("[checkFunctionAvailable] aiPasserbyEliminate support: ",
                isSupportAIEliminatePasserby, TAG, DOMAIN_BUSINESS)
            if (!isSupportAIEliminatePasserby) return false
        }

        val aiEliminateDetectState = ConfigAbilityWrapper.getInt("ai_eliminate_detect_state")
        CommonUtils.logGDebug("[checkFunctionAvailable] aiEliminate detect state: ", aiEliminateDetectState,
            TAG, DOMAIN_BUSINESS)
        // Example: state 9 is in the set and returns false, so check() returns
        // FUNC_FEATURE_UNAVAILABLE; state 6 is not in the set and passes.
        return aiEliminateDetectState !in blockedDetectStates
    }

    /**
     * 检查是否拥有AI擦除的隐私权限
     * @return 是否拥有AI擦除的隐私权限
     */
    override fun checkPrivacyAuthority(): Boolean {
        return (ConfigAbilityWrapper.getBoolean("is_region_cn")
            || ConfigAbilityWrapper.getBoolean("is_authorize_access_ai_eliminate", false))
            && isPrivacyAuthorized("authorize_request_server_update_and_download")
            && ConfigAbilityWrapper.getBoolean("is_agree_ai_unit_privacy")
            && isNetworkPermissionAuth()
    }

    /**
     * @return 是否支持AI擦除功能的资源规格。
     */
    override fun checkResourceSupported(): Boolean = enabled &&
        size.minLen() >= MIN_WH_LIMIT && size.maxLen() <= 10800

    /**
     * @return AI擦除功能在当前机器上依赖的资源是否需要下载，若需要下载，执行必要的更新操作。
     */
    override fun checkUserActionRequired(): Boolean {
        val isNeedDownloadAiEliminate = ConfigAbilityWrapper.getBoolean("is_need_download_ai_eliminate")
        val isNeedDownloadPassersEliminate = ConfigAbilityWrapper.getBoolean("is_need_download_passerby_eliminate")
        GLog.d(TAG, DOMAIN_BUSINESS) {
            "[checkUserActionRequired] isNeedDownloadAiEliminate=$isNeedDownloadAiEliminate" +
                ", isNeedDownloadPassersEliminate=$isNeedDownloadPassersEliminate"
        }
        // Example: with the main flag false and the passer-by flag true, execution still goes on
        // to the refresh; only when both flags are false does it return early without refreshing.
        if (!isNeedDownloadAiEliminate && !isNeedDownloadPassersEliminate) {
            return false
        }

        // Both keys go to a single call, and the recheck below reads them again rather than
        // reusing the values read above.
        updateAIConfig("is_need_download_ai_eliminate", "is_need_download_passerby_eliminate")
        // recheck after update
        val isNeedDownloadAiEliminateV2 = ConfigAbilityWrapper.getBoolean("is_need_download_ai_eliminate")
        val isNeedDownloadPassersEliminateV2 = ConfigAbilityWrapper.getBoolean(
            "is_need_download_passerby_eliminate")
        GLog.d(TAG, DOMAIN_BUSINESS) {
            "[checkUserActionRequired] recheck after updateConfig." +
                " isNeedDownloadAiEliminate=$isNeedDownloadAiEliminateV2" +
                "isNeedDownloadPassersEliminate=$isNeedDownloadPassersEliminateV2"
        }

        // Either flag still being true after the refresh means a download is required, which
        // check() reports as FUNC_USER_ACTION_REQUIRED.
        return isNeedDownloadAiEliminateV2 || isNeedDownloadPassersEliminateV2
    }

    // 处于这些检测状态时AI擦除功能不可用
    private val blockedDetectStates by lazy {
        // Built on first access and then reused by every checkFunctionAvailable call on this
        // instance.
        setOf(12, 8, 9, 10)
    }

    private companion object {
        private const val TAG = "AIEliminateFuncGuard"

        /**
         * 支持的AI擦除功能最小边长阈值。
         */
        private const val MIN_WH_LIMIT = 256
    }
}
