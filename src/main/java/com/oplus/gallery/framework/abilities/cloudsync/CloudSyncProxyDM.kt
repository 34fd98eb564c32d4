/*
 * Routes cloud sync requests to the ICloudSyncDM of whichever cloud sync channel type is currently
 * selected, so callers never pick a channel themselves. The selected type lives in an observable
 * delegate: its initializer probes each CloudSyncChannelType in enum order and keeps the first
 * whose DM reports support, and later assignments through refreshCloudSyncChannel release the old
 * DM, prepare the new one and notify registered ChannelChangeListeners. DMs are created on demand
 * and cached once per type in ChannelSupplierCache. Almost every override just resolves the
 * current DM through getCloudSyncChannel and delegates, so each call follows a channel switch as
 * soon as it happens.
 */
package com.oplus.gallery.framework.abilities.cloudsync

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.media3.session.SessionToken

import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.business_lib.api.CloudSyncChannelType
import com.oplus.gallery.business_lib.api.ICloudSyncDM
import com.oplus.gallery.business_lib.api.ICloudSyncProxyDM
import com.oplus.gallery.business_lib.cloud.CacheFile
import com.oplus.gallery.business_lib.cloud.DownloadData
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.business_lib.cloudsync.CloudSyncOpenEntrance
import com.oplus.gallery.business_lib.cloudsync.DownloadState
import com.oplus.gallery.business_lib.cloudsync.FileDownloadListener
import com.oplus.gallery.business_lib.cloudsync.OnAppStateListener
import com.oplus.gallery.business_lib.cloudsync.OnBackupStatusListener
import com.oplus.gallery.business_lib.cloudsync.OnCloudSwitchListener
import com.oplus.gallery.business_lib.cloudsync.OnInitializedListener
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.foundation.uikit.activityresult.IntentSenderNotifier
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.LazyObservable
import com.oplus.gallery.foundation.util.ext.lazyObservable
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

import kotlin.properties.Delegates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Apart from the channel decision, the listener list and the quota bracket in downloadFiles, this
 * class adds no logic: each forwarding override re-resolves the channel on every call instead of
 * caching a DM reference.
 */
@Component(interfaceName = "com.oplus.gallery.business_lib.api.ICloudSyncProxyDM")
class CloudSyncProxyDM : ICloudSyncProxyDM {

    /**
     * Shared by the channel decision, the delegate callbacks and the per-channel queries, so
     * probing a channel and later using it returns a DM from the same cached supplier.
     */
    private val channelSuppliers = ChannelSupplierCache()

    /**
     * A plain list that is only touched inside synchronized blocks on itself: register, unregister
     * and the snapshot taken in notifyChanged.
     */
    private val channelChangeListeners = mutableListOf<ICloudSyncProxyDM.ChannelChangeListener>()

    /**
     * The first lambda produces the starting channel type; the trailing lambda reacts to each
     * later assignment with the value passed as newValue and the one passed as oldValue.
     */
    private val cloudSyncChannelTypeObservable = Delegates.lazyObservable<CloudSyncChannelType?>(
        {
            val newChannel = decideCloudSyncChannel()
            GLog.d(TAG, "[cloudSyncChannelType] channel type is $newChannel")
            // The chosen DM is prepared before listeners are told, so a listener that calls back
            // into the proxy from onChannelChanged reaches a DM that has already had
            // onCloudSyncDMPrepare.
            channelSuppliers.getOrCreateChannel(newChannel).onCloudSyncDMPrepare()
            // The first decision is reported as a change from null, so listeners registered early
            // see the initial channel through the same callback as later switches.
            notifyChanged(null, newChannel)
            newChannel
        },
        LazyObservable.Type.SYNCHRONIZED
    ) { newValue, oldValue ->
        GLog.d(TAG) { "[cloudSyncChannelType] change cloudSyncChannelType, $oldValue to $newValue" }
        // The old channel is released before the new one is prepared; both are guarded because the
        // property type is nullable, and a null side simply skips its step.
        if (oldValue != null) {
            channelSuppliers.getOrCreateChannel(oldValue).onCloudSyncDMRelease()
        }
        if (newValue != null) {
            channelSuppliers.getOrCreateChannel(newValue).onCloudSyncDMPrepare()
        }
        // Listeners hear about the switch only after both release and prepare have run.
        notifyChanged(oldValue, newValue)
    }

    /**
     * Nullable by declaration, but the initializer and refreshCloudSyncChannel only ever store
     * non-null values, with NONE_CHANNEL standing for no usable channel.
     */
    private var cloudSyncChannelType: CloudSyncChannelType?
        by cloudSyncChannelTypeObservable

    /**
     * Like the forwarding methods below, this resolves the DM anew each call. Listeners registered
     * through the register methods further down stay with the DM that was current when they were
     * added; nothing in this class moves them when the channel changes.
     */
    override fun triggerSyncByAppStateChange() {
        getCloudSyncChannel().triggerSyncByAppStateChange()
    }

    override fun triggerSyncByJobService() {
        getCloudSyncChannel().triggerSyncByJobService()
    }

    override fun triggerCloudSyncOnForeground() {
        getCloudSyncChannel().triggerCloudSyncOnForeground()
    }

    override fun triggerCloudSync(syncMode: String, syncType: String) {
        getCloudSyncChannel().triggerCloudSync(syncMode, syncType)
    }

    /**
     * 请求云空间信息
     *
     */
    override fun requestCloudSpaceInfo(context: Context) {
        getCloudSyncChannel().requestCloudSpaceInfo(context)
    }

    /**
     * 检查是否允许展示入口
     *
     */
    override fun checkAllowShowEntrance() {
        getCloudSyncChannel().checkAllowShowEntrance()
    }

    override fun isSlimmingEnable(): Boolean? {
        return getCloudSyncChannel().isSlimmingEnable()
    }

    /**
     * 设置相册同步开关
     *
     * @param activity 进入云相册入口的页面
     * @param onOffValue 相册同步开关状态，开启或是关闭
     * @param entrance 云相册入口
     * @param showGuideDialog show Guide Dialog
     */
    override fun setAlbumSyncSwitch(activity: Activity, onOffValue: Boolean, entrance: CloudSyncOpenEntrance, showGuideDialog: Boolean) {
        getCloudSyncChannel().setAlbumSyncSwitch(activity, onOffValue, entrance, showGuideDialog)
    }

    override fun setAlbumSyncSwitchDirectly(onOffValue: Boolean) {
        getCloudSyncChannel().setAlbumSyncSwitchDirectly(onOffValue)
    }

    /**
     * set album sync switch
     * @param onOffValue  boolean
     * @return checkResult
     */
    override fun setAlbumSyncSwitchWithValidation(onOffValue: Boolean): Int {
        return getCloudSyncChannel().setAlbumSyncSwitchWithValidation(onOffValue)
    }

    /**
     * @param activity activity
     * @param beSetShareAlbumEnable 共享相册同步开关状态
     * @param onEnable 启用回调
     * @param onDisable 停用回调
     */
    override fun verifySetShareAlbumEnable(activity: Activity, beSetShareAlbumEnable: Boolean, onEnable: () -> Boolean, onDisable: () -> Boolean) {
        getCloudSyncChannel().verifySetShareAlbumEnable(activity, beSetShareAlbumEnable, onEnable, onDisable)
    }

    /**
     * 相册同步开关是否支持设置
     */
    override fun isSupportAlbumSyncSwitch(): Boolean {
        return getCloudSyncChannel().isSupportAlbumSyncSwitch()
    }

    /**
     * 获取共享相册入口是否存在的状态
     */
    override fun isSharedAlbumEntranceShow(): Boolean {
        return getCloudSyncChannel().isSharedAlbumEntranceShow()
    }

    /**
     * 相册同步开关是否打开
     */
    override fun isAlbumSyncSwitchOpen(): Boolean {
        return getCloudSyncChannel().isAlbumSyncSwitchOpen()
    }

    /**
     * 检查并显示共享相册提示
     */
    override fun checkAndShowShareAlbumTip(tipStr: String, verifySwitch: Boolean) {
        return getCloudSyncChannel().checkAndShowShareAlbumTip(tipStr, verifySwitch)
    }

    /**
     * 重新上传文件
     */
    override fun syncReplaceCloudFile(cacheFilepath: String?) {
        getCloudSyncChannel().syncReplaceCloudFile(cacheFilepath)
    }

    /**
     * 跳转云通数据管理页面
     *
     * @param activity 宿主页面
     */
    override fun gotoCloudDataPage(activity: Activity) {
        getCloudSyncChannel().gotoCloudDataPage(activity)
    }

    /**
     * 相册同步开关是否开启
     */
    override fun isAlbumSyncEnable(): Boolean {
        return getCloudSyncChannel().isAlbumSyncEnable()
    }

    override fun isAlbumSyncDownloadEnable(): Boolean {
        return getCloudSyncChannel().isAlbumSyncDownloadEnable()
    }

    /**
     * 获取云服务的包名
     */
    override fun getCloudServicePackageName(): String? {
        return getCloudSyncChannel().getCloudServicePackageName()
    }

    /**
     * 设置系统相册同步云模块的开关
     */
    override fun setCloudServiceFunctionEnable(switchEnable: Boolean) {
        getCloudSyncChannel().setCloudServiceFunctionEnable(switchEnable)
    }

    /**
     * 获取系统相册同步云模块的开关
     */
    override fun isCloudServiceFunctionEnable(): Boolean {
        return getCloudSyncChannel().isCloudServiceFunctionEnable()
    }

    /**
     * 获取系统相册同步开关
     */
    override fun isCloudSyncEnable(): Boolean {
        return getCloudSyncChannel().isCloudSyncEnable()
    }

    /**
     * 是否存在权限
     */
    override fun isPermissionGranted(): Boolean {
        return getCloudSyncChannel().isPermissionGranted()
    }

    /**
     * 获取当前用户ID
     */
    override fun getAccountUserId(): String? {
        return getCloudSyncChannel().getAccountUserId()
    }

    /**
     * 刷新云服务链接
     *
     */
    override fun refreshCloudUrl(context: Context) {
        getCloudSyncChannel().refreshCloudUrl(context)
    }

    /**
     * 刷新登录状态
     *
     */
    override fun refreshLoginStatus() {
        getCloudSyncChannel().refreshLoginStatus()
    }

    override fun shouldConnect(): Boolean {
        return getCloudSyncChannel().shouldConnect()
    }

    /**
     * 设备是否支持指定的云通道
     */
    override fun isDeviceSupportSpecifiedChannel(channelType: CloudSyncChannelType): Boolean {
        // Queries the named channel's DM directly, whatever channel is current, and creates and
        // caches that DM if it has not been used yet.
        return channelSuppliers.getOrCreateChannel(channelType).isDeviceSupportCloudSync()
    }

    /**
     * 当前是否有可用的云通道
     */
    override fun isSupportCloudService(): Boolean {
        // Reads through the delegate like getCloudSyncChannel does, so false means the decision
        // found no channel whose DM reports support and fell back to NONE_CHANNEL.
        return cloudSyncChannelType != CloudSyncChannelType.NONE_CHANNEL
    }

    /**
     * 是否支持指定的云通道
     */
    override fun isSupportSpecifiedChannel(channelType: CloudSyncChannelType): Boolean {
        // Same shape as isDeviceSupportSpecifiedChannel but asks isSupportCloudSync, the check
        // decideCloudSyncChannel uses to choose a channel.
        return channelSuppliers.getOrCreateChannel(channelType).isSupportCloudSync()
    }

    override fun isGoogleChannel(): Boolean {
        // Compares the stored type only, without touching the DM.
        return cloudSyncChannelType == CloudSyncChannelType.GOOGLE_CHANNEL
    }

    override fun isHeytapChannel(): Boolean {
        // True only when the current type is OPLUS_CHANNEL.
        return cloudSyncChannelType == CloudSyncChannelType.OPLUS_CHANNEL
    }

    override fun cancelDownloadFiles(galleryPathList: List<Int>?) {
        getCloudSyncChannel().cancelDownloadFiles(galleryPathList)
    }

    /**
     * 云状态显示接口
     *
     * @param context context
     * @param galleryId galleryId
     */
    override fun getCloudSyncStateInfo(context: Context, galleryId: Int): SyncStateInfo? {
        return getCloudSyncChannel().getCloudSyncStateInfo(context, galleryId)
    }

    /**
     * 获取本机云同步总条数
     *
     * @return AlbumCount
     * */
    override fun getCloudSyncAllAlbumCount(): String? {
        return getCloudSyncChannel().getCloudSyncAllAlbumCount()
    }

    /**
     * 获取时间轴云同步条数
     *
     * @return TimelineAlbumCount
     */
    override fun getCloudSyncTimelineAlbumCount(context: Context): String? {
        return getCloudSyncChannel().getCloudSyncTimelineAlbumCount(context)
    }

    /**
     * 删除云空间文件时的提示文案
     */
    override fun getCloudSyncDeleteHint(
        deletedLocalCount: Int,
        totalCount: Int,
        onlyLocalFilesFlag: Boolean,
    ): String? {
        return getCloudSyncChannel().getCloudSyncDeleteHint(deletedLocalCount, totalCount, onlyLocalFilesFlag)
    }

    override fun getStorageQuotaUsageInBytes(): Long? {
        return getCloudSyncChannel().getStorageQuotaUsageInBytes()
    }

    override fun getStorageQuotaLimitInBytes(): Long? {
        return getCloudSyncChannel().getStorageQuotaLimitInBytes()
    }

    /**
     * Central lookup that every forwarding method uses. It throws rather than returning a fallback
     * DM when the type is null; when the type is NONE_CHANNEL it still returns that channel's DM,
     * so forwarded calls reach it as usual.
     */
    override fun getCloudSyncChannel(): ICloudSyncDM {
        val channel = cloudSyncChannelType ?: run {
            GLog.e(TAG) { "[getCloudSyncChannel] cloudSyncChannelType is null" }
            throw IllegalArgumentException("[getCloudSyncChannel] cloudSyncChannelType is null")
        }
        return channelSuppliers.getOrCreateChannel(channel)
    }

    override fun isSharedAlbumOnline(): Boolean {
        return getCloudSyncChannel().isSharedAlbumOnline()
    }

    override fun gotoBackupSettingsForDeviceFolders() {
        return getCloudSyncChannel().gotoBackupSettingsForDeviceFolders()
    }

    override fun isLogin(): Boolean {
        return getCloudSyncChannel().isLogin()
    }

    override fun isSharedAlbumOfflineTipShow(activity: Activity): Boolean {
        return getCloudSyncChannel().isSharedAlbumOfflineTipShow(activity)
    }

    override fun showTipSharedAlbumOffline(activity: Activity, onDismissCallback: DialogInterface.OnDismissListener?) {
        getCloudSyncChannel().showTipSharedAlbumOffline(activity, onDismissCallback)
    }

    override fun getLargestCachedThumbFile(cloudGlobalId: String): CacheFile? {
        return getCloudSyncChannel().getLargestCachedThumbFile(cloudGlobalId)
    }

    override fun downloadFile(downloadData: DownloadData): Int {
        return getCloudSyncChannel().downloadFile(downloadData)
    }

    override fun downloadFiles(galleryPathList: List<Int>?) {
        // The quota entry is added before the synchronous download call and removed after it,
        // under the same FUNCTION_NAME key, so the long background task allowance covers exactly
        // the duration of the channel's downloadFiles call.
        LongBgTaskQuotaManager.add(ContextGetter.context, FUNCTION_NAME)
        getCloudSyncChannel().downloadFiles(galleryPathList)
        LongBgTaskQuotaManager.remove(ContextGetter.context, FUNCTION_NAME)
    }

    override fun cancelFileTask(taskId: Int) {
        // Returns at once; the cancel runs on the IO dispatcher in AppScope, and the channel is
        // resolved inside the coroutine, so a channel switch before the coroutine starts sends the
        // cancel to the new DM.
        AppScope.launch(Dispatchers.IO) {
            getCloudSyncChannel().cancelFileTask(taskId)
        }
    }

    override fun getDownloadFileState(galleryId: Int): DownloadState? {
        return getCloudSyncChannel().getDownloadFileState(galleryId)
    }

    override fun getDownloadFilesState(galleryIds: List<Int>): HashMap<Int, DownloadState>? {
        return getCloudSyncChannel().getDownloadFilesState(galleryIds)
    }

    override fun isCache(id: Int): Boolean {
        return getCloudSyncChannel().isCache(id)
    }

    override fun isCache(downloadSpec: DownloadSpec): Boolean {
        return getCloudSyncChannel().isCache(downloadSpec)
    }

    override fun registerFileDownloadListener(listener: FileDownloadListener) {
        getCloudSyncChannel().registerFileDownloadListener(listener)
    }

    override fun unregisterFileDownloadListener(listener: FileDownloadListener) {
        getCloudSyncChannel().unregisterFileDownloadListener(listener)
    }

    override fun loadSessionToken(cloudGlobalId: String): SessionToken? {
        return getCloudSyncChannel().loadSessionToken(cloudGlobalId)
    }

    /**
     * Re-runs the same probe as the initializer, then assigns through the delegate so the change
     * callback releases, prepares and notifies. For example, if the first enum constant's DM stops
     * reporting support and the second's reports it, the stored type moves to the second and
     * listeners receive onChannelChanged(first, second).
     */
    override fun refreshCloudSyncChannel() {
        val newType = decideCloudSyncChannel()
        cloudSyncChannelType = newType
    }

    override fun setIsLargeFileAllowSync(activity: Activity, isLargeFileAllowSync: Boolean) {
        getCloudSyncChannel().setIsLargeFileAllowSync(activity, isLargeFileAllowSync)
    }

    override fun isStorageFull(): Boolean {
        return getCloudSyncChannel().isStorageFull()
    }

    override fun hasMetadataRecoveryAnchor(): Boolean {
        return getCloudSyncChannel().hasMetadataRecoveryAnchor()
    }

    override fun gotoGrantConnectionConsent() {
        return getCloudSyncChannel().gotoGrantConnectionConsent()
    }

    override fun gotoConnectionPromo(activity: Activity, callback: (Boolean) -> Unit) {
        getCloudSyncChannel().gotoConnectionPromo(activity, callback)
    }

    override fun gotoConnectionSettings() {
        return getCloudSyncChannel().gotoConnectionSettings()
    }

    override fun gotoMobileDataUsage() {
        return getCloudSyncChannel().gotoMobileDataUsage()
    }

    override fun allowMobileDataSync(): Boolean {
        return getCloudSyncChannel().allowMobileDataSync()
    }

    override fun setAllowMobileDataSync(allow: Boolean) {
        getCloudSyncChannel().setAllowMobileDataSync(allow)
    }

    override fun executeCloudSync(syncFrom: String): Boolean {
        return getCloudSyncChannel().executeCloudSync(syncFrom)
    }

    override fun hasEnoughStorageSpaceForDownload(totalFileSize: Long): Boolean {
        return getCloudSyncChannel().hasEnoughStorageSpaceForDownload(totalFileSize)
    }

    override fun requestDisallowSync(disallowSync: Boolean, tag: String) {
        getCloudSyncChannel().requestDisallowSync(disallowSync, tag)
    }

    override fun gotoCloudSyncRemind(activity: AppCompatActivity) {
        getCloudSyncChannel().gotoCloudSyncRemind(activity)
    }

    override fun getMetadataIds(trashed: Boolean, localIds: List<Int>): List<String> {
        return getCloudSyncChannel().getMetadataIds(trashed, localIds)
    }

    override fun gotoCloudSyncSettings(context: Context, intent: Bundle?, withEntrance: Boolean) {
        getCloudSyncChannel().gotoCloudSyncSettings(context, intent, withEntrance)
    }

    override fun trackDeletionCloudStatus(opPath: String, metadataIds: List<String?>?) {
        getCloudSyncChannel().trackDeletionCloudStatus(opPath, metadataIds)
    }

    override fun deleteGallerySafeBoxInfo(info: Map<String, Set<Int>>, mediaUris: Boolean) {
        getCloudSyncChannel().deleteGallerySafeBoxInfo(info, mediaUris)
    }

    override fun getMoveToSafeBoxInfo(callback: (Map<String, Set<Int>>) -> Unit) {
        getCloudSyncChannel().getMoveToSafeBoxInfo(callback)
    }

    override fun isExecutingCloudSync(): Boolean {
        return getCloudSyncChannel().isExecutingCloudSync()
    }

    override fun gotoSyncAlbumDirPage(activity: Activity) {
        getCloudSyncChannel().gotoSyncAlbumDirPage(activity)
    }

    override fun trackShowDeleteDialog(deletePages: Int) {
        getCloudSyncChannel().trackShowDeleteDialog(deletePages)
    }

    override fun updateAlbumDisplayName(mediaSet: MediaSet) {
        getCloudSyncChannel().updateAlbumDisplayName(mediaSet)
    }

    override fun showDeleteConfirmDialog(
        intentSenderNotifier: IntentSenderNotifier,
        metaDataIdList: List<String>,
        countTotal: Int,
        pictureCount: Int,
        videoCount: Int,
        animoji: Int,
        deleteConfirmCallback: (() -> Unit)?,
        deleteCancelCallback: (() -> Unit)?,
    ) {
        getCloudSyncChannel().showDeleteConfirmDialog(
            intentSenderNotifier,
            metaDataIdList,
            countTotal,
            pictureCount,
            videoCount,
            animoji,
            deleteConfirmCallback,
            deleteCancelCallback
        )
    }

    override fun addToFavorites(mediaIds: List<String>?) {
        getCloudSyncChannel().addToFavorites(mediaIds)
    }

    override fun updateUsageTimeByFilepath(filePathList: List<String>, watch: Boolean) {
        getCloudSyncChannel().updateUsageTimeByFilepath(filePathList, watch)
    }

    override fun removeFromFavorites(mediaIds: List<String>?) {
        getCloudSyncChannel().removeFromFavorites(mediaIds)
    }

    override fun updateUsageTime(paths: List<Path>?) {
        getCloudSyncChannel().updateUsageTime(paths)
    }

    override fun updateFileMD5Change(path: String?, isCacheFile: Boolean) {
        getCloudSyncChannel().updateFileMD5Change(path, isCacheFile)
    }

    override fun registerSwitchListener(listener: OnCloudSwitchListener) {
        getCloudSyncChannel().registerSwitchListener(listener)
    }

    override fun unregisterSwitchListener(listener: OnCloudSwitchListener?) {
        getCloudSyncChannel().unregisterSwitchListener(listener)
    }

    override fun hasMetaDataBackUpAnchor(): Boolean? {
        return getCloudSyncChannel().hasMetaDataBackUpAnchor()
    }

    override fun registerMetaDataBackupAnchorChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        getCloudSyncChannel().registerMetaDataBackupAnchorChangeListener(listener)
    }

    override fun unregisterMetaDataBackupAnchorChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        getCloudSyncChannel().unregisterMetaDataBackupAnchorChangeListener(listener)
    }

    override fun addToShareAlbum(
        activityRef: WeakReference<out Activity>,
        sharedAlbumId: String?,
        mediaIds: ArrayList<String>,
    ) {
        getCloudSyncChannel().addToShareAlbum(activityRef, sharedAlbumId, mediaIds)
    }

    override fun gotoPlayStoreToInstallGooglePhotosApp(context: Context) {
        getCloudSyncChannel().gotoPlayStoreToInstallGooglePhotosApp(context)
    }

    override fun getTotalUploadRemaining(): Long {
        return getCloudSyncChannel().getTotalUploadRemaining()
    }

    override fun getTrashedMetadataIds(): List<String> {
        return getCloudSyncChannel().getTrashedMetadataIds()
    }

    override fun gotoQuotaManagementTool() {
        getCloudSyncChannel().gotoQuotaManagementTool()
    }

    override fun gotoBackupSettings() {
        return getCloudSyncChannel().gotoBackupSettings()
    }

    override fun isGooglePhotosAppAvailable(): Boolean {
        return getCloudSyncChannel().isGooglePhotosAppAvailable()
    }

    override fun isGooglePhotosAppInstallRequired(): Boolean {
        return getCloudSyncChannel().isGooglePhotosAppInstallRequired()
    }

    override fun isGooglePhotosAppUpdateRequired(): Boolean {
        return getCloudSyncChannel().isGooglePhotosAppUpdateRequired()
    }

    override fun needUpdateOrInstallGooglePhotosApp(): Boolean {
        return getCloudSyncChannel().needUpdateOrInstallGooglePhotosApp()
    }

    override fun needDownloadOrigin(): Boolean {
        return getCloudSyncChannel().needDownloadOrigin()
    }

    override fun getOriginFilesSizeNeedToDownload(): Pair<Long, Long>? {
        return getCloudSyncChannel().getOriginFilesSizeNeedToDownload()
    }

    override fun refreshGoogleAppState() {
        getCloudSyncChannel().refreshGoogleAppState()
    }

    override fun registerBackupStatusListener(listener: OnBackupStatusListener) {
        getCloudSyncChannel().registerBackupStatusListener(listener)
    }

    override fun unregisterBackupStatusListener(listener: OnBackupStatusListener) {
        getCloudSyncChannel().unregisterBackupStatusListener(listener)
    }

    override fun registerAppStateListener(listener: OnAppStateListener) {
        getCloudSyncChannel().registerAppStateListener(listener)
    }

    override fun unregisterAppStateListener(listener: OnAppStateListener) {
        getCloudSyncChannel().unregisterAppStateListener(listener)
    }

    override fun registerInitializedListener(listener: OnInitializedListener) {
        getCloudSyncChannel().registerInitializedListener(listener)
    }

    override fun unregisterInitializedListener(listener: OnInitializedListener) {
        getCloudSyncChannel().unregisterInitializedListener(listener)
    }

    override fun setLatestFileUsageTime(
        filePath: Array<String>, watch: Boolean,
        second: Long,
    ) {
        getCloudSyncChannel().setLatestFileUsageTime(filePath, watch, second)
    }

    override fun getServerMediaMetadataCount(): Long {
        return getCloudSyncChannel().getServerMediaMetadataCount()
    }

    override fun registerConnectStatusListener(listener: () -> Unit) {
        getCloudSyncChannel().registerConnectStatusListener(listener)
    }

    override fun unregisterConnectStatusListener(listener: () -> Unit) {
        getCloudSyncChannel().unregisterConnectStatusListener(listener)
    }

    override fun setOptimizeSpace(enabled: Boolean) {
        getCloudSyncChannel().setOptimizeSpace(enabled)
    }

    override fun registerChannelChangeListener(listener: ICloudSyncProxyDM.ChannelChangeListener) {
        GLog.d(TAG, "registerChannelChangeListener, start")
        // Checking contains inside the lock makes registration idempotent: registering the same
        // listener twice leaves one entry and one callback per change.
        synchronized(channelChangeListeners) {
            if (!channelChangeListeners.contains(listener)) {
                channelChangeListeners.add(listener)
            }
        }
        GLog.d(TAG, "registerChannelChangeListener, end")
    }

    override fun unregisterChannelChangeListener(listener: ICloudSyncProxyDM.ChannelChangeListener) {
        // Removing a listener that was never registered leaves the list unchanged.
        synchronized(channelChangeListeners) {
            channelChangeListeners.remove(listener)
        }
    }

    /**
     * Delivers one channel change to every listener registered at the moment of the snapshot.
     */
    private fun notifyChanged(old: CloudSyncChannelType?, new: CloudSyncChannelType?) {
        GLog.d(TAG, "notifyChanged: $old to $new")
        // Listeners are copied under the lock and called outside it, so a listener may register or
        // unregister from inside onChannelChanged without modifying the list being iterated and
        // without holding the lock during the callback.
        val copyList = ArrayList<ICloudSyncProxyDM.ChannelChangeListener>()
        synchronized(channelChangeListeners) {
            copyList.addAll(channelChangeListeners)
        }
        copyList.forEach {
            it.onChannelChanged(old, new)
        }
    }

    /**
     * 决策当前使用的云同步通道
     */
    private fun decideCloudSyncChannel(): CloudSyncChannelType {
        // Default kept when no channel reports support, which is what isSupportCloudService tests
        // for.
        var type = CloudSyncChannelType.NONE_CHANNEL
        // The trace section and the millisecond timer bracket the probing, since each check can
        // create a DM.
        GTrace.traceBegin("CloudSyncProxyDM.decideCloudChannel")
        val start = System.currentTimeMillis()
        run schedule@{
            // 按枚举顺序选择第一个支持云同步的通道
            CloudSyncChannelType.values().forEach { channelType ->
                val channel = channelSuppliers.getOrCreateChannel(channelType)
                if (channel.isSupportCloudSync()) {
                    type = channelType
                    // Returns only from the labelled run block, not from the function, so
                    // traceEnd, the cost log and the return below still run after an early match.
                    return@schedule
                }
            }
        }
        // Wall-clock difference in milliseconds; for example a start of 1000 and an end of 1012
        // logs a cost of 12 ms.
        val cost = System.currentTimeMillis() - start
        GTrace.traceEnd()
        GLog.d(TAG, "decideCloudChannel: $type cost $cost ms")
        return type
    }

    companion object {
        /**
         * Public key passed to both LongBgTaskQuotaManager.add and remove in downloadFiles; the
         * two calls must use the same string for the removal to match the addition.
         */
        const val FUNCTION_NAME = "CloudSyncProxyDM.downloadFiles"
        private const val TAG = "CloudSyncProxyDM"
    }

    /**
     * Keeps one CloudSyncSupplier per channel type for the life of the proxy, so repeated lookups
     * of a type reach the same supplier.
     */
    private class ChannelSupplierCache {
        /**
         * A ConcurrentHashMap, because lookups come from the delegate callbacks, caller threads
         * and the IO coroutine in cancelFileTask.
         */
        private val suppliers = ConcurrentHashMap<CloudSyncChannelType, CloudSyncSupplier>()

        fun getOrCreateChannel(channelType: CloudSyncChannelType): ICloudSyncDM {
            // computeIfAbsent builds the supplier at most once per key even when two threads ask
            // for the same type together; the DM is then read from that supplier on every call.
            return suppliers.computeIfAbsent(channelType) {
                CloudSyncSupplier(channelType)
            }.cloudSyncDM
        }
    }

}
