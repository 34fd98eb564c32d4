/*
 * Guards the AI dereflection entry with the same structure as the deblur guard, but with its own
 * keys: "feature_is_support_ai_dereflection" and "ai_repair_de_reflection_detect_state" for
 * support and download state, and "is_authorize_access_ai_de_reflection" for non-CN privacy. Its
 * checks only matter through check(), which stops at the first failure. So checkUserActionRequired
 * and its config refresh run only after privacy, network, support, size and login all pass.
 */
package com.oplus.gallery.business.open.guard

import android.util.Size
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.ext.minLen

/**
 * AI去反光功能的AIGCFuncGuard实现类。
 * @property size 当前待处理图片的尺寸。
 * @property enabled UI层面判断AI去反光功能是否可用。
 *
 */
class AIDereflectFuncGuard(
    val size: Size,
    val enabled: Boolean,
) : AIGCFuncGuard() {
    /**
     * @return 是否支持AI去反光功能。
     */
    override fun checkFunctionAvailable(): Boolean {
        val isSupportAIDereflection = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_dereflection")
        AiUnitUtils.logDebugWithFlag("[checkFunctionAvailable] aiDereflection support: ", isSupportAIDereflection,
            TAG, DOMAIN_BUSINESS)
        if (!isSupportAIDereflection) {
            return false
        }

        val aiReflectionDetectState = ConfigAbilityWrapper.getInt("ai_repair_de_reflection_detect_state")
        CommonUtils.logGDebug("[checkFunctionAvailable] aiDereflection detect state: ", aiReflectionDetectState,
            TAG, DOMAIN_BUSINESS)
        // This read happens before any refresh in the same check() pass, so a state that
        // updateAIConfig changes later is not seen by this check.
        return aiReflectionDetectState != 12
    }

    /**
     * 检查是否拥有AI去反光的隐私权限
     * @return 是否拥有AI去反光的隐私权限
     */
    override fun checkPrivacyAuthority(): Boolean {
        // Either the region flag or the feature flag opens this gate, and the remaining three
        // conditions must all hold. Short-circuiting skips isPrivacyAuthorized and the network
        // permission read when both flags in the first group are false.
        return (ConfigAbilityWrapper.getBoolean("is_region_cn")
            || ConfigAbilityWrapper.getBoolean("is_authorize_access_ai_de_reflection", false))
            && isPrivacyAuthorized("authorize_request_server_update_and_download")
            && ConfigAbilityWrapper.getBoolean("is_agree_ai_unit_privacy")
            && isNetworkPermissionAuth()
    }

    /**
     * @return 是否支持AI去反光功能的资源规格。
     */
    override fun checkResourceSupported(): Boolean = enabled &&
        size.minLen() >= MIN_WH_LIMIT && size.maxLen() <= 10800

    /**
     * @return AI去反光功能在当前机器上依赖的资源是否需要下载，若需要下载，执行必要的更新操作。
     */
    override fun checkUserActionRequired(): Boolean {
        val aiDereflectionDetectState = ConfigAbilityWrapper.getInt("ai_repair_de_reflection_detect_state")
        CommonUtils.logGDebug("[checkUserActionRequired] aiDereflection detect state: ", aiDereflectionDetectState,
            TAG, DOMAIN_BUSINESS)
        // Only state 6 triggers the blocking refresh below; any other state reports that no action
        // is needed and leaves the config untouched.
        if (aiDereflectionDetectState != 6) {
            return false
        }

        // update ai config
        updateAIConfig("ai_repair_de_reflection_detect_state")
        // recheck after update
        val nextDetectState = ConfigAbilityWrapper.getInt("ai_repair_de_reflection_detect_state")
        CommonUtils.logGDebug("[checkUserActionRequired] aiDereflection detect after updateConfig. state: ",
            nextDetectState, TAG, DOMAIN_BUSINESS)
        return nextDetectState == 6
    }

    private companion object {
        private const val TAG = "AIDereflectFuncGuard"

        /**
         * 支持的AI去反光功能最小边长阈值。
         */
        private const val MIN_WH_LIMIT = 256
    }
}
