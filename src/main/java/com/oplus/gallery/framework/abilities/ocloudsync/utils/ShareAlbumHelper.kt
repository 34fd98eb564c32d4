/*
 * Keeps the cloud shared-album entry point in step with service state and user settings, and
 * handles the UI that goes with it. checkStatus and checkAllowShowEntrance update the in-memory
 * online flag. refreshEntranceShowStatus then combines that flag with the status manager's switch,
 * online and offline-with-data checks and the persisted tip flag. Only when the result changes
 * does it enable or disable the share activity component and reorder the cached album list on an
 * IO coroutine. The offline tip dialog records its task in showingTaskIds, so
 * isTipShareAlbumOfflineShow does not offer the tip twice in one task.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.utils

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Icon
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.heytap.cloudkit.libpay.upgrade.CloudUpgradeDialogBuilder
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.api.IPushDM
import com.oplus.gallery.business_lib.model.data.cachealbum.set.CacheAlbumHelper
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.http.CloudNetApi
import com.oplus.gallery.framework.abilities.ocloudsync.ui.ShareToCloudAlbumActivity
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.sharealbum.helper.SharedAlbumConfigHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ShareAlbumHelper {

    private const val TAG = "ShareAlbumHelper"
    /**
     * Stored preference key for showTipEnabled; changing the string would leave the saved choice
     * unread, so the value would fall back to the default true.
     */
    private const val KEY_SHOW_TIP_ENABLE = "KEY_SHOW_TIP_ENABLEE"
    private const val CHANNEL_ID = "cloud_atlas"
    /**
     * 1024 × 1024; a configured limit of 500 MB becomes 524,288,000 bytes in onInterceptShare.
     */
    private const val BYTES_PER_MB = 1048576L

    /**
     * Must stay declared above showTipEnabled, whose initializer reads it, because property
     * initializers run in declaration order.
     */
    private val prefsName: String =
        "${ContextGetter.context.packageName}_persist_pref"

    /** 是否检测到过共享相簿在线（入口允许显示的前提） */
    private var shareAlbumOnline: Boolean = false

    /** 共享相簿入口是否应显示 */
    @Volatile
    private var entranceShown: Boolean = false

    /** 是否允许显示共享相簿下线提示 */
    internal var showTipEnabled: Boolean = SPUtils.getBoolean(
        ContextGetter.context,
        prefsName,
        KEY_SHOW_TIP_ENABLE,
        true
    )
        set(value) {
            // An equal value returns early, with no write and no status notification; the setter
            // is not run for the initial load from preferences.
            if (field == value) return
            SPUtils.setBoolean(ContextGetter.context, prefsName, KEY_SHOW_TIP_ENABLE, value)
            field = value
            // Listeners are notified only after both the stored and in-memory values are updated,
            // so anything that re-reads state in the callback sees the new value.
            CloudSyncStatusManager.getInstance().notifySharedAlbumStatusChanged()
        }

    private fun setShareActivityEnabled(enable: Boolean) {
        val packageManager = ContextGetter.context.packageManager
        val newState = if (enable) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }

        val component = ComponentName(ContextGetter.context, ShareToCloudAlbumActivity::class.java)
        // A disabled component is not matched by intent resolution, so the share target drops out
        // of choosers; DONT_KILL_APP keeps the running process alive across the change.
        packageManager.setComponentEnabledSetting(
            component,
            newState,
            PackageManager.DONT_KILL_APP
        )
    }

    fun addToShareAlbum(
        activityRef: WeakReference<out Activity>,
        uuid: String?,
        ids: ArrayList<String>
    ) {
        try {
            val intent = Intent(AppBrandConstants.Action.ACTION_SELECT_FROM_CLOUD_PUBLICATION)
            intent.putExtra("add_in_album_client_groupId", uuid)
            intent.putStringArrayListExtra("select_result", ids)
            // Targets the cloud app's package so only it receives the selection; the group ID may
            // be null.
            intent.setPackage(CloudSyncStatusManager.getInstance().getCloudPackageName())
            // If the activity has already been collected, nothing is launched; a failed launch,
            // such as no matching activity, is logged rather than thrown.
            val activity = activityRef.get()
            activity?.startActivity(intent)
        } catch (e: Exception) {
            GLog.e(TAG, "addToShareAlbum", e)
        }
    }

    /** 刷新入口可见性，仅变化时才执行副作用 */
    internal fun refreshEntranceShowStatus() {
        val enable = CloudSyncStatusManager.getInstance().isSharedAlbumSwitchOpen()
        // && binds tighter than ||, so the entrance shows when the switch is open, online has been
        // seen, and the service is either online now or offline with data while tips are enabled.
        // Example: switch open, flag set, offline with data and tips enabled gives true; with tips
        // disabled it gives false.
        val show = enable && shareAlbumOnline && (CloudSyncStatusManager.getInstance().isShareAlbumOnline()
                || CloudSyncStatusManager.getInstance().isShareAlbumOffLineHaveData() && showTipEnabled)
        // Side effects run only when the result changes, so repeated refreshes do no component or
        // ordering work.
        if (show != entranceShown) {
            entranceShown = show
            // The coroutine reads entranceShown when it runs, not the value at launch, so a change
            // made before it starts is the one applied.
            AppScope.launch(Dispatchers.IO) {
                setShareActivityEnabled(entranceShown)
                CacheAlbumHelper.updateCloudShareAlbumOrder(entranceShown)
            }
        }
        GLog.d(
            TAG,
            "refreshEntranceShowStatus, " + "enable:" + enable + ", tipType:" + showTipEnabled + ", show:" + show
        )
    }

    /** 共享相簿已下线时，不再允许显示入口 */
    fun checkAllowShowEntrance() {
        // Only moves the flag from true to false; it becomes true again only in checkStatus.
        if (!CloudSyncStatusManager.getInstance().isShareAlbumOnline() && shareAlbumOnline) {
            shareAlbumOnline = false
            refreshEntranceShowStatus()
        }
    }

    /** 检测共享相簿状态：在线则开启提示，并上报推送注册 ID */
    fun checkStatus() {
        if (CloudSyncStatusManager.getInstance().isShareAlbumOnline()) {
            shareAlbumOnline = true
            // Going online re-enables the offline tip; the setter persists and notifies only if
            // the value was false.
            showTipEnabled = true
        }

        // 获取推送注册 ID 并上报云服务
        if (CloudSyncStatusManager.getInstance().isSharedAlbumEnable()) {
            // The ID is fetched off the caller's thread; a null ID skips the upload.
            AppScope.launch(Dispatchers.IO) {
                val registerId: String? =
                    ApiDmManager.getPushDM().getRegisterId()
                registerId?.let { CloudNetApi.sendRegisterIdToCloudKit(it) }
            }
        }

        // Runs on every call, after the flag updates above, so the entrance reflects them.
        refreshEntranceShowStatus()
    }

    fun isEntranceShow(): Boolean {
        GLog.d(TAG, "isEntranceShow:$entranceShown")
        return entranceShown
    }

    /** 共享相簿下线且仍有数据时是否需要提示，同一任务栈正在提示时不重复提示 */
    fun isTipShareAlbumOfflineShow(activity: Activity): Boolean {
        if (showTipEnabled
            && CloudSyncStatusManager.getInstance().isSharedAlbumSwitchOpen()
            && CloudSyncStatusManager.getInstance().isShareAlbumOffLineHaveData()
        ) {
            val taskId = activity.taskId
            // A tip already open in this task, as recorded by showTipShareAlbumOffline, blocks a
            // second one until its dismissal removes the ID.
            if (showingTaskIds.contains(taskId)) {
                GLog.w(TAG, "isTipShareAlbumOfflineShow activity:$activity, taskId:$taskId is showing")
                return false
            }
            return true
        }
        return false
    }

    /** 拦截共享入口：校验选中数量/大小上限并给出 Toast */
    fun onInterceptShare(resolveInfo: ResolveInfo, filePaths: List<String>): Boolean {
        if (resolveInfo.activityInfo == null
            || resolveInfo.activityInfo.name != ShareToCloudAlbumActivity::class.java.name
        ) {
            // False means this share is not handled here and should go ahead normally.
            return false
        }

        val config = SharedAlbumConfigHelper.getConfig()
        val countLimit: Int = config.maxUploadCount
        val sizeLimit: Long = config.maxUploadSizeMB * BYTES_PER_MB
        GLog.d(TAG, "onInterceptShare: config=$config countLimit=$countLimit sizeLimit=$sizeLimit")
        // Count is checked first, so file sizes are summed only when the count fits, and exactly
        // the limit is allowed. Example: a limit of 9 with 10 paths shows the count toast and
        // returns true.
        if (filePaths.size > countLimit) {
            ToastUtil.showShortToast(
                ContextGetter.context.getString(
                    R.string.base_select_max_count_limit_toast,
                    countLimit
                )
            )
            ShareTrackHelper.trackShareAlbumLimitToast(resolveInfo, true)
            return true
        }

        var totalSize: Long = 0
        for (path in filePaths) {
            // Sizes are summed in bytes, the same unit as sizeLimit, and a total exactly equal to
            // the limit passes.
            totalSize += File(path).length()
        }
        if (totalSize > sizeLimit) {
            val unitValue = FilePathUtils.getUnitValue(
                ContextGetter.context,
                sizeLimit
            )
            ToastUtil.showShortToast(
                ContextGetter.context.getString(
                    R.string.base_select_max_size_limit_toast,
                    unitValue
                )
            )
            ShareTrackHelper.trackShareAlbumLimitToast(resolveInfo, false, true)
            return true
        }
        return false
    }

    fun onPushRegister(registerId: String) {
        // 推送注册成功后，将 registerId 上报云服务
        if (CloudSyncStatusManager.getInstance().isSharedAlbumEnable()) {
            CloudNetApi.sendRegisterIdToCloudKit(registerId)
        }
    }

    /** 发送共享图集邀请通知 */
    fun postNotification(
        atlasId: String,
        atlasName: String,
        operatorId: String,
        operatorName: String,
        pushMessageId: String,
    ) {
        GLog.d(TAG, "postNotification: ")
        val context = ContextGetter.context
        val notifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Creating an existing channel again is allowed by the platform and keeps any settings the
        // user changed, so this runs on every post.
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(com.oplus.gallery.framework.datatmp.R.string.model_cloud_share_album_set),
            NotificationManager.IMPORTANCE_HIGH
        )
        notifyManager.createNotificationChannel(channel)
        val notifyManagerCompat = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        // Nothing is posted or tracked when the app's notifications or this channel are blocked.
        if (!notifyManagerCompat.areNotificationsEnabled()) {
            GLog.d(TAG, "postNotification: notifications disabled")
            return
        }
        val mChannel = notifyManagerCompat.getNotificationChannel(CHANNEL_ID)
        if (mChannel.importance == NotificationManager.IMPORTANCE_NONE) {
            GLog.d(TAG, "postNotification: channel disabled")
            return
        }

        val applicationInfo: ApplicationInfo = context.applicationInfo
        val content = context.getString(
            com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloudsync_share_atlas_invite_text_v3,
            operatorName,
            atlasName
        )

        // A tap opens the atlas moments screen with the atlas and operator IDs plus the message
        // ID.
        val intentClick = Intent("oplus.intent.action.SHARE_ATLAS_MOMENTS")
            .putExtras(
                Bundle().apply {
                    putString("atlasId", atlasId)
                    putString("userId", operatorId)
                }
            )
            .putExtra("message_id", pushMessageId)

        // Dismissal is broadcast only within this package, carrying the message ID.
        val intentDelete = Intent("com.oplus.gallery.action.PUSH_NOTIFICATION_DELETE")
            .setPackage(context.packageName)
            .putExtra("message_id", pushMessageId)

        val notification = Notification.Builder(context, CHANNEL_ID)
            .setContentTitle(context.getString(com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloudsync_share_atlas_invite_title))
            .setContentText(content)
            .setSmallIcon(applicationInfo.icon)
            .setLargeIcon(
                Icon.createWithResource(
                    context,
                    applicationInfo.icon
                )
            )
            .setAutoCancel(true)
            .setShowWhen(true)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    atlasId.hashCode(),
                    intentClick,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .setDeleteIntent(
                PendingIntent.getBroadcast(
                    context,
                    atlasId.hashCode(),
                    intentDelete,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()

        // atlasId.hashCode() is both the notification ID and the request code of both pending
        // intents, so a new invite for the same atlas replaces the earlier notification and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        notifyManagerCompat.notify(atlasId.hashCode(), notification)

        // 上报通知展示埋点事件
        ApiDmManager.getPushDM().trackEvent(context, IPushDM.PushEvent.PUSH_SHOW, pushMessageId)
    }

    /** 共享相簿下线时，弹窗提示 */
    fun showTipShareAlbumOffline(
        activity: Activity,
        listener: DialogInterface.OnDismissListener? = null,
    ) {
        GLog.d(TAG, "showTipIfShareAlbumOffline")
        // Recorded before showing so that isTipShareAlbumOfflineShow rejects the same task while
        // the dialog is up; the dismiss listener below removes it before forwarding to the
        // caller's listener.
        showingTaskIds.add(activity.taskId)

        // The dialog is not cancelable, so back presses and outside taps do not dismiss it; only
        // the OK button does, which fires the listener that clears the task ID.
        val alertDialog = ConfirmDialog.Builder(activity)
            .setMessage(com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloudsync_tip_detail_share_album_disable)
            .setPositiveButton(
                R.string.common_ok,
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            .setOnDismissListener(
                DialogInterface.OnDismissListener { dialog ->
                    showingTaskIds.remove(activity.taskId)
                    listener?.onDismiss(dialog)
                }
            )
            .setTitle(com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloudsync_tip_title_share_album_disable)
            .setCancelable(false)
            .build()
        alertDialog.show()
    }

    fun showUpgradeDialog(fragmentManager: FragmentManager, callback: (isSuccess: Boolean) -> Unit) {
        // The caller's callback receives the upgrade dialog's success flag unchanged.
        CloudUpgradeDialogBuilder("album")
            .setThemeColorAttr(com.oplus.gallery.foundation.ui.R.attr.gColorPrimary)
            .setCallback { isSuccess -> callback(isSuccess) }
            .build(null)
            .show(fragmentManager, null)
    }

    /**
     * Task IDs whose offline tip dialog is open; only showTipShareAlbumOffline adds to it and its
     * dismiss listener removes from it.
     */
    internal val showingTaskIds: HashSet<Int> = HashSet()

    /**
     * Runs on first access of the object. Disabling the component first matches entranceShown's
     * initial false, since refreshEntranceShowStatus acts only on changes; checkStatus then
     * enables it if the current state calls for it.
     */
    init {
        // 默认禁用分享入口，再根据当前状态刷新
        setShareActivityEnabled(false)
        checkStatus()
    }
}
