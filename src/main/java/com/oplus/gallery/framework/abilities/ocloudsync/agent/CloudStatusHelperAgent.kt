/*
 * Reads and watches the gallery's cloud sync switches, choosing between two sources. When
 * SwitchStateManager reports app-setting switch support, listening and queries go to it; otherwise
 * they go to CloudStatusHelper's "album" module. The SDK reports one combined sync state, which
 * splitAlbumSync breaks into an album sync value and a mobile-data value, both for listener events
 * and for queryAll. The one registered observer is kept in statusObserver and replaced on each
 * setListener call.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.agent

import android.app.Activity
import com.heytap.cloud.sdk.base.CloudStatusHelper
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.StatusListener
import com.oplus.gallery.framework.abilities.ocloudsync.StatusType
import com.oplus.gallery.framework.abilities.ocloudsync.sync.SwitchStateManager
import com.oplus.gallery.framework.abilities.ocloudsync.transToSwitchValue
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object CloudStatusHelperAgent {

    object Key {
        //操作权开关
        const val GALLERY_SHARED_ALBUM_OFFLINE = "key_shared_album_off_shelf"
        //关闭在线共享
        const val GALLERY_SHARED_ALBUM = "atlas_key_gallery_share_atlas"
        //登录状态
        const val LOGIN = "key_login_state"
        //图库同步总开关
        const val SYNC_SWITCH = "key_sync_switch_state"

        //移动网络下同步
        const val GALLERY_MOBILE_DATA_SYNC = "key_mobile_data_sync"
        //是否支持隐私安全云同步开关
        const val PRIVATE_SAFE_CLOUD_SUPPORT = "private_safe_cloud"
        //图库瘦身数据
        const val GALLERY_SLIMMING = "key_gallery_slimming"

    }

    object NotifyPath{
        //图库同步总开关
        const val GALLERY_SYNC = "/album/sync"

        //图库瘦身
        const val GALLERY_SLIMMING = "/album/slimming"
    }

    /**
     * Synchronized so two callers cannot both register an observer. The old observer is
     * unregistered first, so at most one stays registered; with app-setting support none is
     * registered and SwitchStateManager gets the listener instead.
     */
    @JvmStatic
    @Synchronized
    fun setListener(listener: StatusListener) {
        if (statusObserver != null) {
            CloudStatusHelper.unRegisterCloudStatusChange(ContextGetter.context, statusObserver)
            statusObserver = null
        }

        if (SwitchStateManager.isSupportAppSettingSwitch()) {
            SwitchStateManager.setListener(listener)
        } else {
            SwitchStateManager.setListener(null)
            statusObserver = object : CloudStatusHelper.CloudStatusObserver(null) {
                // Any other path is ignored. A sync change raises two events, ALBUM_SYNC then
                // MOBILE_DATA_SYNC, both derived from the one combined state.
                override fun onChange(path: String?) {
                    if (path == NotifyPath.GALLERY_SYNC) {
                        val modelReleaseResult: Int = CloudStatusHelper.query(
                            ContextGetter.context, "album", Key.SYNC_SWITCH
                        )
                        val syncResult = splitAlbumSync(modelReleaseResult)
                        listener.onStatusChange(StatusType.ALBUM_SYNC, syncResult.first)
                        listener.onStatusChange(StatusType.MOBILE_DATA_SYNC, syncResult.second)
                    } else if (path == NotifyPath.GALLERY_SLIMMING) {
                        listener.onStatusChange(
                            StatusType.SLIMMING,
                            CloudStatusHelper.query(ContextGetter.context, "album", Key.GALLERY_SLIMMING)
                        )
                    }
                }
            }
            CloudStatusHelper.registerCloudStatusChange(
                ContextGetter.context, "album", statusObserver
            )
        }
    }

    /**
     * Written only inside the synchronized setListener; it is null when no observer is registered
     * or when app-setting support is in use.
     */
    private var statusObserver: CloudStatusHelper.CloudStatusObserver? = null

    @JvmStatic
    fun queryAll(): Map<String, Int>? {

        //AppSetting方式查询
        if (SwitchStateManager.isSupportAppSettingSwitch()) {
            return SwitchStateManager.queryAll()
        }

        //查询方式一：
        val albumModuleResult = CloudStatusHelper.query(
            ContextGetter.context, "album",
            arrayOf(Key.SYNC_SWITCH, Key.GALLERY_SLIMMING)
        ) ?: emptyMap()
        val modelReleaseResult: Int? = albumModuleResult[Key.SYNC_SWITCH]

        // Both switches count as off when the sync state is missing
        val syncResult = modelReleaseResult?.let { splitAlbumSync(it) } ?: Pair(0, 0)

        // The result always holds SYNC_SWITCH and GALLERY_MOBILE_DATA_SYNC, with SYNC_SWITCH
        // holding the split 0 or 1 album value rather than the raw state. GALLERY_SLIMMING appears
        // only if the SDK returned it. For example, a raw OPEN_ALL state yields 1 and 1.
        val resultMap = mutableMapOf<String, Int>()
        albumModuleResult[Key.GALLERY_SLIMMING]?.let {
            resultMap[Key.GALLERY_SLIMMING] = it
        }
        resultMap[Key.SYNC_SWITCH] = syncResult.first
        resultMap[Key.GALLERY_MOBILE_DATA_SYNC] = syncResult.second

        return resultMap
    }

    /**
     * True only for the primary user on Android R or later when either of the two encryption
     * packages is installed.
     */
    @JvmStatic
    fun queryPrivateSafeSyncState(): Boolean {
        //不支持访客模式
        if (!FeatureUtils.isPrimaryUser()) {
            return false
        }
        //API 低于30，不支持隐私文件夹
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            return false
        }
        //判断当前是否存在隐私安全服务
        return PackageInfoUtils.isPackageExist(
            ContextGetter.context,
            "com.oplus.encryption"
        ) || PackageInfoUtils.isPackageExist(
            ContextGetter.context,
            "com.coloros.encryption"
        )
    }

    @JvmStatic
    fun querySupportModuleSwitchGuide(module: String): Boolean {
        return CloudStatusHelper.querySupportModuleSwitchGuide(ContextGetter.context, module)
    }

    @JvmStatic
    fun openCloudModuleSwitch(activity: Activity, module: String) {
        CloudStatusHelper.openCloudModuleSwitch(
            activity, module
        )
    }

    /**
     * Maps the combined state to a pair of (album sync, mobile data). CLOSE gives album 0 and
     * OPEN_ALL gives (1, 1). OPEN_ONLY_WIFI gives album 1, with mobile 0 when album sync is
     * enabled and the stored mobile-data preference otherwise. CLOSE and unknown states keep that
     * stored preference as the mobile value, and unknown states are logged with album 0.
     */
    @JvmStatic
    fun splitAlbumSync(state: Int): Pair<Int, Int> {
        val defMobile = transToSwitchValue(CloudSyncStatusManager.getInstance().allowMobileDataSync())
        var albumSyncStatus = 0
        var mobileDataSync = defMobile
        when (state) {
            SwitchState.CLOSE.state -> {
                albumSyncStatus = 0
            }

            SwitchState.OPEN_ALL.state -> {
                albumSyncStatus = 1
                mobileDataSync = 1
            }

            SwitchState.OPEN_ONLY_WIFI.state -> {
                albumSyncStatus = 1
                mobileDataSync = if (CloudSyncStatusManager.getInstance().isAlbumSyncEnable()) 0 else defMobile
            }

            else -> {
                GLog.w("CloudStatusHelperAgent", "splitAlbumSync, error,state:$state")
            }

        }
        GLog.d(
            "CloudStatusHelperAgent",
            "splitAlbumSync, status = $state, albumSyncStatus = $albumSyncStatus, mobileDataSync = $mobileDataSync"
        )
        return Pair(albumSyncStatus, mobileDataSync)
    }
}
