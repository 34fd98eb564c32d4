/*
 * Fetches cloud-side operation configuration for the gallery, stores it, decides whether the
 * stored banner may be shown, and runs the actions of its buttons. The first access to the object
 * runs its init block, which registers NetworkAvailableAction with NetworkRequestTrigger. When
 * that action fires, it waits one second and then starts two asynchronous requests: the banner
 * config ("album_top") and the recycle config ("album_bottom"). Successful banner responses go
 * through cacheConfigData into the shared displayConfigData field. getDisplayCloudConfigData later
 * reads that field, or falls back to the persisted string, and filters it. executeButtonAction is
 * called from the UI with one button's action and reports completion through onSuccess.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.config

import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.CloudOperationManager
import com.oplus.cloudkitlib.metadata.CloudConfigRequestData
import com.oplus.cloudkitlib.metadata.CloudConfigResponseData
import com.oplus.cloudkitlib.metadata.CloudConfigResponseData.ButtonAction
import com.oplus.cloudkitlib.metadata.CloudConfigResponseData.ConfigData
import com.oplus.cloudkitlib.metadata.CloudConfigResponseData.ConfigData.LinkType
import com.oplus.cloudkitlib.metadata.CloudConfigResponseData.ConfigData.RemindCategory
import com.oplus.cloudkitlib.metadata.RecycleConfigResponseData
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloudsync.CloudSyncOpenEntrance
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.permission.NetworkRequestTrigger
import com.oplus.gallery.business_lib.util.AssetHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumDataManager
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils
import com.oplus.gallery.framework.abilities.ocloudsync.sync.SwitchStateManager
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Stateless helpers except for displayConfigData, which the query callbacks, the debug injection
 * path and getDisplayCloudConfigData all read or replace.
 */
object CloudConfigUtils {
    private const val TAG = "CloudConfigUtils"

    /**
     * In-memory parsed banner config. It stays null until a query succeeds or
     * getDisplayCloudConfigData loads the persisted string. A failed parse leaves it null, so the
     * next read tries loading again.
     */
    private var displayConfigData: ConfigData? = null

    /**
     * Runs the behaviour for one banner button. onSuccess is either called right after a
     * synchronous navigation or toast, or handed on as the callback of an asynchronous switch
     * change or dialog. It is not called when the network check below rejects the action.
     */
    @JvmStatic
    fun executeButtonAction(
        buttonAction: ButtonAction?,
        activity: AppCompatActivity,
        jumpLink: String?,
        onSuccess: () -> Unit
    ) {
        // Only the two settings-page actions work offline. For example, UPGRADE without a
        // validated network only shows the disconnected toast and returns, while PAGE_SETTING
        // still opens settings.
        if (buttonAction != CloudConfigResponseData.ButtonAction.PAGE_SETTING
            && buttonAction != CloudConfigResponseData.ButtonAction.PAGE_CLOUD_SETTING
            && !NetworkMonitor.isNetworkValidated()
        ) {
            ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_network_disconnected)
            return
        }
        when (buttonAction) {
            CloudConfigResponseData.ButtonAction.PAGE_SETTING -> {
                Starter.ActivityStarter(
                    activity, postCard = PostCard("router://setting/settings_activity")
                ).start()
                onSuccess()
            }

            CloudConfigResponseData.ButtonAction.PAGE_CLOUD_SETTING -> {
                ApiDmManager.getCloudSyncDM().gotoCloudSyncSettings(activity)
                onSuccess()
            }

            CloudConfigResponseData.ButtonAction.UPGRADE -> {
                // onSuccess is passed to the upgrade dialog, so completion depends on the dialog
                // rather than being called here.
                CloudPageHelper.showStorageUpgradeDialog(activity.supportFragmentManager, null, jumpLink, onSuccess)
            }

            CloudConfigResponseData.ButtonAction.PAGE_ALBUM -> {
                CloudPageHelper.gotoSyncAlbumDirPage(activity)
                onSuccess()
            }

            CloudConfigResponseData.ButtonAction.OPEN_CLOUD_SYNC -> {
                // If sync is already on, the user only gets a toast. Otherwise the switch is
                // turned on and onSuccess waits for the switch callback.
                if (CloudSyncStatusManager.getInstance().isAlbumSyncSwitchOpen()) {
                    ToastUtil.showShortToast(R.string.cloudsync_switch_open_toast)
                    onSuccess()
                } else {
                    CloudPageHelper.setAlbumSyncSwitch(
                        activity, true, CloudSyncOpenEntrance.MAIN_TIP,
                        callback = { onSuccess() }
                    )
                }
            }

            CloudConfigResponseData.ButtonAction.OPEN_AUTO_SYNC_AND_OPTIMIZE_STORAGE -> {
                // Three cases: both sync and slimming on gives a toast; sync off turns on the sync
                // switch only, leaving optimize storage untouched in this call; sync on with
                // slimming off turns on optimize storage.
                if (CloudSyncStatusManager.getInstance().isAlbumSyncSwitchOpen()
                    && CloudSyncStatusManager.getInstance().isSlimmingEnable()
                ) {
                    ToastUtil.showShortToast(R.string.cloudsync_switch_open_toast)
                    onSuccess()
                } else if (!CloudSyncStatusManager.getInstance().isAlbumSyncSwitchOpen()) {
                    CloudPageHelper.setAlbumSyncSwitch(
                        activity, true, CloudSyncOpenEntrance.MAIN_TIP,
                        callback = { onSuccess() }
                    )
                } else {
                    // Reached only when album sync is already open and slimming is disabled.
                    SwitchStateManager.setOptimizeSpace(true) { onSuccess() }
                }
            }

            CloudConfigResponseData.ButtonAction.OPEN_OPTIMIZE_STORAGE -> {
                if (CloudSyncStatusManager.getInstance().isSlimmingEnable()) {
                    ToastUtil.showShortToast(R.string.cloudsync_open_optimize_storage_toast)
                    onSuccess()
                } else {
                    SwitchStateManager.setOptimizeSpace(true) { onSuccess() }
                }
            }

            CloudConfigResponseData.ButtonAction.OPEN_MOBILE_SWITCH -> {
                if (CloudSyncStatusManager.getInstance().allowMobileDataSync()) {
                    ToastUtil.showShortToast(R.string.cloudsync_mobile_data_is_allowed_toast_message)
                    onSuccess()
                } else {
                    SwitchStateManager.setAllowMobileDataSync(true) { onSuccess() }
                }
            }

            CloudConfigResponseData.ButtonAction.OPEN_ALL_ALBUM_SWITCH -> {
                // The toast and onSuccess below run whether or not the switch had to be changed,
                // so an already-enabled state reports the same as a fresh enable.
                if (!CloudSyncProviderUtils.isSyncAllSwitchOpen()) {
                    SyncAlbumDataManager.getInstance(activity)
                        .dealSyncAllSwitchChange(true)
                }
                ToastUtil.showShortToast(R.string.cloudsync_all_albums_is_enabled_toast_message)
                onSuccess()
            }

            else -> {
                // Also covers a null buttonAction, which passed the network check above. The
                // caller is still released through onSuccess.
                GLog.d(TAG, "executeButtonAction, the buttonAction:$buttonAction not support.")
                onSuccess()
            }
        }
    }

    /**
     * Parses first and persists only on success. On success it stores the raw JSON and resets the
     * exposed flag so the new config can be shown again. On failure it clears the stored cache to
     * an empty string and returns null. When the application is not a GalleryApplication, or no
     * settings ability is available, it returns null and stores nothing.
     */
    @JvmStatic
    fun cacheConfigData(configData: String): ConfigData? {
        GLog.d(TAG, "[cacheConfigData]   configData : $configData")
        val settingsAbility = ContextGetter.context.applicationContext.let {
            if (it is GalleryApplication) it.getAppAbility(ISettingsAbility::class.java) else null
        } ?: return null

        // use closes the ability when the block ends, including when it throws, so every store
        // happens inside it.
        return settingsAbility.use { ability ->
            val parsedData = parseConfigData(configData)
            if (parsedData == null) {
                ability.setCloudConfigDataCache("")
                GLog.w(TAG, "[cacheConfigData]   Decode operationData failed.")
                null
            } else {
                ability.setCloudConfigDataCache(configData)
                ability.setCloudConfigDataExposed(false)
                GLog.d(TAG, "[cacheConfigData]   New config data cached.")
                parsedData
            }
        }
    }

    /**
     * Returns only the first entry of configDataList. An empty string, a JSON decode error, a null
     * list or an empty list all yield null.
     */
    @JvmStatic
    fun parseConfigData(jsonTxt: String): ConfigData? {
        if (jsonTxt.isEmpty()) {
            GLog.w(TAG, "[fromJson]  json is empty.")
            return null
        }
        GLog.d(TAG, "[fromJson]  json : $jsonTxt")
        // Decode exceptions are logged and turned into null instead of reaching the caller.
        val responseData = runCatching {
            JsonUtil.fromJson(jsonTxt, CloudConfigResponseData::class.java)
        }.onFailure {
            GLog.e(TAG, "[fromJson]  Decode json error.", it)
        }.getOrNull()
        return responseData?.configDataList?.takeIf { it.isNotEmpty() }?.get(0)
    }

    /**
     * Shared gate for both network queries. The checks run in order: cloud sync supported, feature
     * enabled, logged in, authorized, open network allowed, China mainland locale. The first
     * failing check logs its reason and returns false.
     */
    @JvmStatic
    fun isAllowToQueryBaseCondition(): Boolean {
        if (!CloudSyncStatusManager.getInstance().isSupportCloudSync()) {
            GLog.d(TAG, "[isAllowToQueryBaseCondition] not support cloud sync")
            return false
        }
        if (!CloudSyncStatusManager.getInstance().isCloudSyncFuncEnable()) {
            GLog.d(TAG, "[isAllowToQueryBaseCondition] cloud sync function not enable")
            return false
        }
        if (!AccountManager.isLogin()) {
            GLog.d(TAG, "[isAllowToQueryBaseCondition] not login")
            return false
        }
        if (!CloudSyncStatusManager.getInstance().isCloudSyncAuthorized()) {
            GLog.d(TAG, "[isAllowToQueryBaseCondition] auth not allow")
            return false
        }
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            GLog.d(TAG, "[isAllowToQueryBaseCondition] network not allow")
            return false
        }
        if (!LocaleUtils.isChinaMainland(ContextGetter.context)) {
            GLog.d(TAG, "[isAllowToQueryBaseCondition] is no zh_cn")
            return false
        }
        return true
    }

    /**
     * Returns the banner config only when every display rule passes, with its buttons sorted by
     * index; otherwise null. The checks are evaluated top to bottom and the first failing one
     * decides.
     */
    @JvmStatic
    fun getDisplayCloudConfigData(): ConfigData? {
        // Lazy load from the persisted string, used only when nothing is held in memory.
        if (displayConfigData == null) {
            val configData = ConfigAbilityWrapper.getString("key_cloud_config_data")
            displayConfigData = configData?.let { parseConfigData(it) }
        }

        val configData = displayConfigData
        if (configData == null) {
            GLog.w(TAG, "getDisplayCloudConfigData, configData is null")
            return null
        }
        GLog.d(TAG) { "getDisplayCloudConfigData, configData: $configData" }

        val isAllowed = when {
            !LocaleUtils.isChinaMainland(ContextGetter.context) -> {
                GLog.w(TAG, "isAllowedToDisplay, is no zh_cn")
                false
            }

            !AccountManager.isLogin() -> {
                GLog.w(TAG, "isAllowedToDisplay, account not login")
                false
            }

            // startTime and endTime are compared directly with epoch milliseconds. Outside that
            // window the banner is hidden.
            System.currentTimeMillis() < configData.startTime -> {
                GLog.w(TAG, "isAllowedToDisplay, not start yet")
                false
            }

            System.currentTimeMillis() > configData.endTime -> {
                GLog.w(TAG, "isAllowedToDisplay, expire")
                false
            }

            else -> {
                // Each remind category has its own stored ignore timestamp, which defaults to 0
                // when it has never been set.
                val ignoreTime = when (configData.remindCategory) {
                    RemindCategory.SWITCH -> ConfigAbilityWrapper.getLong("key_ignore_time_for_sw", 0L)
                    RemindCategory.PAY -> ConfigAbilityWrapper.getLong("key_ignore_time_for_pay", 0L)
                }
                // Ignore interval: 7 days
                if (System.currentTimeMillis() - ignoreTime < 604800000L) {
                    GLog.w(
                        TAG,
                        "isAllowedToDisplay, in ignore interval, ignoreTime=$ignoreTime" +
                                ", category=${configData.remindCategory}"
                    )
                    false
                } else if (ConfigAbilityWrapper.getBoolean("key_cloud_config_data_exposed", false)) {
                    GLog.w(TAG, "isAllowedToDisplay, already exposed")
                    false
                } else {
                    // all stops at the first button that fails and returns true for an empty
                    // button list. Any non-NATIVE link hides the whole banner.
                    configData.buttons.all { buttonInfo ->
                        if (buttonInfo.linkInfo.linkType != LinkType.NATIVE) {
                            GLog.w(TAG) { "isAllowedToDisplay, unsupported link type, buttonInfo=$buttonInfo" }
                            return@all false
                        }
                        val jumpLink = buttonInfo.linkInfo.jumpLink
                        // The token query parameter of the jump link selects the state check. Each
                        // check shows the button only when its action would still change
                        // something. A missing or unknown token counts as displayable.
                        when (Uri.parse(jumpLink).getQueryParameter("token")) {
                            "sw_mobile_data" -> CloudSyncStatusManager.getInstance().isAlbumSyncEnable() &&
                                    !CloudSyncStatusManager.getInstance().allowMobileDataSync()

                            "sw_auto_sync",
                            "sw_auto_sync_and_optimize_storage" ->
                                !CloudSyncStatusManager.getInstance().isAlbumSyncEnable()

                            "sw_optimize_storage" -> CloudSyncStatusManager.getInstance().isAlbumSyncEnable() &&
                                    !CloudSyncStatusManager.getInstance().isSlimmingEnable()

                            "page_album" -> CloudSyncStatusManager.getInstance().isAlbumSyncEnable()
                            "page_half_screen_payment" -> {
                                // Without album sync, the payment entry is never shown.
                                if (!CloudSyncStatusManager.getInstance().isAlbumSyncEnable()) {
                                    false
                                } else {
                                    // Int.MIN_VALUE marks a value that was never stored, which
                                    // counts as not low on space. Example: 2048 passes because it
                                    // is at most 3 * 1024, while 4000 does not.
                                    val availableAmount = ConfigAbilityWrapper.getInt(
                                        "available_Amount", Int.MIN_VALUE
                                    )
                                    (availableAmount != Int.MIN_VALUE && availableAmount <= 3 * 1024).also {
                                        GLog.d(TAG) {
                                            "isAllowedToDisplay, spaceNotEnough=$it, availableAmount=$availableAmount"
                                        }
                                    }
                                }
                            }

                            "sw_all_album" -> CloudSyncStatusManager.getInstance().isAlbumSyncEnable() &&
                                    !CloudSyncProviderUtils.isSyncAllSwitchOpen()
                            else -> true
                        }.also {
                            if (!it) {
                                GLog.w(TAG) { "isAllowedToDisplay, display disabled, jumpLink=$jumpLink" }
                            }
                        }
                    }
                }
            }
        }
        // apply sorts the buttons of the cached object itself, so displayConfigData keeps the
        // sorted order. Example: indexes 2, 0, 1 become 0, 1, 2.
        return if (isAllowed) configData.apply {
            buttons = buttons.sortedBy { it.index }
        } else null
    }

    /**
     * Builds the current switch and storage state and asks the cloud operation service for a
     * matching banner config. It does not record a query time itself.
     */
    private fun queryCloudConfigInfo() {
        // The query goes ahead only if the base gate passes and TimeUtils.isAfterToday is true for
        // the stored operation time. Otherwise it only logs.
        if (!run {
                when {
                    !isAllowToQueryBaseCondition() -> false
                    else -> TimeUtils.isAfterToday(ConfigAbilityWrapper.getLong("key_cloud_operation_time")).also {
                        if (!it) {
                            GLog.d(TAG, "[isAllowToQueryCloudConfig] ignore today")
                        }
                    }
                }
            }) {
            GLog.d(TAG, "[queryCloudConfigInfo] is not ready to get CloudConfig")
        } else {
            // Every sub-switch flag is false unless the album sync switch is open. For example,
            // with sync off and mobile data allowed, allowMobileSync is still sent as false.
            val albumAutoSyncSwitch = CloudSyncStatusManager.getInstance().isAlbumSyncSwitchOpen()
            var openAutoSync = albumAutoSyncSwitch
            var allowMobileSync =
                albumAutoSyncSwitch && CloudSyncStatusManager.getInstance().allowMobileDataSync()
            var optimizeStorage =
                albumAutoSyncSwitch && CloudSyncStatusManager.getInstance().isSlimmingEnable()
            var syncAllAlbum =
                albumAutoSyncSwitch && CloudSyncProviderUtils.isSyncAllSwitchOpen()
            // The two media-type arguments are passed through as they are. Available phone storage
            // is divided by 1024 before being sent.
            var imageStorage = LocalMediaDataHelper.getTotalSizeByMediaType(1)
            var videoStorage = LocalMediaDataHelper.getTotalSizeByMediaType(3)
            var remainStorage =
                StorageLimitHelper.getStorageAvailable(OplusEnvironment.StorageType.PHONE_STORAGE) / 1024L

            // In debug mode, system properties replace all seven request values, with false or 0
            // as defaults.
            if (GProperty.DEBUG_CLOUD_CONFIG) {
                openAutoSync = GallerySystemProperties.getBoolean("debug.cloud.config.autoSync", false)
                allowMobileSync =
                    GallerySystemProperties.getBoolean("debug.cloud.config.mobileDataAllow", false)
                optimizeStorage =
                    GallerySystemProperties.getBoolean("debug.cloud.config.optimizeStorage", false)
                syncAllAlbum = GallerySystemProperties.getBoolean("debug.cloud.config.syncAllAlbum", false)
                imageStorage = GallerySystemProperties.getLong("debug.cloud.config.imageStorage", 0)
                videoStorage = GallerySystemProperties.getLong("debug.cloud.config.videoStorage", 0)
                remainStorage = GallerySystemProperties.getLong("debug.cloud.config.remainStorage", 0)
                GallerySystemProperties.get("debug.cloud.config.url", "").let { url ->
                    if (!TextUtils.isEmpty(url)) {
                        // With a debug URL set, no request is made. A bundled asset gets its
                        // placeholders replaced and is cached directly. The config id comes from
                        // the current time, so each injection gets a new id. The early return
                        // skips the real request.
                        displayConfigData = cacheConfigData(
                            AssetHelper.getAssetData(
                                ContextGetter.context, "test_cloud_sync_state_config.json"
                            ).replace(
                                "url_placeholder", url
                            ).replace(
                                "config_id_placeholder",
                                System.currentTimeMillis().hashCode().toString()
                            )
                        )
                        return
                    }
                }
            }

            // The field order must match the CloudConfigRequestData constructor, because the
            // values are passed by position.
            val requestData = JsonUtil.toJson(
                CloudConfigRequestData(
                    openAutoSync,
                    syncAllAlbum,
                    allowMobileSync,
                    optimizeStorage,
                    imageStorage,
                    videoStorage,
                    remainStorage
                )
            )
            // A null or empty serialization stops the request, so nothing is cached.
            if (requestData.isNullOrEmpty()) {
                GLog.w(TAG, "[queryCloudConfigInfo]   requestData is empty, stop getting operation data.")
            } else {
                GLog.d(TAG, "[queryCloudConfigInfo]   requestData : $requestData")

                // Enable call through CTA permission
                OCloudSyncApi.apiClient.setEnableCtaRequest(true)
                // The result arrives asynchronously. onSuccess replaces displayConfigData even
                // when parsing fails, which also clears the persisted cache. onError only logs and
                // keeps the previous data.
                CloudOperationManager.getInstance().getOperationData(
                    "albumMetadata",
                    "album_top",
                    requestData,
                    object : CloudOperationManager.ICloudOperationsCallback {
                        override fun onSuccess(operationData: String) {
                            displayConfigData = cacheConfigData(operationData)
                        }

                        override fun onError(requestPath: String, cloudKitError: CloudKitError) {
                            GLog.e(
                                TAG,
                                "[queryCloudConfigInfo]  get operationData error. " +
                                        "requestPath:$requestPath; error:$cloudKitError"
                            )
                        }
                    })
            }
        }
    }

    /**
     * Fetches the recycle config with a fixed request body. It stores only the response's content
     * text and, on success, marks the recycle query time through the settings ability.
     */
    private fun queryRecycleConfigInfo() {
        // Same gate shape as the banner query, but with its own stored time key.
        if (!run {
                when {
                    !isAllowToQueryBaseCondition() -> false
                    else -> TimeUtils.isAfterToday(ConfigAbilityWrapper.getLong("key_query_recycle_config_time"))
                        .also {
                            if (!it) {
                                GLog.d(TAG, "[isAllowToQueryRecycleConfig]  ignore today")
                            }
                        }
                }
            }) {
            GLog.d(TAG, "[queryRecycleConfigInfo] is not ready to get CloudConfig")
        } else {
            GLog.d(TAG, "[queryRecycleConfigInfo]  start query.")
            // Enable call through CTA permission
            OCloudSyncApi.apiClient.setEnableCtaRequest(true)
            CloudOperationManager.getInstance().getOperationData(
                "albumMetadata",
                "album_bottom",
                "{\"albumRestoreStatus\":true}",
                object : CloudOperationManager.ICloudOperationsCallback {
                    override fun onSuccess(responseData: String) {
                        GLog.d(TAG, "[queryRecycleConfigInfo]  responseData : $responseData")
                        // A blank response or a decode failure gives an empty content string, and
                        // that empty string is then stored over the previous recycle cache.
                        val recycleData = if (responseData.isNotBlank()) {
                            runCatching {
                                JsonUtil.fromJson(responseData, RecycleConfigResponseData::class.java)
                            }.onFailure {
                                GLog.e(TAG, "[queryRecycleConfigInfo]  Decode json error.", it)
                            }.getOrNull()
                        } else null
                        val content = recycleData?.content ?: ""
                        GLog.d(TAG, "[queryRecycleConfigInfo]  cache content : $content")
                        // Without a settings ability, the callback returns before storing content
                        // or marking the query time.
                        val settingsAbility = ContextGetter.context.applicationContext.let {
                            if (it is GalleryApplication) it.getAppAbility(ISettingsAbility::class.java) else null
                        } ?: return

                        // Content is stored before the query time is marked, and both happen
                        // inside use, so the ability is closed afterwards.
                        settingsAbility.use { ability ->
                            ability.setRecycleConfigDataCache(content)
                            ability.markQueryRecycleConfigTime()
                        }
                    }

                    override fun onError(requestPath: String, cloudKitError: CloudKitError) {
                        GLog.e(
                            TAG,
                            "[queryRecycleConfigInfo]  get operationData error. " +
                                    "requestPath:$requestPath; error:$cloudKitError"
                        )
                    }
                })
        }
    }

    /**
     * Callback handed to NetworkRequestTrigger. runBlocking blocks the calling thread for the
     * one-second delay, then starts the banner query and the recycle query in that order. Each
     * query only dispatches a request and returns.
     */
    private object NetworkAvailableAction : () -> Unit {
        override fun invoke() {
            runBlocking {
                delay(1000)

                // Query Cloud Config Data
                queryCloudConfigInfo()

                // Query Cloud Recycle Config Data
                queryRecycleConfigInfo()
            }
        }
    }

    /**
     * Runs once, on the object's first access, so the network trigger is registered whenever any
     * member of this object is first used.
     */
    init {
        GLog.d(TAG, "init  queryCloudConfig")
        // The registration runs on the IO dispatcher, off the caller's thread.
        AppScope.launch(Dispatchers.IO) {
            NetworkRequestTrigger.fireRequestWhenNetworkAvailable(NetworkAvailableAction)
        }
    }

}
