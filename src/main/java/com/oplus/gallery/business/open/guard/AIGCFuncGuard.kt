/*
 * Defines the shared pre-check pipeline for AIGC features: subclasses supply the support,
 * resource, privacy and download checks, and the base adds login, network and shared helpers.
 * check() runs the checks in a fixed order and maps the first failure to a code from 201 to 206,
 * or returns 0 when all pass. That order matters, because later checks, including the config
 * refresh behind the @WorkerThread updateAIConfig, run only once earlier ones succeed. The helpers
 * fetch app abilities from GalleryApplication and close them with use after each call.
 */
package com.oplus.gallery.business.open.guard

import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.SellModeLoginCheckLog
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 *  签权管理工具。
 *  针对AIGC业务功能的前置检查规则定制。
 */
abstract class AIGCFuncGuard {
    /**
     * 检查是否支持当前功能。
     * @return 是否支持当前功能。
     */
    abstract fun checkFunctionAvailable(): Boolean

    /**
     * 检查是否支持当前业务使用的资源。产品方面（适用地区、资源规格等）的因素。
     * @return 是否支持当前业务使用的资源。
     */
    abstract fun checkResourceSupported(): Boolean

    /**
     * 检查服务端的隐私状态是否用户授权。
     * @return 隐私是否授权。
     */
    abstract fun checkPrivacyAuthority(): Boolean

    /**
     * 检查当前业务涉及的本地资源是否需要用户下载。
     * 用户就地点击确认下载。
     *
     * @return 是否需要用户下载资源。
     */
    abstract fun checkUserActionRequired(): Boolean

    /**
     * 检查当前业务是否需要用户登录。
     * @return 用户是否登录。
     */
    open fun checkUserLogin(): Boolean {
        // 卖场模式下视为已登录
        val isSellMode = ConfigAbilityWrapper.getBoolean("feature_is_sell_mode")
        if (isSellMode) {
            GLog.d(TAG, DOMAIN_BUSINESS, SellModeLoginCheckLog(isSellMode))
        }
        // In sell mode, cloud login is never queried; otherwise the result is whatever
        // cloudSyncDM.isLogin() reports.
        return isSellMode || ApiDmManager.cloudSyncDM.isLogin()
    }

    /**
     * 判断是否拥有网络权限
     */
    fun isNetworkPermissionAuth() = NetworkPermissionManager.isUseOpenNetwork

    /**
     * 检查服务端的隐私状态是否用户授权
     * @param key 隐私项。
     * @return 隐私是否授权。
     */
    fun isPrivacyAuthorized(key: String): Boolean {
        val galleryApplication = ContextGetter.context.applicationContext as? GalleryApplication
        val privacyAbility = galleryApplication?.getAppAbility(
            IPrivacyAuthorizingAbility::class.java)
        // use closes the ability after the single query; a context that is not a
        // GalleryApplication, or a missing ability, yields false.
        return privacyAbility?.use { ability ->
            ability.isPrivacyAuthorized(key)
        } ?: false
    }

    /**
     * 网络检查。
     * @return 网络是否可用。
     */
    open fun checkNetworkAvailable(): Boolean = NetworkMonitor.isNetworkValidated()

    /**
     * 执行前置检查，返回异常类型。
     * @return Int 异常类型；0 表示成功。
     */
    internal fun check(): Int =
        when {
            // The order decides which code wins. Example: if privacy is granted but the network is
            // down, this returns 202 without reading feature, size or download state.
            !checkPrivacyAuthority() -> FUNC_PRIVACY_NOT_AUTH
            !checkNetworkAvailable() -> FUNC_NETWORK_NOT_AVAILABLE
            !checkFunctionAvailable() -> FUNC_FEATURE_UNAVAILABLE
            !checkResourceSupported() -> FUNC_RESOURCE_NOT_SUPPORTED
            !checkUserLogin() -> FUNC_USER_NOT_LOGIN
            // Unlike the checks above, a true result here is the failure, since it means the user
            // must act before the feature runs.
            checkUserActionRequired() -> FUNC_USER_ACTION_REQUIRED
            else -> 0
        }

    /**
     * 更新AI配置。
     */
    @WorkerThread
    internal fun updateAIConfig(vararg configIds: String) {
        val galleryApplication = ContextGetter.context.applicationContext as? GalleryApplication
        val ability = galleryApplication?.getAppAbility(ISettingsAbility::class.java)
        // If the context is not a GalleryApplication or the ability is missing, nothing is
        // refreshed and no error is raised, so the caller's recheck reads whatever the config
        // already holds.
        ability?.use { settingsAbility ->
            settingsAbility.updateBlockingConfig(ContextGetter.context, *configIds)
        }
    }

    companion object {
        private const val TAG = "AIGCFuncGuard"

        /**
         * 日志输出所用的域。
         */
        internal const val DOMAIN_BUSINESS = 3

        /**
         * 前置检查返回的异常类型。
         */
        const val FUNC_PRIVACY_NOT_AUTH = 201
        const val FUNC_NETWORK_NOT_AVAILABLE = 202
        const val FUNC_FEATURE_UNAVAILABLE = 203
        const val FUNC_RESOURCE_NOT_SUPPORTED = 204
        const val FUNC_USER_NOT_LOGIN = 205
        const val FUNC_USER_ACTION_REQUIRED = 206
    }
}
