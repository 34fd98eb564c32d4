/*
 * Guards the group photo entry using PhotoViewModel menu state instead of image size. A repairType
 * of "closeEyesRepair" switches support to the expression flag and enables the real network check.
 * For every other repairType, including null, the network check always passes and support comes
 * from menuControl.supportGroupPhoto. Login is always treated as satisfied, and the need for a
 * download is read from config without any refresh.
 */
package com.oplus.gallery.business.open.guard

import com.oplus.aiunit.toolkits.AISettings
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 美人连拍的AIGCFuncGuard实现类，基于PhotoViewModel执行前置检查。
 * @property photoVM 用于获取菜单状态的PhotoViewModel。
 * @property repairType 修复类型。
 *
 */
class GroupPhotoFuncGuard(
    val photoVM: PhotoViewModel,
    val repairType: String? = null,
) : AIGCFuncGuard() {
    /**
     * 判断AI美人连拍功能在当前修复类型下是否可用。
     * @return 是否支持AI美人连拍功能。
     */
    override fun checkFunctionAvailable(): Boolean {
        return when (repairType) {
            "closeEyesRepair" -> {
                ConfigAbilityWrapper.getBoolean("feature_is_support_expression_opt")
            }
            else -> {
                photoVM.menuControl.supportGroupPhoto
            }
        }
    }
    /**
     * 网络不可用是否可以继续
     * @return 网络是否可用。
     */
    override fun checkNetworkAvailable(): Boolean {
        // Only "closeEyesRepair" consults NetworkMonitor; every other repairType passes, so
        // check() never returns FUNC_NETWORK_NOT_AVAILABLE for those types.
        return when (repairType) {
            "closeEyesRepair" -> {
                super.checkNetworkAvailable()
            }
            else ->true
        }
    }

    /**
     * @return 是否拥有AI美人连拍的隐私权限
     */
    override fun checkPrivacyAuthority(): Boolean {
        // Uses no region or feature-specific flag; AISettings privacy, the server privacy item and
        // network permission must all hold.
        return AISettings.isPrivacyAvailable(ContextGetter.context)
            && isPrivacyAuthorized("authorize_request_server_update_and_download")
            && isNetworkPermissionAuth()
    }

    /**
     * @return 是否支持美人连拍功能的资源规格。
     */
    override fun checkResourceSupported(): Boolean {
        // 通过菜单项是否可用且可见来判断
        val state = photoVM.menuControl.photoMenu.value?.menuItemStates?.get(R.id.action_group_photo)
        // A null state fails with the 204 log below, whether there is no menu value yet or no
        // entry for action_group_photo; a present entry must be both enabled and visible.
        if (state != null) {
            if (state.isEnabled && state.isVisible) {
                return true
            }
            GLog.w(TAG, DOMAIN_BUSINESS) { "[enterGroupPhotoPage] 200 menu item not enabled or visible, enter failed." }
            return false
        }
        GLog.w(TAG, DOMAIN_BUSINESS) { "[enterGroupPhotoPage] 204 not supported resource." }
        return false
    }

    /**
     * @return AI美人连拍功能在当前机器上依赖的资源是否需要下载。
     */
    override fun checkUserActionRequired(): Boolean {
        val contains = ConfigAbilityWrapper.contains("ai_group_photo_detect_state")
        val isNeedDownload = ConfigAbilityWrapper.getBoolean("is_need_download_ai_group_photo")
        GLog.d(
            TAG, DOMAIN_BUSINESS,
            CommonUtils.concatBooleans(
                "[checkUserActionRequired] isDetectAvailable=",
                contains,
                ", isNeedDownload=",
                isNeedDownload
            )
        )
        // A missing detect-state key alone requires action. Example: if the key is absent, this
        // returns true even when the download flag is false.
        return !contains || isNeedDownload
    }

    /**
     * 美人连拍无需额外登录.
     */
    override fun checkUserLogin(): Boolean {
        // Always true, so check() never returns FUNC_USER_NOT_LOGIN for this guard.
        return true
    }

    private companion object {
        private const val TAG = "GroupPhotoFuncGuard"
    }
}
