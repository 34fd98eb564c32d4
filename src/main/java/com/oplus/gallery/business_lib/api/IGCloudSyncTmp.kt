/*
 * Declares the outer cloud-sync contract, mostly tied to Google Photos: installation, update,
 * permission and connection checks, quota reporting and expansion, navigation to its settings
 * screens, and sync triggers. It offers listener pairs for initialization, app state, backup
 * status and connection status. Each register call has a matching unregister that callers should
 * pair with it. The connection listener is a plain lambda, so unregistering needs the same
 * function instance that was registered. Methods annotated @WorkerThread must not run on the main
 * thread. Many results are nullable, so callers must handle null.
 */
package com.oplus.gallery.business_lib.api

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import androidx.media3.session.SessionToken
import com.oplus.gallery.business_lib.cloud.CacheFile
import com.oplus.gallery.business_lib.cloudsync.OnAppStateListener
import com.oplus.gallery.business_lib.cloudsync.OnBackupStatusListener
import com.oplus.gallery.business_lib.cloudsync.OnInitializedListener
import com.oplus.gallery.foundation.uikit.activityresult.IntentSenderNotifier

/**
 * 角色： 外侧业务接口
 *  内容为GPA的安装检测，配额等外场代码。
 */
interface IGCloudSyncTmp {

    /**
     * These const val values are inlined into calling code at compile time, so changing one
     * requires recompiling every module that reads it.
     */
    companion object {
        const val KEY_ALBUM_SELECT_RESULT = "select_result"

        /**
         * The constant name and its string value are worded differently, so search for both when
         * looking for uses.
         */
        const val KEY_COULD_ALBUM_ADDIN_GROUPID = "add_in_album_client_groupId"
    }

    /**
     * 注册初始化完成注册接口
     */
    fun registerInitializedListener(listener: OnInitializedListener)

    /**
     * 注销初始化完成注销接口
     */
    fun unregisterInitializedListener(listener: OnInitializedListener)

    /**
     * 注销App后台状态变化监听器
     * @param listener 需要注销的监听器
     */
    fun unregisterAppStateListener(listener: OnAppStateListener)

    /**
     * 注册App后台状态变化监听器
     * @param listener 需要注册的监听器
     */
    fun registerAppStateListener(listener: OnAppStateListener)

    /**
     * 注册备份状态监听器
     */
    fun registerBackupStatusListener(listener: OnBackupStatusListener)

    /**
     * 注销备份状态监听器
     */
    fun unregisterBackupStatusListener(listener: OnBackupStatusListener)

    /**
     * [isStorageFull] 为true,提示【存储空间不足】，点击一键扩容。
     */
    fun isStorageFull(): Boolean

    /**
     * 一键扩容
     */
    fun gotoQuotaManagementTool()

    /**
     * 配额使用量
     */
    fun getStorageQuotaUsageInBytes(): Long?

    /**
     * 配额上限
     */
    fun getStorageQuotaLimitInBytes(): Long?

    /**
     * 是否需要连接到Google Photos
     */
    fun shouldConnect(): Boolean

    /**
     * Takes no arguments and returns nothing, so refreshed state is visible only through later
     * calls to the state queries below.
     */
    fun refreshGoogleAppState()

    fun isPermissionGranted(): Boolean

    /**
     * Availability is declared separately from the update-required and install-required checks, so
     * a caller that needs full readiness has to query each.
     */
    fun isGooglePhotosAppAvailable(): Boolean

    fun isGooglePhotosAppUpdateRequired(): Boolean

    fun isGooglePhotosAppInstallRequired(): Boolean

    /**
     * Call this off the main thread. The outcome arrives through the Boolean callback rather than
     * a return value, and this declaration does not fix which thread invokes the callback.
     */
    @WorkerThread
    fun gotoConnectionPromo(activity: Activity, callback: (Boolean) -> Unit)

    /**
     * Unlike the promo and Play Store calls, this takes no Activity or Context, so any screen it
     * opens is launched without a caller-supplied context.
     */
    fun gotoGrantConnectionConsent()

    /**
     * The caller supplies the Context from which the install screen is started.
     */
    fun gotoPlayStoreToInstallGooglePhotosApp(context: Context)

    /**
     * 注册连接状态监听
     */
    fun registerConnectStatusListener(listener: () -> Unit)

    /**
     * 注销连接状态监听
     */
    fun unregisterConnectStatusListener(listener: () -> Unit)

    /**
     * 是否需要更新或安装Google Photo
     */
    fun needUpdateOrInstallGooglePhotosApp(): Boolean

    /**
     * 获取当前总上传剩余数Count
     */
    fun getTotalUploadRemaining(): Long

    /**
     * 跳转到备份设置
     */
    fun gotoBackupSettings()

    /**
     * 跳转移动数据使用
     */
    fun gotoMobileDataUsage()

    /**
     * 跳转到备份设备文件夹
     */
    fun gotoBackupSettingsForDeviceFolders()

    /**
     * 跳转到连接设置页面
     */
    fun gotoConnectionSettings()

    /**
     * 通过key加载SessionToken
     */
    @WorkerThread
    fun loadSessionToken(key: String): SessionToken?

    /**
     * 根据文件路径获取最大的缓存缩略图
     * @param filePath 文件路径
     */
    fun getLargestCachedThumbFile(filePath: String): CacheFile?

    /**
     * 存储空间管理-入口-获取需要下载的原图的文件大小
     * @return 需要下载的原图大小
     */
    @WorkerThread
    fun getOriginFilesSizeNeedToDownload(): Pair<Long, Long>?

    /**
     * 存储空间管理-判断是否有足够的存储空间用来下载原图
     * @param size 需要下载的原图大小
     * @return 是否有足够的存储空间用来下载原图
     */
    fun hasEnoughStorageSpaceForDownload(size: Long): Boolean

    /**
     * 显示删除确认弹窗
     * @param intentSenderNotifier IntentSenderNotifier
     * @param metadataIdEntryList 待删除文件路径集合
     * @param titleResId 标题
     * @param msgResId 消息提示
     * @param posResId 确认按钮
     * @param negResId 取消按钮
     * @param dialogConfirmCallback 确认时回调
     * @param dialogCancelCallback 取消时回调
     */
    fun showDeleteConfirmDialog(
        intentSenderNotifier: IntentSenderNotifier,
        metadataIdEntryList: List<String>,
        @StringRes titleResId: Int = 0,
        @StringRes msgResId: Int = 0,
        @StringRes posResId: Int = 0,
        @StringRes negResId: Int = 0,
        dialogConfirmCallback: (() -> Unit)? = null,
        dialogCancelCallback: (() -> Unit)? = null,
    )

    /**
     * 删除时的云同步状态埋点
     */
    fun trackDeletionCloudStatus(entranceType: String, fileList: List<String?>?)

    /**
     * 通过JobService触发同步
     */
    fun triggerSyncByJobService()

    /**
     * 应用前后台切换时触发同步
     */
    fun triggerSyncByAppStateChange()

    /**
     * 检测是否有metadata恢复的锚点存在
     */
    fun hasMetadataRecoveryAnchor(): Boolean
}
