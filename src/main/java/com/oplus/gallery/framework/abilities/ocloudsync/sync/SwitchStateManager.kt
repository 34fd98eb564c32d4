/*
 * Keeps cached copies of three cloud-album switches (album sync, mobile-data sync and gallery
 * slimming) and pushes changes to one StatusListener. queryAll fills the cache from the cloud SDK
 * or from local settings. The set* methods write a switch on the IO dispatcher and update the
 * cache only when the write succeeds. The SDK observers registered by setListener update the cache
 * when a switch changes elsewhere. The object's own monitor guards listener replacement and every
 * listener callback, so a callback never runs while setListener is swapping the listener.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync

import android.content.Context
import android.os.Bundle

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudAlbumSecondSwitchObserver
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudKitSwitch
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil
import com.heytap.cloudkit.libsync.cloudswitch.config.AlbumSecondSwitchName
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.framework.abilities.ocloudsync.StatusListener
import com.oplus.gallery.framework.abilities.ocloudsync.StatusType
import com.oplus.gallery.framework.abilities.ocloudsync.transToSwitchValue
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager
import com.oplus.gallery.framework.abilities.ocloudsync.agent.CloudStatusHelperAgent
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SwitchStateManager {

    private const val TAG = "SwitchStateManager"

    private val context: Context = ContextGetter.context

    /**
     * The single registered listener. Its presence decides whether the SDK observers and the login
     * listener are registered; read and written only while holding this object's monitor.
     */
    private var statusListener: StatusListener? = null

    @Volatile
    var mobileDataSync = 0

    @Volatile
    var albumSyncStatus = 0

    @Volatile
    var slimmingStatus = 0

    /**
     * Lazily created once and reused, so unregistering in setListener passes the same instance
     * that was registered.
     */
    private val cloudSyncSwitchObserver by lazy {
        object : CloudSyncSwitchObserver(null) {
            override fun onSyncSwitchChange(switchState: SwitchState, isChangeBySdk: Boolean) {
                // The previous values are kept so that the listener hears only about switches
                // whose value actually changed.
                val lastAlbumSyncStatus = albumSyncStatus
                val lastMobileDataSync = mobileDataSync
                splitSyncStatus(switchState.state)
                if (lastAlbumSyncStatus != albumSyncStatus) {
                    // The lock is named with an explicit label because plain `this` here is the
                    // observer object, and only the outer monitor is shared with setListener.
                    synchronized(this@SwitchStateManager) {
                        statusListener?.onStatusChange(StatusType.ALBUM_SYNC, albumSyncStatus)
                    }
                }
                if (lastMobileDataSync != mobileDataSync) {
                    synchronized(this@SwitchStateManager) {
                        statusListener?.onStatusChange(StatusType.MOBILE_DATA_SYNC, mobileDataSync)
                    }
                }
                GLog.d(TAG, "onSyncSwitchChange state:$switchState, isChangeBySdk:$isChangeBySdk, lastAlbumSyncStatus = $lastAlbumSyncStatus, " +
                        " lastMobileDataSync  = $lastMobileDataSync")
            }
        }
    }

    private val cloudAlbumSlimSwitchObserver by lazy {
        object : CloudAlbumSecondSwitchObserver(null, AlbumSecondSwitchName.ALBUM_GALLERY_SLIMMING) {
            override fun onSwitchChange(cloudKitSwitch: CloudKitSwitch, isChangeBySdk: Boolean) {
                val lastSlimmingStatus = slimmingStatus
                // OPEN_ALL maps to 1 and CLOSE maps to 0. Any other state, such as OPEN_ONLY_WIFI,
                // is logged by toStatusValue and also becomes 0.
                slimmingStatus = toStatusValue(cloudKitSwitch.switchState)
                if (lastSlimmingStatus != slimmingStatus) {
                    synchronized(this@SwitchStateManager) {
                        statusListener?.onStatusChange(StatusType.SLIMMING, slimmingStatus)
                    }
                }
                GLog.d(TAG, "cloudAlbumSlimSwitchObserver.onSyncSwitchChange switch:$cloudKitSwitch, isChangeBySdk:$isChangeBySdk, lastSlimmingStatus = $lastSlimmingStatus")
            }
        }
    }

    private val loginListener by lazy {
        object : AccountManager.LoginListener {
            override fun onLogin() {
                // do nothing
            }

            /**
             * On logout, album sync is switched off and user data is cleared on an IO coroutine.
             * setAlbumSync launches its own coroutine, so the switch write is not finished before
             * the data clearing starts. Below R, setAlbumSync returns early, but
             * clearUserDataOnLogout still runs.
             */
            override fun onLogout(clearData: Boolean) {
                AppScope.launch(Dispatchers.IO) {
                    GLog.d(TAG, "onLogout")
                    setAlbumSync(false)
                    OCloudSyncApi.apiClient.clearUserDataOnLogout()
                    if (ApiLevelUtil.isAtLeastAndroidR()) {
                        OCloudSyncApi.apiClient.setSyncState(CloudSyncState.DEFAULT)
                    }
                }
            }
        }
    }

    /**
     * Splits the SDK's single combined sync state into the two cached values through
     * CloudStatusHelperAgent, overwriting both fields together.
     */
    fun splitSyncStatus(state: Int) {
        // first: album sync status, second: mobile data sync
        val (album, mobile) = CloudStatusHelperAgent.splitAlbumSync(state)
        albumSyncStatus = album
        mobileDataSync = mobile
    }

    /**
     * Used only for the slimming switch. For example, SwitchState.OPEN_ALL.state returns 1,
     * SwitchState.CLOSE.state returns 0, and any other state is logged as an error and returns 0.
     */
    fun toStatusValue(state: Int): Int {
        var ret = 0
        when (state) {
            SwitchState.CLOSE.state -> {
                ret = 0
            }

            SwitchState.OPEN_ALL.state -> {
                ret = 1
            }

            else -> {
                GLog.e(TAG, "toStatusValue error, state:$state")
            }
        }
        return ret
    }

    fun isSupportAppSettingSwitch(): Boolean {
        return OCloudSyncApi.isSupportAppSettingSwitch()
    }

    /**
     * Refreshes all three cached values and returns them under fixed string keys. The call into
     * the SDK is made on the caller's thread.
     */
    fun queryAll(): HashMap<String, Int> {
        val statusInfos = HashMap<String, Int>()
        // Without a logged-in account, album sync is reported as 0, while mobile-data sync and
        // slimming come from the local CloudSyncStatusManager settings.
        if (!AccountManager.isLogin()) {
            GLog.d(TAG, "queryAll, user is not login.")
            albumSyncStatus = 0
            mobileDataSync = CloudSyncStatusManager.getInstance().allowMobileDataSync().transToSwitchValue()
            slimmingStatus = CloudSyncStatusManager.getInstance().isSlimmingEnable.transToSwitchValue()
        } else {
            val result = OCloudSyncApi.apiClient.syncSwitchCompat
            // If the combined switch query fails, albumSyncStatus and mobileDataSync keep whatever
            // values were cached before.
            if (result.cloudKitError.isSuccess) {
                val state = result.switchState
                splitSyncStatus(state)
            }
            val statusSlimmingResult = CloudKitSwitchCompatUtil.getAlbumSecondSwitchCompat(AlbumSecondSwitchName.ALBUM_GALLERY_SLIMMING)
            // Unlike the sync switch, a failed slimming query resets the cached value to 0.
            slimmingStatus = if (statusSlimmingResult.cloudKitError.isSuccess) {
                toStatusValue(statusSlimmingResult.switchState)
            } else {
                0
            }
        }
        statusInfos["key_sync_switch_state"] = albumSyncStatus
        statusInfos["key_mobile_data_sync"] = mobileDataSync
        statusInfos["key_gallery_slimming"] = slimmingStatus

        return statusInfos
    }

    /**
     * Opening writes OPEN_ONLY_WIFI rather than OPEN_ALL, so turning album sync on also leaves
     * mobile-data sync off; closing writes CLOSE. The method returns at once. The write happens on
     * an IO coroutine, and the cache, the listener and the callback (which runs on that IO thread)
     * are touched only when the write succeeds.
     */
    fun setAlbumSync(open: Boolean, callback: (() -> Unit)? = null) {
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            GLog.e(TAG, "setAlbumSync, less than R are not supported")
            return
        }
        AppScope.launch(Dispatchers.IO) {
            if (NetworkPermissionManager.isUseOpenNetwork) {
                OCloudSyncApi.apiClient.setEnableCtaRequest(true)
            }
            val result = OCloudSyncApi.apiClient.setSyncSwitch(
                if (open) {
                    SwitchState.OPEN_ONLY_WIFI
                } else {
                    SwitchState.CLOSE
                },
                CloudSyncStatusManager.getInstance().isCloudSyncAuthorized && NetworkPermissionManager.isUseOpenNetwork
            )
            if (result.isSuccess) {
                albumSyncStatus = open.transToSwitchValue()
                synchronized(this@SwitchStateManager) {
                    statusListener?.onStatusChange(StatusType.ALBUM_SYNC, albumSyncStatus)
                }
                callback?.invoke()
            }
            GLog.d(TAG, "setAlbumSync open:$open result:$result albumSyncStatus:$albumSyncStatus")
        }
    }

    /**
     * in order to close album sync, we need user to interact with ability and confirm close.
     */
    fun setAlbumSyncSwitchWithValidation(open: Boolean) : Int {
        GLog.d(TAG) {
            "[setAlbumSyncOutside] open ability is called. open=$open."
        }
        // Precondition checks run in a fixed order, and the first failing one decides the code.
        // When opening, authorization (201) and open network (202) are checked first. Both opening
        // and closing then check setting-switch support (203), the cloud sync function (204) and
        // login (205).
        val authorized = CloudSyncStatusManager.getInstance().isCloudSyncAuthorized
        val openNetwork = NetworkPermissionManager.isUseOpenNetwork
        if (open) {
            // this call is to open album sync switch
            if (!authorized) {
                return 201
            }
            if (!openNetwork) {
                return 202
            }
        }

        if (!isSupportAppSettingSwitch()) {
            return 203
        }

        if (!CloudSyncStatusManager.getInstance().isCloudSyncFuncEnable) {
            return 204
        }

        if (!AccountManager.isLogin()) {
            return 205
        }

        if (open) {
            // Returns 0 before the asynchronous write has finished. If album sync is already
            // enabled, no write is made at all.
            if (!CloudSyncStatusManager.getInstance().isAlbumSyncEnable) {
                setAlbumSync(true)
            }
            return 0
        } else {
            // Closing is refused while original files are still waiting to be downloaded, meaning
            // the second value of the pair is greater than 0. In that case the cloud sync settings
            // page is opened with needSwitch set to false, and the method returns 206 without
            // changing the switch.
            val needDownload = LocalSyncDataVisitor.getOriginFilesSizeNeedToDownload().second > 0 // has original file need to download
            if (needDownload) {
                val bundle = Bundle()
                bundle.putBoolean("needSwitch", false)
                // This is the last activity tracked by ActivityLifecycle, and it may be null. If
                // it is not the settings activity, the application context is used with true as
                // the last argument.
                val activity = ActivityLifecycle.getActivityList().lastOrNull()?.get()
                // already on the cloud settings page: reuse the current activity
                if (activity != null && activity.componentName.className ==
                    "com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudSettingsActivity"
                ) {
                    GLog.d(TAG, 3) { "setAlbumSyncSwitchWithValidation, current page is CloudSettingsActivity" }
                    CloudPageHelper.gotoCloudSyncSettings(activity, bundle, false)
                } else {
                    CloudPageHelper.gotoCloudSyncSettings(context, bundle, true)
                }

                return 206
            }
            setAlbumSync(false)
        }
        return 0
    }

    /**
     * Both values keep album sync open, because the combined state is written as OPEN_ALL when
     * allowed and as OPEN_ONLY_WIFI when not. Calling this while album sync is closed therefore
     * writes an open state.
     */
    fun setAllowMobileDataSync(allow: Boolean, callback: (() -> Unit)? = null) {
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            GLog.e(TAG, "setAllowMobileDataSync, less than R are not supported")
            return
        }
        AppScope.launch(Dispatchers.IO) {
            if (NetworkPermissionManager.isUseOpenNetwork) {
                OCloudSyncApi.apiClient.setEnableCtaRequest(true)
            }
            val result = OCloudSyncApi.apiClient.setSyncSwitch(
                if (allow) {
                    SwitchState.OPEN_ALL
                } else {
                    SwitchState.OPEN_ONLY_WIFI
                },
                CloudSyncStatusManager.getInstance().isCloudSyncAuthorized && NetworkPermissionManager.isUseOpenNetwork
            )
            if (result.isSuccess) {
                mobileDataSync = allow.transToSwitchValue()
                synchronized(this@SwitchStateManager) {
                    statusListener?.onStatusChange(StatusType.MOBILE_DATA_SYNC, mobileDataSync)
                }
                callback?.invoke()
            }
            GLog.d(TAG, "setAllowMobileDataSync allow:$allow result:$result mobileDataSync:$mobileDataSync")
        }
    }

    /**
     * Replaces the listener under the object's monitor. The old observers are unregistered before
     * the field changes, so they are never registered twice, and passing null detaches everything.
     * Below R the call returns without storing the listener.
     */
    @Synchronized
    fun setListener(listener: StatusListener?) {
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            GLog.e(TAG, "setListener, less than R are not supported")
            return
        }
        try {
            if (statusListener != null) {
                OCloudSyncApi.apiClient.unRegisterSyncSwitchObserver(context, cloudSyncSwitchObserver)
                CloudKitSwitchCompatUtil.unRegisterAlbumSecondSwitchObserver(context, cloudAlbumSlimSwitchObserver)
                AccountManager.unregisterLoginListener(loginListener)
            }
            statusListener = listener
            if (statusListener != null) {
                OCloudSyncApi.apiClient.registerSyncSwitchObserver(context, cloudSyncSwitchObserver)
                CloudKitSwitchCompatUtil.registerAlbumSecondSwitchObserver(context, AlbumSecondSwitchName.ALBUM_GALLERY_SLIMMING, cloudAlbumSlimSwitchObserver)
                AccountManager.registerLoginListener(loginListener)
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "setListener error:", e)
        }
    }

    fun setOptimizeSpace(checked: Boolean, callback: (() -> Unit)? = null) {
        AppScope.launch(Dispatchers.IO) {
            // If the application is not a GalleryApplication or the ability is missing, this step
            // is skipped. `use` closes the ability after the block.
            val ability = (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
            ability?.use {
                // Computed from the slimming state before this write. For example, if slimming is
                // currently enabled and checked is false, showing original downloading is allowed;
                // if checked is true, it never is.
                it.setAllowShowOriginalDownloading(CloudSyncStatusManager.getInstance().isSlimmingEnable && !checked)
            }
            val switch = CloudKitSwitch(
                AlbumSecondSwitchName.ALBUM_GALLERY_SLIMMING.secondSwitchName,
                if (checked) {
                    SwitchState.OPEN_ALL.state
                } else {
                    SwitchState.CLOSE.state
                }
            )
            val result = CloudKitSwitchCompatUtil.setAlbumSecondSwitches(switch,
                CloudSyncStatusManager.getInstance().isCloudSyncAuthorized && NetworkPermissionManager.isUseOpenNetwork)
                // As in the other setters, a failed write only logs, leaving slimmingStatus
                // unchanged, the listener unnotified and the callback uncalled.
                if (result.isSuccess) {
                slimmingStatus = checked.transToSwitchValue()
                synchronized(this@SwitchStateManager) {
                    statusListener?.onStatusChange(StatusType.SLIMMING, slimmingStatus)
                }
                callback?.invoke()
            }
            GLog.d(TAG, "setOptimizeSpace checked:$checked result:$result slimmingStatus:$slimmingStatus")
        }
    }

    /**
     * Reports only the cached values; it does not query the SDK.
     */
    override fun toString(): String =
        "checkState isAlbumSyncOpen:$albumSyncStatus, optimizeSpaceSwitch: $slimmingStatus, " +
                "mobileDataSync=$mobileDataSync"
}
