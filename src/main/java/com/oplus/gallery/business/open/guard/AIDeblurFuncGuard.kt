/*
 * Decides whether AI deblur may run by implementing the four abstract checks that
 * AIGCFuncGuard.check() calls in order. Feature support and privacy come from ConfigAbilityWrapper
 * flags plus the base privacy and network helpers. Resource support needs the enabled flag, a
 * minLen() of at least 256 and a maxLen() of at most 10800. The key
 * "ai_repair_de_blur_detect_state" is read twice: once to block the function, and again to decide
 * whether a config refresh and a download prompt are needed.
 */
package com.oplus.gallery.business.open.guard

import android.util.Size
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.ext.minLen

/**
 * AI去模糊功能的AIGCFuncGuard实现类。
 * @property size 当前待处理图片的尺寸。
 * @property enabled UI层面判断AI去模糊功能是否可用。
 *
 */
class AIDeblurFuncGuard(
    val size: Size,
    val enabled: Boolean,
) : AIGCFuncGuard() {
    /**
     * @return 是否支持AI去模糊功能。
     */
    override fun checkFunctionAvailable(): Boolean {
        val isSupportAIDeBlur = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_deblur")
        AiUnitUtils.logDebugWithFlag("[checkFunctionAvailable] aiDeblur support: ", isSupportAIDeBlur,
            TAG, DOMAIN_BUSINESS)
        if (!isSupportAIDeBlur) {
            return false
        }

        val aiDeBlurDetectState = ConfigAbilityWrapper.getInt("ai_repair_de_blur_detect_state")
        CommonUtils.logGDebug("[checkFunctionAvailable] aiDeblur detect state: ", aiDeBlurDetectState, TAG,
            DOMAIN_BUSINESS)
        // Only state 12 blocks the function; every other value passes here, including 6, which
        // checkUserActionRequired handles later.
        return aiDeBlurDetectState != 12
    }

    /**
     * @return 是否拥有AI去模糊的隐私权限
     */
    override fun checkPrivacyAuthority(): Boolean {
         return (ConfigAbilityWrapper.getBoolean("is_region_cn")
            || ConfigAbilityWrapper.getBoolean("is_authorize_access_ai_de_blur", false))
            && isPrivacyAuthorized("authorize_request_server_update_and_download")
            && ConfigAbilityWrapper.getBoolean("is_agree_ai_unit_privacy")
            && isNetworkPermissionAuth()
    }

    /**
     * @return 是否支持的AI去模糊功能的资源规格。
     */
    override fun checkResourceSupported(): Boolean = enabled &&
        size.minLen() >= MIN_WH_LIMIT && size.maxLen() <= 10800

    /**
     * @return AI去模糊功能在当前机器上依赖的资源是否需要下载，若需要下载，执行必要的更新操作。
     */
    override fun checkUserActionRequired(): Boolean {
        val aiDeBlurDetectState = ConfigAbilityWrapper.getInt("ai_repair_de_blur_detect_state")
        CommonUtils.logGDebug("[checkUserActionRequired] aiDeblur detect state: ", aiDeBlurDetectState,
            TAG, DOMAIN_BUSINESS)
        if (aiDeBlurDetectState != 6) {
            return false
        }

        // Example: if the state is 6 before the refresh and anything else after it, this returns
        // false, so check() can return 0; if the state is still 6, this returns true, which
        // check() maps to FUNC_USER_ACTION_REQUIRED.
        updateAIConfig("ai_repair_de_blur_detect_state")
        // recheck after update
        val nextDetectState = ConfigAbilityWrapper.getInt("ai_repair_de_blur_detect_state")
        CommonUtils.logGDebug("[checkUserActionRequired] aiDeblur detect after updateConfig. state: ",
            nextDetectState, TAG, DOMAIN_BUSINESS)
        return nextDetectState == 6
    }

    private companion object {
        private const val TAG = "AIDeblurFuncGuard"

        /**
         * 支持的AI去模糊功能最小短边阈值。
         */
        private const val MIN_WH_LIMIT = 256
    }
}
