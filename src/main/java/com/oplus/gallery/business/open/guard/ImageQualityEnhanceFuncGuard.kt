/*
 * Gates the image quality enhance feature with four checks: device support, privacy consent with
 * network permission, image size with resource availability, and whether a model download still
 * needs the user. Each check reads flags through ConfigAbilityWrapper, and only the download check
 * refreshes config before it decides.
 */
package com.oplus.gallery.business.open.guard

import android.util.Size

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.ext.minLen

class ImageQualityEnhanceFuncGuard(val imageSize: Size, val isResourceEnabled: Boolean) : AIGCFuncGuard() {

    override fun checkFunctionAvailable(): Boolean =
        ConfigAbilityWrapper.getBoolean("feature_is_support_image_quality_enhance") &&
            ConfigAbilityWrapper.getInt("image_quality_enhance_detect_state") != 12

    override fun checkPrivacyAuthority(): Boolean =
        (
            ConfigAbilityWrapper.getBoolean("is_region_cn") ||
                ConfigAbilityWrapper.getBoolean("is_authorize_access_image_quality_enhance", false)
            ) &&
            isPrivacyAuthorized("authorize_request_server_update_and_download") &&
            ConfigAbilityWrapper.getBoolean("is_agree_ai_unit_privacy") &&
            isNetworkPermissionAuth()

    override fun checkResourceSupported(): Boolean =
        isResourceEnabled && imageSize.minLen() > 256 && imageSize.maxLen() < 10800

    override fun checkUserActionRequired(): Boolean {
        val isNeedDownload = ConfigAbilityWrapper.getBoolean("is_need_download_image_quality_enhance")
        GLog.d(TAG, 3) { "[checkUserActionRequired] isNeedDownload=$isNeedDownload" }
        // A pending download is re-read after updateAIConfig, and the refreshed flag is what gets
        // returned.
        return if (isNeedDownload) {
            updateAIConfig("is_need_download_image_quality_enhance")
            val isNeedDownload = ConfigAbilityWrapper.getBoolean("is_need_download_image_quality_enhance")
            GLog.d(TAG, 3) { "[checkUserActionRequired] isNeedDownload after updateConfig=$isNeedDownload" }
            isNeedDownload
        } else {
            false
        }
    }

    companion object {
        private const val TAG = "ImageQualityEnhanceFuncGuard"
    }
}
