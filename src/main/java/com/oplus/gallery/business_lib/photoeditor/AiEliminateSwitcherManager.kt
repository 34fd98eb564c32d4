/*
 * Reads the interactive-segmentation cloud flag for AI elimination on every call, with no caching,
 * and logs the raw value.
 */
package com.oplus.gallery.business_lib.photoeditor

import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog

class AiEliminateSwitcherManager {
    // 获取智能消除交互能力是否支持的云开关，true为支持，false为不支持
    fun isInteractiveSegmentSupport(): Boolean {
        val configResult = CloudParamConfig.getDefaultGroupValue("module_ai_eliminate",
            "boolean_is_interactive_segment_support") as? Boolean
        GLog.d(TAG, "[isInteractiveSegmentSupport] isCloudSupport:$configResult")
        // A missing or non-Boolean cloud value becomes null after the safe cast, and the feature
        // then counts as supported.
        return configResult ?: true
    }

    companion object {
        private const val TAG = "AiEliminateSwitcherManager"
    }
}
