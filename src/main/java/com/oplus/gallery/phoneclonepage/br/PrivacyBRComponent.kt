/*
 * Saves and restores the gallery's privacy consent state during phone clone. backup reads each
 * consent flag, the privacy statement versions, the policy-alert preference and media-access
 * setting into a PrivacyData, writes it as JSON to a file through the plugin, and reports the
 * result to UserAssetsTrackHelper. restore reads that JSON back and hands it to restoreConfig.
 * restoreConfig applies values only when is_region_cn is true and the privacy statement versions
 * match. Each privacy ability is fetched from the GalleryApplication and closed by `use` after its
 * block.
 */
package com.oplus.gallery.phoneclonepage.br

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication

/**
 * 隐私权限类
 */
class PrivacyBRComponent : IBaseBRComponent {

    override fun getBackupInfo(): BRComponentInfo {
        return super.getBackupInfo()
    }

    /**
     * Returns the file write result. A missing ability leaves every consent flag null and both
     * versions at -1. The policy-alert and media-access values are still recorded.
     */
    override fun backup(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val data = PrivacyData()
        (context.applicationContext as? GalleryApplication)?.getAppAbility(
            IPrivacyAuthorizingAbility::class.java)?.use {
            data.codeDefinitionPrivacyStatementVersion = it.getCurrentPrivacyVersion()
            data.userAgreePrivacyStatementVersion = it.getUserAgreePrivacyVersion()
            data.authorizeRequestServerUpdateAndDownload = it.isPrivacyAuthorized("authorize_request_server_update_and_download")
            data.authorizeLocationResolve = it.isPrivacyAuthorized("authorize_location_resolve")
            data.authorizeAiRepair = it.isPrivacyAuthorized("authorize_ai_repair")
            data.authorizeAiIdPhoto = it.isPrivacyAuthorized("authorize_ai_id_photo")
            data.authorizeGetUsualLocation = it.isPrivacyAuthorized("authorize_get_usual_location")
            data.authorizeShareAlbum = it.isPrivacyAuthorized("authorize_share_album")
            data.authorizeEnhanceText = it.isPrivacyAuthorized("authorize_enhance_text")
            data.authorizeTextCcrService = it.isPrivacyAuthorized("authorize_text_ocr_service")
            data.authorizeFaceScan = it.isPrivacyAuthorized("authorize_face_scan")
            data.authorizeGalleryMap = it.isPrivacyAuthorized("authorize_gallery_map")
            data.authorizeCloudSync = it.isPrivacyAuthorized("authorize_cloud_sync")
        }
        // When no value is stored, this reads as true.
        data.privacyPolicyAlertShouldShow = SPUtils.getBoolean(context, "privacy_policy_alert",
            "privacy_policy_alert_should_show", true)
        data.authorizeAccessMedia = ConfigAbilityWrapper.getBoolean("authorize_access_media", false, false)
        val prefs = JsonUtil.toJson(data)
        GLog.d(
            TAG, 3
        ) { "backup: $prefs" }
        // The same JSON string is both written and tracked, so the tracked payload matches the
        // file contents.
        val writeResult = BRFileHelper.writeToFile(
            plugin.getFileDescriptor(rootPath + BR_PRIVACY_FILE),
            prefs.toString()
        )
        UserAssetsTrackHelper.trackPhoneClone(
            TAG, writeResult, 0, prefs.toString(),
        )
        return writeResult
    }

    override fun getRecoveryInfo(rootPath: String, plugin: AbstractPlugin): BRComponentInfo {
        return super.getRecoveryInfo(rootPath, plugin)
    }

    /**
     * Always returns true, even when the file is unreadable or restoreConfig throws. Failures show
     * up only in the log and tracking.
     */
    override fun restore(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val configStr = BRFileHelper.readFromFileDescriptor(
            plugin.getFileDescriptor(rootPath + BR_PRIVACY_FILE)
        )
        // A null read skips restoring entirely and leaves the current device settings untouched.
        configStr?.let {
            try {
                restoreConfig(context, it)
            } catch (e: Throwable) {
                GLog.e(TAG, e) { "restore: err $it" }
            }
        }
        return true
    }

    override fun onCancel() {
    }

    /**
     * Order matters here. The region check comes first, then parsing, then media access, then the
     * version gate, then the remaining fields. A version mismatch therefore stops everything after
     * media access, but the media-access change has already been applied.
     */
    private fun restoreConfig(context: Context, configStr: String) {
        // Off this region the method returns before parsing, so nothing in the backup is applied.
        if (!ConfigAbilityWrapper.getBoolean("is_region_cn", false)) {
            GLog.d(
                TAG, 3,
                "For export,do not move permissions."
            )
            UserAssetsTrackHelper.trackPhoneClone(
                TAG, false, 1, "case is export return"
            )
            return
        }
        // A parse failure is caught and logged, which leaves data null so the null branch below
        // handles it.
        var data: PrivacyData? = null
        try {
            data = JsonUtil.fromJson(configStr, PrivacyData::class.java)
        } catch (e: Throwable) {
            GLog.e(TAG, e) { "restoreConfig: err $configStr" }
        }
        if (data == null) {
            GLog.w(TAG, 3) { "restoreConfig: data is null $configStr" }
            UserAssetsTrackHelper.trackPhoneClone(
                TAG, false, 1, "data is null"
            )
            return
        }
        // Only a non-null saved value that differs from the current setting is pushed. Example:
        // saved true, current false, so authorizeAccessMedia(true) is called. Saved null makes no
        // call.
        data.authorizeAccessMedia?.takeIf {
            it != ConfigAbilityWrapper.getBoolean("authorize_access_media", false, true)
        }?.let {
            (context.applicationContext as? GalleryApplication)?.getAppAbility(
                ISettingsAbility::class.java)?.authorizeAccessMedia(it)
        }
        (context.applicationContext as?
            GalleryApplication)?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
            // Example: the backup holds 3 and this device reports 4, so restoreConfig returns here
            // and no further flags change. If the ability is unavailable, this check is skipped.
            if (data.codeDefinitionPrivacyStatementVersion != it.getCurrentPrivacyVersion()) {
                GLog.d(
                    TAG, 3,
                    "The version number of the privacy policy of the new and old mobile phones is inconsistent,do not move."
                )
                return
            }
        }
        // Writes the alert preference only when it differs from the stored value, using true as
        // the default when nothing is stored.
        data.privacyPolicyAlertShouldShow?.let {
            if (it != SPUtils.getBoolean(
                    context, "privacy_policy_alert", "privacy_policy_alert_should_show",
                    true,
                )
            ) {
                SPUtils.setBoolean(context, "privacy_policy_alert", "privacy_policy_alert_should_show", it)
            }
        }
        // The agreed version is set without comparing it to the current one. A value missing from
        // the JSON stays -1 rather than null, so it is still written.
        data.userAgreePrivacyStatementVersion?.let {
            (context.applicationContext as?
                GalleryApplication)?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use { ability ->
                ability.setUserAgreePrivacyVersion(it)
            }
        }
        // Each call hands one flag to applyPrivacyAuthorization. The key passed must be the same
        // string that backup used to read that flag.
        applyPrivacyAuthorization(
            context, data.authorizeRequestServerUpdateAndDownload,
            "authorize_request_server_update_and_download"
        )
        applyPrivacyAuthorization(
            context, data.authorizeLocationResolve,
            "authorize_location_resolve"
        )
        applyPrivacyAuthorization(
            context, data.authorizeAiRepair,
            "authorize_ai_repair"
        )
        applyPrivacyAuthorization(
            context, data.authorizeAiIdPhoto,
            "authorize_ai_id_photo"
        )
        applyPrivacyAuthorization(
            context, data.authorizeGetUsualLocation,
            "authorize_get_usual_location"
        )
        applyPrivacyAuthorization(
            context, data.authorizeShareAlbum,
            "authorize_share_album"
        )
        applyPrivacyAuthorization(
            context, data.authorizeEnhanceText,
            "authorize_enhance_text"
        )
        applyPrivacyAuthorization(
            context, data.authorizeTextCcrService,
            "authorize_text_ocr_service"
        )
        applyPrivacyAuthorization(
            context, data.authorizeFaceScan,
            "authorize_face_scan"
        )
        applyPrivacyAuthorization(
            context, data.authorizeGalleryMap,
            "authorize_gallery_map"
        )
        applyPrivacyAuthorization(
            context, data.authorizeCloudSync,
            "authorize_cloud_sync"
        )
        // Only a true value triggers these extra steps. A false or null value does not reverse
        // them.
        if (data.authorizeCloudSync == true) {
            NetworkPermissionManager.setUseOpenNetwork(true)
            context.contentResolver.notifyChange(CTAHelper.getNetWorkPermissionNotifyUri(), null)
            GeoCacheService.scheduleJob(context)
        }
        GLog.d(TAG, 3, "restoreConfig $configStr")
        UserAssetsTrackHelper.trackPhoneClone(
            TAG, true, 1, configStr
        )
    }

    /**
     * Makes the stored authorization for key match authorize, calling the ability only when the
     * two differ. Example: saved false and currently true leads to
     * cancelPrivacyAuthorization(key).
     */
    private fun applyPrivacyAuthorization(context: Context, authorize: Boolean?, key: String) {
        // A null flag means the value was absent from the backup, so the current state is left as
        // it is.
        authorize ?: return
        (context.applicationContext as?
            GalleryApplication)?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
            if (authorize != it.isPrivacyAuthorized(key)) {
                if (authorize) {
                    it.authorizePrivacy(key)
                } else {
                    it.cancelPrivacyAuthorization(key)
                }
            }
        }
    }

    /**
     * The JSON shape shared by backup and restore. Every field is nullable so that a flag missing
     * from the file can be told apart from an explicit false.
     */
    class PrivacyData {
        @SerializedName("privacyPolicyAlertShouldShow")
        var privacyPolicyAlertShouldShow: Boolean? = null

        @SerializedName("authorizeRequestServerUpdateAndDownload")
        var authorizeRequestServerUpdateAndDownload: Boolean? = null

        @SerializedName("authorizeLocationResolve")
        var authorizeLocationResolve: Boolean? = null

        @SerializedName("authorizeAiRepair")
        var authorizeAiRepair: Boolean? = null

        @SerializedName("authorizeAiIdPhoto")
        var authorizeAiIdPhoto: Boolean? = null

        @SerializedName("authorizeGetUsualLocation")
        var authorizeGetUsualLocation: Boolean? = null

        @SerializedName("authorizeShareAlbum")
        var authorizeShareAlbum: Boolean? = null

        @SerializedName("authorizeEnhanceText")
        var authorizeEnhanceText: Boolean? = null

        @SerializedName("authorizeTextCcrService")
        var authorizeTextCcrService: Boolean? = null

        @SerializedName("authorizeFaceScan")
        var authorizeFaceScan: Boolean? = null

        @SerializedName("authorizeGalleryMap")
        var authorizeGalleryMap: Boolean? = null

        @SerializedName("authorizeCloudSync")
        var authorizeCloudSync: Boolean? = null

        @SerializedName("authorizeAccessMedia")
        var authorizeAccessMedia: Boolean? = null

        /**
         * Keeps its default of -1 when the field is absent from the JSON, because Gson keeps the
         * no-arg constructor's initial values.
         */
        @SerializedName("codeDefinitionPrivacyStatementVersion")
        var codeDefinitionPrivacyStatementVersion: Int? = -1

        @SerializedName("userAgreePrivacyStatementVersion")
        var userAgreePrivacyStatementVersion: Int? = -1
    }

    companion object {
        const val TAG = "PrivacyBRComponent"
        /**
         * This is appended to rootPath to get the plugin file descriptor for both backup and
         * restore, so both sides must use the same path.
         */
        const val BR_PRIVACY_FILE = "/Gallery/Privacy/config"
    }
}
