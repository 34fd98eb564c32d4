/*
 * Persists gallery settings as typed key/value config entries through an IConfigSetterAbility
 * taken from the ability bus. onLoad obtains the setter and onUnload closes and clears it; the
 * write methods are meant to be called between those two. Most methods turn one call into one
 * typed write under a fixed key, a caller-supplied key, or a key chosen from a flag. A few combine
 * reads with writes (the notification counter and the AI-function ban tracking), delegate to
 * BlockingConfigWriter, or query AISettings before writing. While the setter is null, the
 * safe-call chains skip every config access, so writes are silently dropped.
 */
package com.oplus.gallery.framework.abilities.config

import android.content.Context

import com.oplus.aiunit.toolkits.AISettings
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.configWriter.BlockingConfigWriter
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils

import java.util.Date
import java.util.Locale

/**
 * 配置单元写能力实现
 *
 * <br/><b>ClassName:</b> SettingsAbilityImpl
 */
class SettingsAbilityImpl : AbsAppAbility(), ISettingsAbility {

    /**
     * Null until onLoad and reset to null in onUnload; every method reaches it through ?., so a
     * call outside that window writes nothing and reads fall back to their defaults.
     */
    private var configSetter: IConfigSetterAbility? = null

    /**
     * Returns this object, so the bus hands this same instance out as the ISettingsAbility domain.
     */
    override val domainInstance: ISettingsAbility = this

    override fun agreeUserAgreement(agree: Boolean) {
        // Each toggle below is a single boolean write; passing false stores false rather than
        // deleting the key.
        configSetter?.setBooleanConfig("is_agree_user_agreement", agree)
    }

    override fun authorizeAccessAIGroupPhoto(authorize: Boolean) {
        configSetter?.setBooleanConfig("is_authorize_access_ai_group_photo", authorize)
    }

    override fun authorizeAccessAiEliminate(authorize: Boolean) {
        configSetter?.setBooleanConfig("is_authorize_access_ai_eliminate", authorize)
    }

    override fun authorizeAccessAihd(authorize: Boolean) {
        configSetter?.setBooleanConfig("is_authorize_access_aihd", authorize)
    }

    override fun authorizeAccessAutoMosaicDownload(authorize: Boolean) {
        configSetter?.setBooleanConfig("is_authorize_access_auto_mosaic", authorize)
    }

    override fun authorizeAccessMedia(authorize: Boolean) {
        configSetter?.setBooleanConfig("authorize_access_media", authorize)
    }

    /**
     * The caller chooses the key and the value is fixed at true, so this method can grant export
     * privacy but never withdraw it.
     */
    override fun authorizeExportPrivacy(funcConfigId: String) {
        configSetter?.setBooleanConfig(funcConfigId, true)
    }

    override fun clearGCloudSyncToken() {
        // Deletes the "g_token" entry through a one-element batch delete, which removes the key
        // written by setGCloudSyncToken instead of overwriting it with another value.
        configSetter?.deleteConfigBatch(setOf("g_token"))
    }

    override fun close() {
        // Delegates to the interface's default close; it does not touch configSetter, which is
        // closed only in onUnload.
        ISettingsAbility.DefaultImpls.close(this)
    }

    override fun increaseRequestNotificationPermissionCount() {
        // Reads the stored count, falling back to 0 when the key is absent or the setter is null.
        // Example: a stored 3 is written back as 4, and a missing key is written as 1.
        var count = configSetter?.getIntConfig("request_notification_permission_count_for_recycle", 0) ?: 0
        configSetter?.setIntConfig("request_notification_permission_count_for_recycle", ++count)
    }

    override fun markAIEliminateIntroductionUsed() {
        // The first_using_* flags store true while a first-use prompt is still pending, so
        // "marking used" writes false; the same pattern recurs in the mark*Used and
        // mark*Introduced methods below.
        configSetter?.setBooleanConfig("first_using_ai_eliminate_introduction", false)
    }

    override fun markAIFuncBanTime(item: SensitiveFuncBanItem) {
        // Returns early only when the region flag reads exactly false; a null result does not
        // return here, and with a null setter the run block below is skipped anyway.
        if (configSetter?.getBooleanConfig("is_region_cn") == false) {
            return
        }

        configSetter?.run {
            // A missing refusal time defaults to 0L, which the next check treats as "never
            // refused" and never resets from.
            val lastRefuseDay = getLongConfig(item.refuseTimeConfigId, 0L) ?: 0L
            // Resets the counter once the current time has passed the end of the day of the last
            // refusal, so the count covers refusals within a single day. Example: last refusal
            // yesterday afternoon, call this morning: the time is past yesterday's day end, so the
            // count goes to 0 and then becomes 1.
            if (System.currentTimeMillis() > TimeUtils.getDayEndTime(lastRefuseDay) && lastRefuseDay != 0L) {
                setIntConfig(item.refuseCountConfigId, 0)
            }
            // Re-reads the count after the possible reset, increments it, stores it, and records
            // this refusal's time as the new last-refusal timestamp.
            var refuseCount = getIntConfig(item.refuseCountConfigId, 0) ?: 0
            setIntConfig(item.refuseCountConfigId, ++refuseCount)
            setLongConfig(item.refuseTimeConfigId, System.currentTimeMillis())

            // Only the exact counts 50, 100 and 150 produce a ban end time (now plus 600,000 ms,
            // 3,600,000 ms or 604,800,000 ms). Every other count writes 0L. Example: the 50th
            // refusal stores now + 10 minutes, and the 51st stores 0.
            val bannedTime = when (refuseCount) {
                50 -> System.currentTimeMillis() + TEN_MINUTES
                100 -> System.currentTimeMillis() + ONE_HOUR
                150 -> System.currentTimeMillis() + ONE_WEEK
                else -> 0L
            }
            setLongConfig(item.bannedTimeConfigId, bannedTime)
        }
    }

    override fun markAIFuncIntroductionUsed(configId: String) {
        // Uses the caller's key directly; false records that the introduction for that AI function
        // has been shown.
        configSetter?.setBooleanConfig(configId, false)
    }

    override fun markAiGraffitiUsed() {
        configSetter?.setBooleanConfig("is_first_use_ai_graffiti", false)
    }

    override fun markAihdIntroduced() {
        configSetter?.setBooleanConfig("first_using_aihd_introduce", false)
    }

    override fun markAihdUsed() {
        configSetter?.setBooleanConfig("first_using_aihd", false)
    }

    override fun markBeautyUpgradeTime(time: Long) {
        // Stores the time exactly as the caller passes it, unlike markCloudConfigOperationTime
        // below, which stamps the current system time itself.
        configSetter?.setLongConfig("beauty_upgrade_dialog_show_time", time)
    }

    override fun markBorderUsed() {
        configSetter?.setBooleanConfig("first_using_border", false)
    }

    override fun markCloudConfigOperationTime() {
        // Wall-clock milliseconds from System.currentTimeMillis, so a later comparison against
        // this value is affected by changes to the device clock.
        configSetter?.setLongConfig("key_cloud_operation_time", System.currentTimeMillis())
    }

    override fun markColorWatermarkUsed() {
        configSetter?.setBooleanConfig("first_using_color_watermark", false)
    }

    override fun markEliminateAllPasserbyUsed() {
        configSetter?.setBooleanConfig("is_eliminate_all_passerby_used", true)
    }

    override fun markEliminateBannedTime(time: Long) {
        // Stores the caller's timestamp under the key "eliminate_banned_count".
        configSetter?.setLongConfig("eliminate_banned_count", time)
    }

    override fun markEliminateRefuseCount(count: Int) {
        configSetter?.setIntConfig("eliminate_refuse_count", count)
    }

    override fun markEliminateRefuseTime(time: Long) {
        configSetter?.setLongConfig("eliminate_refuse_time", time)
    }

    override fun markExportVideoUsed() {
        configSetter?.setBooleanConfig("first_using_export_video", false)
    }

    override fun markGAccountName(accountName: String?) {
        // The account name is nullable and is handed to setStringConfig unchanged, null included.
        configSetter?.setStringConfig("google_photos_account_name", accountName)
    }

    override fun markGroupPhotoIntroduced() {
        configSetter?.setBooleanConfig("first_using_group_photo_introduce", false)
    }

    override fun markGroupPhotoUsed() {
        configSetter?.setBooleanConfig("first_using_group_photo", false)
    }

    override fun markHadConnected() {
        configSetter?.setBooleanConfig("google_photos_had_connected", true)
    }

    override fun markHasLongClickedOLivePhoto() {
        configSetter?.setBooleanConfig("has_long_clicked_Olive_photo", true)
    }

    override fun markHasShownOliveGuidePanel(has: Boolean) {
        configSetter?.setBooleanConfig("has_shown_olive_guide_panel", has)
    }

    override fun markHdrImageCompareUsed() {
        configSetter?.setBooleanConfig("first_using_local_hdr_compare", false)
    }

    override fun markIgnoreTimeForPay() {
        // Both ignore-time markers below record the moment of the call, not a caller-supplied
        // time.
        configSetter?.setLongConfig("key_ignore_time_for_pay", System.currentTimeMillis())
    }

    override fun markIgnoreTimeForSW() {
        configSetter?.setLongConfig("key_ignore_time_for_sw", System.currentTimeMillis())
    }

    override fun markIgnoreTimes(key: String, value: String?) {
        // Both the key and the nullable value come from the caller, so this can write any string
        // entry.
        configSetter?.setStringConfig(key, value)
    }

    override fun markImageQualityEnhanceFirstUse(firstUse: Boolean) {
        configSetter?.setBooleanConfig("first_using_image_quality_enhance", firstUse)
    }

    override fun markNoMoreRemindLoseOliveAndHdrDialog() {
        // Sets two flags at once: the same lose-Olive flag that markNoMoreRemindLoseOliveDialog
        // writes, and the photo-edit flag that setNoMoreRemindInPhotoEdit also controls.
        configSetter?.setBooleanConfig("no_more_remind_with_lose_olive_dialog", true)
        configSetter?.setBooleanConfig("no_more_remind_in_photo_edit", true)
    }

    override fun markNoMoreRemindLoseOliveAndHdrDialogEnterSubEdit() {
        configSetter?.setBooleanConfig("no_more_remind_when_edit_olive_group_photo_enter_sub_edit", true)
    }

    override fun markNoMoreRemindLoseOliveDialog() {
        configSetter?.setBooleanConfig("no_more_remind_with_lose_olive_dialog", true)
    }

    override fun markNoMoreRemindLoseOliveDialogEnterSubEdit() {
        configSetter?.setBooleanConfig("no_more_remind_with_lose_olive_dialog_enter_sub_edit", true)
    }

    override fun markNoMoreRemindWhenSaveOliveGroupPhoto() {
        configSetter?.setBooleanConfig("no_more_remind_when_edit_olive_group_photo", true)
    }

    override fun markOlivePhotoUsed() {
        configSetter?.setBooleanConfig("first_using_olive_photo", false)
    }

    override fun markPasserbyEliminateIntroductionUsed() {
        configSetter?.setBooleanConfig("first_using_passerby_eliminate_introduction", false)
    }

    override fun markPasserbyEliminateTipsUsed() {
        configSetter?.setBooleanConfig("is_passerby_eliminate_tips_used", true)
    }

    override fun markPhotoToPdfUsed() {
        configSetter?.setBooleanConfig("first_using_photo_to_pdf", false)
    }

    override fun markPortraitBlurUsed() {
        configSetter?.setBooleanConfig("first_using_portrait_blur", false)
    }

    override fun markQueryRecycleConfigTime() {
        configSetter?.setLongConfig("key_query_recycle_config_time", System.currentTimeMillis())
    }

    override fun markSelfSplittingUsed() {
        configSetter?.setBooleanConfig("first_using_self_splitting", false)
    }

    override fun markShowGGuidePanel() {
        configSetter?.setBooleanConfig("had_show_google_guide_panel", true)
    }

    override fun markSpringWatermarkTagUsed() {
        configSetter?.setBooleanConfig("first_using_spring_watermark_tag", false)
    }

    override fun markSpringWatermarkUsed() {
        configSetter?.setBooleanConfig("first_using_spring_watermark", false)
    }

    override fun markTimelinePagePhotoToPdfUsed() {
        configSetter?.setBooleanConfig("first_using_timelinepage_photo_to_pdf", false)
    }

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        // The superclass load runs first; requireAbility then supplies the setter that every other
        // method depends on.
        super.onLoad(abilityBus, abilityConfig)
        configSetter = abilityBus.requireAbility(IConfigSetterAbility::class.java)
    }

    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        // The superclass unload runs first; the setter is then closed and the reference dropped,
        // so later calls become no-ops instead of using a closed setter.
        super.onUnload(abilityBus, abilityConfig)
        configSetter?.close()
        configSetter = null
    }

    override fun setAIEliminateDetectState(state: Int) {
        configSetter?.setIntConfig("ai_eliminate_detect_state", state)
    }

    override fun setAIGraffitiUsedTime(photoUsed: String) {
        // Stores the caller's string as is; no time formatting is applied here.
        configSetter?.setStringConfig("ai_graffiti_used_time", photoUsed)
    }

    override fun setAIGroupPhotoDetectState(state: Int) {
        configSetter?.setIntConfig("ai_group_photo_detect_state", state)
    }

    override fun setAIUnitModelUpdateTimestamp(configId: String, timestamp: Long) {
        // The caller picks the key, so each AI unit model can keep its own update timestamp.
        configSetter?.setLongConfig(configId, timestamp)
    }

    override fun setAllowShowOriginalDownloading(allow: Boolean) {
        configSetter?.setBooleanConfig("allow_show_original_downloading", allow)
    }

    override fun setApplicationNameUnTipsForDeleteProtect(applicationName: String) {
        configSetter?.setStringConfig("package_label_un_tips", applicationName)
    }

    override fun setAutoPlayVideoEnable(enable: Boolean) {
        configSetter?.setBooleanConfig("video_auto_play", enable)
    }

    override fun setBeautyLocalVersion(version: Int) {
        configSetter?.setIntConfig("beauty_component_version", version)
    }

    override fun setBrightenCompareSwitchEnable(enable: Boolean) {
        configSetter?.setBooleanConfig("brighten_compare_switch", enable)
    }

    override fun setCloudAvailableSpace(space: Int) {
        // The space is stored as an Int under the mixed-case key "available_Amount"; the key must
        // match this spelling exactly wherever it is read.
        configSetter?.setIntConfig("available_Amount", space)
    }

    override fun setCloudConfigDataCache(json: String) {
        // Caches the raw JSON string unparsed; validating it is left to whoever reads the cache.
        configSetter?.setStringConfig("key_cloud_config_data", json)
    }

    override fun setCloudConfigDataExposed(isDataExposed: Boolean) {
        configSetter?.setBooleanConfig("key_cloud_config_data_exposed", isDataExposed)
    }

    override fun setCloudConfigIdExposed(id: Int) {
        configSetter?.setIntConfig("key_cloud_config_id_exposed", id)
    }

    override fun setCloudDataVersion(version: Int) {
        configSetter?.setIntConfig("cloud_data_version", version)
    }

    override fun setEliminateComponentSavePath(savePath: String) {
        configSetter?.setStringConfig("eliminate_pen_component_current_component_dir_v2", savePath)
    }

    override fun setEliminateIgnoreVersionCount(ignoreVersionCount: String) {
        // The ignore-version count arrives and is stored as a String, not an Int.
        configSetter?.setStringConfig("eliminate_pen_component_refuse_count_v2", ignoreVersionCount)
    }

    override fun setEliminateLocalVersion(version: Int) {
        configSetter?.setIntConfig("eliminate_pen_component_version_v2", version)
    }

    override fun setFirstUpdateRecycleTime(isFirstUpdateRecycleTime: Boolean) {
        configSetter?.setBooleanConfig("is_first_update_recycle_time", isFirstUpdateRecycleTime)
    }

    override fun setGAccountChange(change: Boolean) {
        configSetter?.setBooleanConfig("google_photos_account_changed", change)
    }

    override fun setGCloudSyncToken(token: String) {
        // Paired with clearGCloudSyncToken, which deletes this same "g_token" key.
        configSetter?.setStringConfig("g_token", token)
    }

    override fun setGifLastChosenSaveDefinitionType(definitionType: String) {
        configSetter?.setStringConfig("last_chosen_save_definition_type", definitionType)
    }

    override fun setHdrImageSwitchEnable(enable: Boolean) {
        configSetter?.setBooleanConfig("local_hdr_switch", enable)
    }

    override fun setImageEditorSaveStatus(status: Int) {
        configSetter?.setIntConfig("image_editor_save_status", status)
    }

    override fun setIntelliFuncEnable(enable: Boolean) {
        configSetter?.setBooleanConfig("intelligent_editing_recommendation", enable)
    }

    override fun setIsAIEliminateOffline(isOffline: Boolean) {
        configSetter?.setBooleanConfig("eliminate_ai_has_shown_offline", isOffline)
    }

    override fun setIsAIEliminateUsed(isUsed: Boolean) {
        configSetter?.setBooleanConfig("ai_eliminate_has_used", isUsed)
    }

    override fun setIsNeedDownloadAIEliminate(isNeed: Boolean) {
        configSetter?.setBooleanConfig("is_need_download_ai_eliminate", isNeed)
    }

    override fun setIsNeedDownloadAIGroupPhoto(isNeed: Boolean) {
        configSetter?.setBooleanConfig("is_need_download_ai_group_photo", isNeed)
    }

    override fun setIsNeedDownloadAutoMosaicModel(isNeedDownload: Boolean) {
        configSetter?.setBooleanConfig("is_need_download_auto_mosaic_model", isNeedDownload)
    }

    override fun setIsNeedUpdateAutoMosaicModel(isNeedUpdate: Boolean) {
        configSetter?.setBooleanConfig("is_need_update_auto_mosaic_model", isNeedUpdate)
    }

    override fun setIsNeedUpdatePassersEliminate(isNeedUpdate: Boolean) {
        configSetter?.setBooleanConfig("is_need_update_passers_eliminate", isNeedUpdate)
    }

    override fun setIsSupportAutoMosaic(isSupport: Boolean) {
        configSetter?.setBooleanConfig("is_support_auto_mosaic", isSupport)
    }

    override fun setIsSupportPassersEliminate(isSupport: Boolean) {
        configSetter?.setBooleanConfig("is_support_passers_eliminate", isSupport)
    }

    override fun setLastShowCloudSpaceNotEnoughTipsTime(time: Long) {
        configSetter?.setLongConfig("last_show_cloud_space_not_enough_tips_time", time)
    }

    override fun setLastTimeTrackCameraDirSwitchState(time: Long) {
        configSetter?.setLongConfig("last_time_track_camera_dir_switch_state", time)
    }

    override fun setLastTimeTrackSysRecordIdInvalid(time: Long) {
        configSetter?.setLongConfig("last_time_track_sys_record_id_invalid", time)
    }

    override fun setLastTimeTrackSysVersionInvalid(time: Long) {
        configSetter?.setLongConfig("last_time_track_sys_version_invalid", time)
    }

    override fun setNeedDeleteStickerFileLowerThanVersion3(needDelete: Boolean) {
        configSetter?.setBooleanConfig("need_delete_sticker_file_lower_than_version3", needDelete)
    }

    override fun setNoMoreRemindInPhotoEdit(noMoreRemind: Boolean) {
        configSetter?.setBooleanConfig("no_more_remind_in_photo_edit", noMoreRemind)
    }

    override fun setNoMoreRemindWhenEditHdrImageImage(remind: Boolean) {
        configSetter?.setBooleanConfig("no_more_remind_when_edit_local_hdr", remind)
    }

    override fun setOliveCoverProXDRComponentAllowBackgroundDownload(allow: Boolean) {
        configSetter?.setBooleanConfig("olive_cover_proxdr_component_allow_background_download", allow)
    }

    override fun setOliveCoverProXDRComponentSavePath(saveFilePath: String) {
        configSetter?.setStringConfig("olive_cover_proxdr_component_current_component_dir", saveFilePath)
    }

    override fun setOliveCoverProXDRInstallationPermissions(isNetwork: Boolean, isAgree: Boolean) {
        // The isNetwork flag selects one of two separate agreement keys; only the selected key is
        // written and the other keeps its previous value.
        val configKey = if (isNetwork) {
            "olive_cover_proxdr_plugins_network_install_agreed"
        } else {
            "olive_cover_proxdr_plugins_normal_install_agreed"
        }
        configSetter?.setBooleanConfig(configKey, isAgree)
    }

    override fun setOliveCoverProXDRLocalVersion(version: Int) {
        configSetter?.setIntConfig("olive_cover_proxdr_component_version", version)
    }

    override fun setPhotoCleanIsSupportShowRedDotLocal(isSupportShowRedDot: Boolean) {
        configSetter?.setBooleanConfig("photo_clean_is_support_show_red_dot_local", isSupportShowRedDot)
    }

    override fun setPluginSize(pluginConfigId: String, size: Long) {
        // Logs the key and size before the write, so the log line appears even when the setter is
        // null and nothing is stored.
        GLog.d(TAG, "[setPluginSize] config:$pluginConfigId, size:$size")
        // pluginConfigId is used directly as the key, giving each plugin its own size entry.
        configSetter?.setLongConfig(pluginConfigId, size)
    }

    override fun setPrivacyWatermarkCustomInfo(info: String?) {
        // A null info is passed straight to setStringConfig, as in setWatermarkCustomInfo below.
        configSetter?.setStringConfig("privacy_watermark_custom_info_key", info)
    }

    override fun setRecycleConfigDataCache(value: String) {
        configSetter?.setStringConfig("key_recycle_config_data", value)
    }

    override fun setRecycleTipsAsFirstShow(isFirstShow: Boolean) {
        configSetter?.setBooleanConfig("recycle_tips_as_first_show", isFirstShow)
    }

    override fun setRecycledDeleteTipsAsFirstShow(isFirstShow: Boolean) {
        configSetter?.setBooleanConfig("recently_delete_tips_as_first_show", isFirstShow)
    }

    override fun setSafeBoxAlbumShowEnable(enable: Boolean) {
        configSetter?.setBooleanConfig("show_safe_box_album", enable)
    }

    override fun setSafeBoxNotRemindAgain(notRemind: Boolean) {
        configSetter?.setBooleanConfig("safe_box_confirm_not_remind_again", notRemind)
    }

    override fun setShareDeleteSelectedEnable(enable: Boolean) {
        configSetter?.setBooleanConfig("allow_share_delete", enable)
    }

    override fun setShareDeleteTipsAsFirstShow(isFirstShow: Boolean) {
        configSetter?.setBooleanConfig("share_delete_tips_as_first_show", isFirstShow)
    }

    override fun setSharePageAsFirstEnter(isFirst: Boolean) {
        configSetter?.setBooleanConfig("share_page_as_first_enter", isFirst)
    }

    override fun setShowSeniorPickedEnable(enable: Boolean) {
        configSetter?.setBooleanConfig("show_senior_picked", enable)
    }

    override fun setSyncAlbumDirOpenGuideShow() {
        configSetter?.setBooleanConfig("had_show_album_dir_open_guide", true)
    }

    override fun setTimeZone(timeZone: String) {
        configSetter?.setStringConfig("time_zone", timeZone)
    }

    override fun setTrackSyncStart(isNeedSync: Boolean) {
        configSetter?.setBooleanConfig("track_sync_start", isNeedSync)
    }

    override fun setUpdateAutoMosaicModelShowTimestamp(timestamp: Long) {
        configSetter?.setLongConfig("update_auto_mosaic_model_show_timestamp", timestamp)
    }

    override fun setUpdateImageQualityEnhanceShowTimestamp(timestamp: Long) {
        configSetter?.setLongConfig("update_image_quality_enhance_show_timestamp", timestamp)
    }

    override fun setUpdateIntelliFuncShowTimestamp(timestamp: Long) {
        configSetter?.setLongConfig("update_intelli_func_show_timestamp", timestamp)
    }

    override fun setUpdatePassersEliminateShowTimestamp(timestamp: Long) {
        configSetter?.setLongConfig("update_passers_eliminate_show_timestamp", timestamp)
    }

    override fun setWatermarkCustomInfo(info: String?) {
        configSetter?.setStringConfig("watermark_custom_info_key", info)
    }

    override fun updateAutoMosaicTipsShowCount(count: Int) {
        // Stores the count the caller supplies; this method does not increment anything itself.
        configSetter?.setIntConfig("AUTO_MOSAIC_TIPS_SHOW_COUNT", count)
    }

    override fun updateAutoMosaicTipsShowTime() {
        // Stores today's date as an eight-digit year-month-day string. Locale.ENGLISH keeps the
        // digits ASCII whatever the device locale is, so the stored strings stay comparable.
        configSetter?.setStringConfig(
            "AUTO_MOSAIC_TIPS_SHOW_TIME",
            TimeUtils.getYearMonthDayDate(Date(), "yyyyMMdd", Locale.ENGLISH)
        )
    }

    override fun updateBlockingConfig(context: Context, vararg configIds: String) {
        // Measures elapsed wall time for the log below, whether or not any writing happens.
        val startTime = System.currentTimeMillis()
        configSetter?.let {
            // A new BlockingConfigWriter is built on each call from the context and the current
            // setter, then given all the requested config ids. With a null setter this is skipped,
            // but the log still reports the id count.
            BlockingConfigWriter(context, it).updateConfig(*configIds)
        }
        GLog.d(
            TAG,
            "[updateBlockingConfig] cost time:${System.currentTimeMillis() - startTime} ms, size:${configIds.size}"
        )
    }

    override fun updateCloseGuideTime(time: Long) {
        configSetter?.setLongConfig("feature_close_guide_time", time)
    }

    override fun updateIntelliFuncCount(count: Int) {
        configSetter?.setIntConfig("feature_intelligent_editing_recommendation_count", count)
    }

    override fun updateLanguageState(language: String) {
        configSetter?.setStringConfig("last_language", language)
    }

    override fun useAihdAuthorizeAccess(isAuthorize: Boolean) {
        configSetter?.setBooleanConfig("use_ai_hd_functional_experience", isAuthorize)
    }

    override fun writeAIGroupPhotoSupportConfig(context: Context) {
        val startTime = System.currentTimeMillis()
        // Queries AISettings for the "best_face" detection data; this query runs even when the
        // setter is null.
        val data = AISettings.getDetectData(context, "best_face")
        val isExpressionSupport = data.isSupport
        val isExpressionAvailable = data.isAvailable
        // Writes true if the device either supports or currently has the capability. Example:
        // isSupport false and isAvailable true store true, and only both false store false.
        configSetter?.setBooleanConfig(
            "feature_is_device_support_ai_expression_opt",
            isExpressionSupport || isExpressionAvailable
        )
        GLog.d(
            TAG,
            "[writeAIGroupPhotoSupportConfig] isExpressionSupport:$isExpressionSupport, " +
                "isExpressionAvailable=$isExpressionAvailable  cost time:${System.currentTimeMillis() - startTime}ms"
        )
    }

    companion object {
        /**
         * Durations are in milliseconds for comparison with System.currentTimeMillis: 600,000,
         * 3,600,000 and 604,800,000 respectively.
         */
        private const val TEN_MINUTES = 10 * 60 * 1000L
        private const val ONE_HOUR = 60 * 60 * 1000L
        private const val ONE_WEEK = 7 * 24 * 60 * 60 * 1000L
        private const val TAG = "SettingsAbilityImpl"
    }
}
