/*
 * Keeps the user's privacy consents as booleans in multi-process shared preferences, one key per
 * entry of NORMAL_PRIVACY_KEYS and SPECIAL_PRIVACY_KEYS. The agreed statement version is kept
 * through the config setter ability. That ability is null until onLoad, and onUnload closes and
 * clears it, so version values depend on load order. Single-key grant and cancel act only on
 * listed keys. Bulk grant covers normal keys only, while bulk cancel covers both lists. Event
 * reporting is passed on to PrivacyTrackHelper.
 */
package com.oplus.gallery.framework.abilities.authorizing

import android.content.Context
import android.database.ContentObserver
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility

/**
 * 隐私授权管理器实现类。
 */
internal class PrivacyAuthorizingAbilityImpl : AbsAppAbility(), IPrivacyAuthorizingAbility {

    /**
     * Exposed through domainInstance as the IPrivacyAuthorizingAbility view of this object.
     */
    private val selfInstance: IPrivacyAuthorizingAbility = this

    /**
     * Null before onLoad and after onUnload; then the version getters fall back to -1 and the
     * version setters do nothing.
     */
    private var configSetterAbility: IConfigSetterAbility? = null
    
    /** 获取当前隐私声明版本号。*/
    override fun getCurrentPrivacyVersion(): Int = 1303

    /**
     * 用户同意的隐私声明版本号。
     */
    override fun getUserAgreePrivacyVersion(): Int? = configSetterAbility?.getIntConfig(PRIVACY_STATEMENT_VERSION, -1) ?: -1

    /**
     * 隐私声明是否更新。
     */
    override fun isPrivacyStatementVersionUpdated(): Boolean? = (configSetterAbility?.getIntConfig(PRIVACY_STATEMENT_VERSION, -1) ?: -1) < currentPrivacyVersion


    /**
     * 是否有任何隐私授权。
     */
    override fun hasAnyPrivacyAuthorized(): Boolean? {
        // Every key of both lists is read; the result is true if any stored flag is true, e.g.
        // only authorize_face_scan granted still gives true.
        val hasPrivacyAuthorized: List<Boolean?> = NORMAL_PRIVACY_KEYS
            .map { isPrivacyAuthorized(it) } + SPECIAL_PRIVACY_KEYS.map { isPrivacyAuthorized(it) }
        return hasPrivacyAuthorized.any { it == true }
    }

    /**
     * 是否已重新确认过授权。
     */
    override fun isAuthorizationReconfirmed(): Boolean =
        MultiProcessSpUtil.getBoolean(AUTHORIZATION_RECONFIRMED, true)

    /**
     * Stored beside the consents; isAuthorizationReconfirmed reads true when this was never saved.
     */
    override fun setAuthorizationReconfirmed(isReconfirmed: Boolean) {
        MultiProcessSpUtil.save(AUTHORIZATION_RECONFIRMED, isReconfirmed)
    }

    /**
     * 授权所有普通隐私协议。
     */
    override fun authorizeAllNormalPrivacy() {
        // Special keys such as authorize_face_scan are left untouched and must be granted one at a
        // time through authorizePrivacy.
        NORMAL_PRIVACY_KEYS.forEach { privacyType -> MultiProcessSpUtil.save(privacyType, true) }
    }

    /**
     * Read with false as the default, so a key that was never saved counts as not authorized.
     */
    override fun isPrivacyAuthorized(privacyType: String): Boolean? {
        return MultiProcessSpUtil.getBoolean(privacyType, false)
    }

    /**
     * 授权单个隐私协议。
     * 这个方法只处理普通和特殊协议。
     *
     * @param privacyType 隐私类型
     */
    override fun authorizePrivacy(privacyType: String) {
        // Unlisted keys are not stored, but the agree event below is still tracked for them.
        if (privacyType in NORMAL_PRIVACY_KEYS || privacyType in SPECIAL_PRIVACY_KEYS) {
            MultiProcessSpUtil.save(privacyType, true)
        }
        PrivacyTrackHelper.trackFunctionIndividualAgree(privacyType)
    }

    /**
     * 取消所有隐私授权。
     */
    override fun cancelAllPrivacyAuthorizations() {
        // 按分类取消授权
        NORMAL_PRIVACY_KEYS.forEach { privacyType -> MultiProcessSpUtil.save(privacyType, false) }
        // Unlike authorizeAllNormalPrivacy, cancelling also clears the special keys.
        SPECIAL_PRIVACY_KEYS.forEach { privacyType -> MultiProcessSpUtil.save(privacyType, false) }
    }

    /**
     * 取消单个隐私协议授权。
     * 这个方法只处理普通和特殊协议。
     *
     * @param privacyType 隐私类型
     */
    override fun cancelPrivacyAuthorization(privacyType: String) {
        // An unlisted type leaves storage unchanged.
        if (privacyType in NORMAL_PRIVACY_KEYS || privacyType in SPECIAL_PRIVACY_KEYS) {
            MultiProcessSpUtil.save(privacyType, false)
        }
    }

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        // Kept until onUnload; every version read and write goes through it.
        configSetterAbility = abilityBus.requireAbility(IConfigSetterAbility::class.java)
    }

    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        // Closed before the reference is dropped; later version calls then see null.
        configSetterAbility?.close()
        configSetterAbility = null
    }

    /**
     * Stores any given version, unlike updatePrivacyStatementVersion, which always stores
     * currentPrivacyVersion.
     */
    override fun setUserAgreePrivacyVersion(privacyVersion: Int) {
        configSetterAbility?.setIntConfig(PRIVACY_STATEMENT_VERSION, privacyVersion)
    }

    /**
     * 注册隐私授权状态变化的观察者。
     *
     * @param context 上下文
     * @param privacyType 隐私类型
     * @param observer 内容观察者
     */
    override fun registerPrivacyObserver(
        context: Context,
        privacyType: String,
        observer: ContentObserver
    ) {
        // Watches a single key, registered with the boolean type tag that matches how consents are
        // saved.
        MultiProcessSpUtil.registerSPObserver(context, privacyType, "boolean", observer)
    }

    /**
     * 反注册隐私授权状态变化的观察者。
     *
     * @param context 上下文
     * @param observer 内容观察者
     */
    override fun unregisterPrivacyObserver(context: Context, observer: ContentObserver) {
        MultiProcessSpUtil.unregisterSPObserver(context, observer)
    }

    /**
     * 上报事件：点击用户通知的同意并使用按钮 - 同意全部协议。
     */
    override fun trackUserNoticeAgreeAll() {
        PrivacyTrackHelper.trackUserNoticeAgreeAll()
    }

    /**
     * 上报事件：点击用户通知的同意并使用按钮 - 仅同意基础协议。
     */
    override fun trackUserNoticeAgreeBase() {
        PrivacyTrackHelper.trackUserNoticeAgreeBase()
    }

    /**
     * 上报事件：点击用户通知更新的同意并使用按钮 - 同意全部协议。
     */
    override fun trackUserNoticeUpdateAgreeAll() {
        PrivacyTrackHelper.trackUserNoticeUpdateAgreeAll()
    }

    /**
     * 上报事件：点击用户通知更新的同意并使用按钮 - 仅同意基础协议。
     */
    override fun trackUserNoticeUpdateAgreeBase() {
        PrivacyTrackHelper.trackUserNoticeUpdateAgreeBase()
    }

    /**
     * 更新隐私声明版本号为当前版本。
     */
    override fun updatePrivacyStatementVersion() {
        // Afterwards isPrivacyStatementVersionUpdated returns false, because stored equals current
        // and the check is a strict less-than; an unset value of -1 gives true until then.
        configSetterAbility?.setIntConfig(PRIVACY_STATEMENT_VERSION, currentPrivacyVersion)
    }

    override val domainInstance get() = selfInstance

    /**
     * Nothing is released here; configSetterAbility is closed in onUnload.
     */
    override fun close() = Unit

    companion object {
        /**
         * Config key for the agreed version; when unset, it reads as -1, which compares as older
         * than the current version.
         */
        private const val PRIVACY_STATEMENT_VERSION = "privacy_statement_version"

        /**
         * Preference key, separate from the consent keys, so bulk grant and cancel never change
         * it.
         */
        private const val AUTHORIZATION_RECONFIRMED = "authorization_reconfirmed"

        /** 普通隐私协议列表。*/
        val NORMAL_PRIVACY_KEYS = listOf(
            "authorize_request_server_update_and_download",
            "authorize_location_resolve",
            "authorize_ai_repair",
            "authorize_ai_id_photo",
            "authorize_get_usual_location",
            "authorize_share_album",
            "authorize_enhance_text",
            "authorize_text_ocr_service",
            "authorize_cloud_sync",
            "authorize_aihd",
            "authorize_ai_graffiti"
        )

        /** 特殊隐私协议列表。*/
        val SPECIAL_PRIVACY_KEYS = listOf(
            "authorize_face_scan",
            "authorize_gallery_map"
        )
    }
}
