/*
 * Copies the gallery's user settings from the old phone to the new one during phone clone, using
 * one JSON file. backup reads each switch into a SettingsData, serializes it with JsonUtil and
 * writes it through the plugin's file descriptor at rootPath + BR_SETTING_FILE. restore reads the
 * same path and hands the text to restoreConfig, which parses it and applies each field that is
 * not null. A field left null at backup time, because the feature was unsupported or the user was
 * not logged in, is skipped on restore, so the new phone keeps its own value. Companion functions
 * restore the photo sort order and the order-guide flag separately.
 */
package com.oplus.gallery.phoneclonepage.br

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.business_lib.helper.HDRVideoTransformHelper
import com.oplus.gallery.business_lib.helper.HeifHelper
import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper
import com.oplus.gallery.business_lib.helper.VideoAutoPlayHelper
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.business_lib.model.data.config.PhotoOrder
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 备份旧手机设置项到新手机中
 */
class SettingsBRComponent : IBaseBRComponent {

    /**
     * Gson shape of the backup file. Every field is nullable, so a key missing from the JSON comes
     * back as null and restoreConfig skips it. The SerializedName strings are the keys on disk, so
     * changing one breaks reading existing backups. hdrImageSwitchStatus is stored under
     * "localHdrSwitchStatus". versionCode starts at -1 and backup overwrites it, but restoreConfig
     * never reads it.
     */
    class SettingsData {
        @SerializedName("netWorkSwitchStatus")
        var netWorkSwitchStatus: Boolean? = null

        @SerializedName("locationInfoEraseSwitchStatus")
        var locationInfoEraseSwitchStatus: Boolean? = null

        @SerializedName("shotInfoEraseSwitchStatus")
        var shotInfoEraseSwitchStatus: Boolean? = null

        @SerializedName("heifConvertSwitchStatus")
        var heifConvertSwitchStatus: Boolean? = null

        @SerializedName("hdrConvertSwitchStatus")
        var hdrConvertSwitchStatus: Boolean? = null

        @SerializedName("videoAutoSwitchStatus")
        var videoAutoSwitchStatus: Boolean? = null

        @SerializedName("cardCaseSwitchStatus")
        var cardCaseSwitchStatus: Boolean? = null

        @SerializedName("localHdrSwitchStatus")
        var hdrImageSwitchStatus: Boolean? = null

        @SerializedName("accountUserId")
        var accountUserId: String? = null

        @SerializedName("isAlbumSyncSwitchOpen")
        var isAlbumSyncSwitchOpen: Boolean? = null

        @SerializedName("isGprsSyncEnable")
        var isGprsSyncEnable: Boolean? = null

        @SerializedName("isUploadBigFileAllowed")
        var isUploadBigFileAllowed: Boolean? = null

        @SerializedName("isSlimmingEnable")
        var isSlimmingEnable: Boolean? = null

        @SerializedName("isSharedAlbumSwitchOpen")
        var isSharedAlbumSwitchOpen: Boolean? = null

        @SerializedName("isShowSafeBoxAlbum")
        var isShowSafeBoxAlbum: Boolean? = null

        @SerializedName("isSeniorPicked")
        var isSeniorPicked: Boolean? = null

        @SerializedName("versionCode")
        var versionCode: Int? = -1
    }

    /**
     * Has no body: backup and restore each run in one synchronous pass and keep no state between
     * calls.
     */
    override fun onCancel() {
    }

    /**
     * Returns the result of writeToFile. The same result and JSON are sent to trackPhoneClone with
     * type 0; restoreConfig uses type 1 for restores.
     */
    override fun backup(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        val settingData =
            SettingsData().apply {
                // Always recorded, whether true or false, so restore always applies the network
                // choice.
                netWorkSwitchStatus = NetworkPermissionManager.isUseOpenNetwork
                // Both erase prefs default to false when never set, so the new phone gets an
                // explicit false rather than a skipped null.
                locationInfoEraseSwitchStatus =
                    ComponentPrefUtils.getBooleanPref(
                        ContextGetter.context,
                        "pref_security_share_send_erase_location",
                        false
                    )
                shotInfoEraseSwitchStatus =
                    ComponentPrefUtils.getBooleanPref(
                        ContextGetter.context,
                        "pref_security_share_send_erase_take_photo",
                        false
                    )
                // Recorded only when this device supports HEIF conversion. Otherwise the field
                // stays null and restore leaves the new phone's value alone.
                if (HeifHelper.isHeifConvertEnable) {
                    heifConvertSwitchStatus =
                        HeifHelper.isPrefHeifConvertEnable
                }

                if (FeatureUtils.isSupportHdrTransform()) {
                    hdrConvertSwitchStatus = HDRVideoTransformHelper.checkEnableTransform()
                }
                videoAutoSwitchStatus = VideoAutoPlayHelper.isVideoAutoPlay()
                // Stored only as true. When card case is off or unsupported the field stays null,
                // so restore can turn the switch on but never off.
                if (FeatureUtils.isSupportCardCase() && CardCaseUtils.isTurnOnCardCaseSwitch(ContextGetter.context)) {
                    cardCaseSwitchStatus = true
                }
                if (ConfigAbilityWrapper.getBoolean(
                        "feature_is_support_local_hdr"
                    )
                ) {
                    hdrImageSwitchStatus =
                        ConfigAbilityWrapper.getBoolean("local_hdr_switch")
                }

                // Account fields are filled only when logged in. On restore, accountUserId must
                // match the new phone's logged-in account before any of these are used.
                // isUploadBigFileAllowed is set to true here and is never read by restoreConfig.
                val cloudSyncDM = ApiDmManager.getCloudSyncDM()
                GLog.d(TAG, 3, "getBackConfig, old phone isLogin:${cloudSyncDM.isLogin()}")
                if (cloudSyncDM.isLogin()) {
                    accountUserId = cloudSyncDM.getAccountUserId()
                    isAlbumSyncSwitchOpen = cloudSyncDM.isAlbumSyncSwitchOpen()
                    isGprsSyncEnable = cloudSyncDM.allowMobileDataSync()
                    isSlimmingEnable = cloudSyncDM.isSlimmingEnable()
                    isSharedAlbumSwitchOpen = ApiDmManager.getSharedSyncDM().isSharedAlbumSwitchOpen()
                    isUploadBigFileAllowed = true
                }

                /* 受保护的照片显示开关
                 */
                if (ConfigAbilityWrapper.contains("show_safe_box_album")) {
                    GLog.d(TAG, 3, "getBackConfig, old phone has show_sage_box_album")
                    // Recorded only when the config already holds the key, so a phone that never
                    // set it backs up null instead of a default.
                    isShowSafeBoxAlbum =
                        ConfigAbilityWrapper.getBoolean(
                            "show_safe_box_album",
                            true,
                            true
                        )
                }
                // Senior-picked state is backed up only when the feature flag is true; it stays
                // null otherwise.
                if (ConfigAbilityWrapper.getBoolean(
                        "feature_is_support_senior_picked",
                        false,
                        false
                    )
                ) {
                    isSeniorPicked =
                        ConfigAbilityWrapper.getBoolean(
                            "show_senior_picked",
                            true,
                            true
                        )
                }
                versionCode = BACKUP_VERSION_CODE
            }
        val json = JsonUtil.toJson(settingData).toString()
        // The target is rootPath followed by "/Gallery/Settings/config". For example, rootPath
        // "/data/br" gives "/data/br/Gallery/Settings/config"; restore must build the same path.
        val isSuc = BRFileHelper.writeToFile(plugin.getFileDescriptor(rootPath + BR_SETTING_FILE), json)
        UserAssetsTrackHelper.trackPhoneClone(TAG, isSuc, 0, json)
        return isSuc
    }

    @Suppress("TooGenericExceptionCaught")
    override fun restore(context: Context, rootPath: String, plugin: AbstractPlugin): Boolean {
        // A null result means nothing could be read. In that case no setting is touched, and the
        // method still returns true.
        val json = BRFileHelper.readFromFileDescriptor(plugin.getFileDescriptor(rootPath + BR_SETTING_FILE))
        if (json != null) {
            // Any Throwable from restoreConfig, including one thrown partway through applying
            // fields, is logged and swallowed. Settings applied before the failure remain, and the
            // clone step is never reported as failed.
            try {
                restoreConfig(context, json)
            } catch (e: Throwable) {
                GLog.e(TAG, e) { "restore: err $json" }
            }
        }
        return true
    }

    @Suppress("TooGenericExceptionCaught")
    fun restoreConfig(context: Context, json: String) {
        // A parse failure becomes null, and the method falls through to the warning branch at the
        // end.
        val settingsData: SettingsData? = try {
            JsonUtil.fromJson(json, SettingsData::class.java)
        } catch (t: Throwable) {
            GLog.e(TAG, t) { "restoreConfig: err $json" }
            null
        }
        if (settingsData != null) {

            val isUseOpenNetwork = settingsData.netWorkSwitchStatus
            isUseOpenNetwork?.let {
                // 如果旧机设置为不允许使用网络,强制关闭CTA
                if (!it) {
                    // Sets the CTA history flag only when it is not already set, and only when the
                    // old phone refused network use.
                    if (!CTAHelper.isHasShowCTAHistory()) {
                        CTAHelper.setHasShowCTAHistory(true)
                    }
                }
                NetworkPermissionManager.setUseOpenNetwork(it)
                // Only when network use is allowed: observers of the network-permission URI are
                // notified, and the GeoCacheService job is scheduled.
                if (it) {
                    ContextGetter.context.contentResolver.notifyChange(CTAHelper.getNetWorkPermissionNotifyUri(), null)
                    GeoCacheService.scheduleJob(ContextGetter.context)
                }
            }
            settingsData.locationInfoEraseSwitchStatus?.let {
                // 新手机恢复分享时地址信息开关
                ComponentPrefUtils.setBooleanPref(
                    ContextGetter.context,
                    "pref_security_share_send_erase_location",
                    it
                )
            }
            settingsData.shotInfoEraseSwitchStatus?.let {
                // 新手机恢复分享时拍摄信息开关
                ComponentPrefUtils.setBooleanPref(
                    ContextGetter.context,
                    "pref_security_share_send_erase_take_photo",
                    it
                )
            }

            // Writes the value to the multi-process store under use_enable_heif_convert and also
            // to HeifHelper's property. If the new phone lacks HEIF conversion support, both
            // writes are skipped even when the old phone had the switch on.
            settingsData.heifConvertSwitchStatus?.let {
                if (HeifHelper.isHeifConvertEnable) {
                    MultiProcessSpUtil.save("use_enable_heif_convert", it)
                    HeifHelper.isPrefHeifConvertEnable = it
                }
            }

            settingsData.hdrConvertSwitchStatus?.let {
                if (FeatureUtils.isSupportHdrTransform()) {
                    HDRVideoTransformHelper.setHdrConvertFunctionStatus(it)
                }
            }
            settingsData.videoAutoSwitchStatus?.let {
                VideoAutoPlayHelper.setVideoAutoPlay(it)
            }
            // Three outcomes. Card case unsupported: log and skip. Value true and the switch
            // already on: nothing to do. Value true and the switch off: turn it on. A false value
            // changes nothing.
            settingsData.cardCaseSwitchStatus?.let {
                if (!FeatureUtils.isSupportCardCase()) {
                    GLog.w(TAG, 3, "restoreConfig, is not SupportCardCase")
                    return@let
                }
                if (it) {
                    if (CardCaseUtils.isTurnOnCardCaseSwitch(ContextGetter.context)) {
                        return@let
                    }
                    CardCaseUtils.setCardCaseSwitchState(ContextGetter.context, it)
                }
            }
            // The ability comes from the application object and is closed by use after the single
            // call. If the context is not a GalleryApplication or the ability is null, the setting
            // is silently skipped.
            settingsData.hdrImageSwitchStatus?.let {
                if (ConfigAbilityWrapper.getBoolean(
                        "feature_is_support_local_hdr"
                    )
                ) {
                    (ContextGetter.context.applicationContext as? GalleryApplication)
                        ?.getAppAbility(ISettingsAbility::class.java)?.use { ability ->
                            ability.setHdrImageSwitchEnable(it)
                        }
                }
            }
            settingsData.isShowSafeBoxAlbum?.let {
                (context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(ISettingsAbility::class.java)?.use { ability ->
                        ability.setSafeBoxAlbumShowEnable(it)
                    }
            }
            // Account settings apply only when the new phone is logged in to the same user. For
            // example, a backup from user "A" restored on a phone logged in as "B" only logs a
            // message and applies none of them.
            settingsData.accountUserId?.let { accountUserId ->
                val cloudSyncDM = ApiDmManager.getCloudSyncDM()
                if (cloudSyncDM.isLogin() && cloudSyncDM.getAccountUserId() == accountUserId) {
                    // The shared-album switch is applied before the cloud-service check, so it is
                    // restored even when the new phone does not support cloud sync.
                    settingsData.isSharedAlbumSwitchOpen?.let {
                        ApiDmManager.getSharedSyncDM().setSharedAlbumSwitchDirectly(it)
                    }
                    if (!ApiDmManager.getCloudSyncDM().isSupportCloudService()) {
                        GLog.d(
                            TAG,
                            3,
                            "restoreDataAboutAccount, new phone not support cloudSync."
                        )
                    } else {
                        settingsData.isAlbumSyncSwitchOpen?.let {
                            // A false or null album-sync value leaves every cloud sync setting on
                            // the new phone untouched, including mobile data and slimming.
                            if (it == false) { // 旧手机未开启相册同步开关，新手机不做任何操作
                                GLog.d(
                                    TAG,
                                    3,
                                    "restoreDataAboutAccount, old phone not open album sync switch"
                                )
                            } else {
                                // If the old phone recorded the mobile-data choice, only that
                                // choice is copied and the album-sync switch is not touched. If it
                                // is missing, album sync is switched on directly when the new
                                // phone has it off. For example, old values albumSync=true and
                                // gprs=false give setAllowMobileDataSync(false) and no album-sync
                                // change.
                                if (settingsData.isGprsSyncEnable != null) {
                                    // 新手机还原GPRS同步开关以旧手机为准
                                    settingsData.isGprsSyncEnable!!.let {
                                        if (it) {
                                            cloudSyncDM.setAllowMobileDataSync(true)
                                        } else {
                                            cloudSyncDM.setAllowMobileDataSync(false)
                                        }
                                    }
                                } else {
                                    if (!cloudSyncDM.isAlbumSyncEnable()) {
                                        GLog.d(
                                            TAG,
                                            3,
                                            "restoreDataAboutAccount, new phone not open album sync switch"
                                        )
                                        cloudSyncDM.setAlbumSyncSwitchDirectly(true)
                                    }
                                }
                                // Optimize-space is applied whenever the old album-sync value was
                                // true, in either branch above.
                                settingsData.isSlimmingEnable?.let {
                                    cloudSyncDM.setOptimizeSpace(it)
                                }
                            }
                        }
                    }
                } else {
                    GLog.d(
                        TAG,
                        3,
                        "restoreDataAboutAccount, new phone not login or accountUserId is not equals."
                    )
                }
            }
            settingsData.isSeniorPicked?.let {
                (context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(ISettingsAbility::class.java)?.use { ability ->
                        ability.setShowSeniorPickedEnable(it)
                    }
            }

            // Reported as a success with type 1 only after parsing succeeded and every field was
            // applied without throwing. A throw skips this line and ends in restore's catch.
            UserAssetsTrackHelper.trackPhoneClone(TAG, true, 1, json)
        } else {
            GLog.w(TAG, 3) { "restoreConfig: data is null $json" }
        }
    }

    companion object {
        const val TAG = "SettingsBRComponent"

        /**
         * 恢复后的排序规则
         */
        const val TAG_SETTING_SORT = "setting_sort"
        /**
         * A relative suffix; backup and restore both append it to the plugin's rootPath.
         */
        const val BR_SETTING_FILE = "/Gallery/Settings/config"

        // 相册设置项备份的版本
        const val BACKUP_VERSION_CODE = 1

        /**
         * A null order means the backup had no sort setting. 0 is then passed, but restoreSort
         * only logs it in that branch.
         */
        @JvmStatic
        fun settingsSortConfig(restoreOrder: Int?) {
            if (restoreOrder == null) {
                restoreSort(0, false)
            } else {
                restoreSort(restoreOrder, true)
            }
        }

        @JvmStatic
        fun getSettingsSortInt(): Int {
            return if (ApiDmManager.getSettingDM().isPositiveOrder()) PhotoOrder.ASC.value() else PhotoOrder.DESC.value()
        }

        @JvmStatic
        private fun restoreSort(orderInt: Int, existBackConfig: Boolean) {
            GLog.d(TAG, 3, "restoreSort. sortOrder=$orderInt, existBackConfig=$existBackConfig")
            // With a backed-up order, the order is written to pref_photo_order and the order guide
            // is switched off.
            if (existBackConfig) {
                ComponentPrefUtils.setIntPref(ContextGetter.context, "pref_photo_order", orderInt)
                ComponentPrefUtils.setBooleanPref(
                    ContextGetter.context,
                    "pref_photo_order_guide_should_show",
                    false
                )
            } else {
                // Without a backed-up order, the guide flag copies
                // privacy_policy_alert_should_show, which counts as true when that key is unset.
                // The saved sort order is left unchanged.
                if (SPUtils.getBoolean(
                        ContextGetter.context,
                        "privacy_policy_alert",
                        "privacy_policy_alert_should_show",
                        true
                    )
                ) {
                    GLog.d(TAG, 3, "restoreSort. enable order guide.")
                    ComponentPrefUtils.setBooleanPref(
                        ContextGetter.context,
                        "pref_photo_order_guide_should_show",
                        true
                    )
                } else {
                    ComponentPrefUtils.setBooleanPref(
                        ContextGetter.context,
                        "pref_photo_order_guide_should_show",
                        false
                    )
                }
            }
        }
    }
}
