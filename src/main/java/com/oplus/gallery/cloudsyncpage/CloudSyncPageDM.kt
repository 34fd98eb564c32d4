/*
 * Decides, by region and channel, which cloud service the gallery's cloud sync page offers, and
 * sends each page action to that service. One lazily built dialog helper and one lazily read
 * region flag are shared by all methods. The channel check asks the cloud sync manager again on
 * every call. In the Google channel, dialog requests go on to the dialog helper. Otherwise each
 * try-show method answers at once through its cancel or result callback and shows no dialog. The
 * guide panel path can wait for the cloud sync manager to finish initializing before it shows
 * anything.
 */
package com.oplus.gallery.cloudsyncpage

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.api.ICloudSyncPageDM
import com.oplus.gallery.business_lib.cloudsync.CloudSyncOpenEntrance
import com.oplus.gallery.business_lib.cloudsync.OnInitializedListener
import com.oplus.gallery.business_lib.helper.TimelineTrackHelper
import com.oplus.gallery.cloudsyncpage.gcloud.GCloudDialogHelper
import com.oplus.gallery.foundation.uikit.activityresult.IntentSenderNotifier
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.gallery.router_lib.meta.PostCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * the data manager for Cloud sync page
 */
@Component(interfaceName = "com.oplus.gallery.business_lib.api.ICloudSyncPageDM")
class CloudSyncPageDM : ICloudSyncPageDM {
    /**
     * Built on first use with a null first argument and the "blank_page" string, then reused by
     * every dialog method below.
     */
    private val dialogHelper: GCloudDialogHelper by lazy {
        GCloudDialogHelper(null, "blank_page")
    }

    /**
     * Read from config once per instance, so later changes to "is_region_cn" are not seen here.
     */
    private val isRegionCnLazy by lazy {
        ConfigAbilityWrapper.getBoolean("is_region_cn")
    }

    fun getGCloudDialogHelper(): GCloudDialogHelper {
        return dialogHelper
    }

    /**
     * A null answer from the cloud sync manager counts as false because of the == true comparison.
     */
    fun isGoogleChannel2(): Boolean {
        return ApiDmManager.getCloudSyncDM().isGoogleChannel() == true
    }

    fun isRegionCn(): Boolean {
        return isRegionCnLazy
    }

    /**
     * Returns this module's Google download string in the Google channel and the shared base
     * resource in every other case.
     */
    override fun getCloudServiceTitleResId(): Int {
        return if (isGoogleChannel2()) {
            R.string.main_download_from_google_cloud
        } else {
            com.oplus.gallery.basebiz.R.string.main_download_from_cloud_sync
        }
    }

    /**
     * In region cn the work goes to CloudPageHelper. Elsewhere it starts the route in
     * ROUTER_GOOGLE_SETTING with an empty Bundle, and CloudSyncRouterRegister binds that route to
     * the settings activity.
     */
    override fun gotoCloudSyncSettings(activity: Activity) {
        if (isRegionCn()) {
            CloudPageHelper.gotoCloudSyncSettings(activity)
        } else {
            Starter.ActivityStarter(
                activity,
                Bundle(),
                PostCard(ROUTER_GOOGLE_SETTING),
                null,
                null,
                true
            ).start()
        }
    }

    /**
     * Outside cn the item needs API level 30 or higher, or the isRealmeEdition build flag. It also
     * needs cloud service support and the Google channel. In cn it needs sync enabled and server
     * metadata present. In both regions an open album sync switch hides it.
     */
    override fun isShowCloudItem(): Boolean {
        if (!isRegionCn() && (OSVersionUtils.isAtLeast(30) || BuildConfig.isRealmeEdition)) {
            if (!ApiDmManager.getCloudSyncDM().isSupportCloudService()) {
                GLog.w(TAG, "isShowCloudItem.  not support google cloud.")
                return false
            }
            if (!isGoogleChannel2()) {
                GLog.w(TAG, "isShowCloudItem.  not google channel , hide the cloud item.")
                return false
            }
            val cloudSyncDM = ApiDmManager.getCloudSyncDM()
            // Any one of three app states is enough: the app is available and should connect, or
            // it must be updated, or it must be installed.
            if ((cloudSyncDM.isGooglePhotosAppAvailable() && cloudSyncDM.shouldConnect()) ||
                cloudSyncDM.isGooglePhotosAppUpdateRequired() ||
                cloudSyncDM.isGooglePhotosAppInstallRequired()
            ) {
                if (cloudSyncDM.isAlbumSyncSwitchOpen()) {
                    GLog.w(TAG, "isShowCloudItem.  google cloud backup switch turned on")
                    return false
                }
                GLog.d(TAG, "isShowCloudItem.  should show google cloud item")
                return true
            } else {
                GLog.w(TAG, "isShowCloudItem.  google cloud sdk not available")
                return false
            }
        } else if (isRegionCn()) {
            val cloudSyncDM = ApiDmManager.getCloudSyncDM()
            return cloudSyncDM.isCloudSyncEnable() && !cloudSyncDM.isAlbumSyncSwitchOpen() &&
                    cloudSyncDM.getServerMediaMetadataCount() > 0
        }
        // Reached only outside cn when neither the API level test nor the build flag passes.
        return false
    }

    /**
     * Both must hold: the cloud sync manager reports the permission granted, and the channel is
     * Google.
     */
    override fun needShowCloudDeleteConfirmDialog(): Boolean {
        return ApiDmManager.getCloudSyncDM().isPermissionGranted() && isGoogleChannel2()
    }

    override fun tryShowCloudSafeBoxDeleteDialog(
        intentSenderNotifier: IntentSenderNotifier,
        onConfirm: (() -> Unit)?,
        onCancel: (() -> Unit)?
    ) {
        // This dialog has no result callback, so outside the Google channel the caller is told
        // through onCancel.
        if (!isGoogleChannel2()) {
            GLog.w(TAG, "tryShowCloudSafeBoxDeleteDialog not google channel")
            onCancel?.invoke()
            return
        }
        getGCloudDialogHelper().tryShowCloudSafeBoxDeleteDialog(
            intentSenderNotifier,
            onConfirm,
            onCancel
        )
    }

    override fun tryShowDeleteAllConfirmDialog(
        intentSenderNotifier: IntentSenderNotifier,
        onConfirm: (() -> Unit)?,
        onCancel: (() -> Unit)?,
        onResult: ((Boolean) -> Unit)?
    ) {
        // Outside the Google channel only onResult(false) is sent. onConfirm and onCancel are not
        // invoked on this path.
        if (!isGoogleChannel2()) {
            GLog.w(TAG, "tryShowDeleteAllConfirmDialog not google channel")
            onResult?.invoke(false)
            return
        }
        getGCloudDialogHelper().tryShowDeleteAllConfirmDialog(
            intentSenderNotifier,
            onConfirm,
            onCancel,
            onResult
        )
    }

    override fun tryShowDeleteConfirmDialog(
        intentSenderNotifier: IntentSenderNotifier,
        localIdList: List<Int>,
        onConfirm: (() -> Unit)?,
        onCancel: (() -> Unit)?,
        onResult: ((Boolean) -> Unit)?,
        onSecondResult: ((Boolean) -> Unit)?
    ) {
        if (!isGoogleChannel2()) {
            GLog.w(TAG, "tryShowDeleteConfirmDialog not google channel")
            onResult?.invoke(false)
            return
        }
        getGCloudDialogHelper().tryShowDeleteConfirmDialog(
            intentSenderNotifier,
            localIdList,
            onConfirm,
            onCancel,
            onResult,
            onSecondResult
        )
    }

    override fun tryShowMoveToSafeBoxConfirmDialog(
        intentSenderNotifier: IntentSenderNotifier,
        localIdList: List<Int>,
        onConfirm: (() -> Unit)?,
        onCancel: (() -> Unit)?,
        onResult: ((Boolean) -> Unit)?
    ) {
        if (!isGoogleChannel2()) {
            GLog.w(TAG, "tryShowMoveToSafeBoxConfirmDialog not google channel")
            onResult?.invoke(false)
            return
        }
        getGCloudDialogHelper().tryShowMoveToSafeBoxConfirmDialog(
            intentSenderNotifier,
            localIdList,
            onConfirm,
            onCancel,
            onResult
        )
    }

    override fun tryToShowGoogleGuidePanelDialog(activity: ComponentActivity, interceptEvent: (Boolean) -> Unit) {
        // interceptEvent(false) is posted on the main dispatcher in the activity's lifecycleScope.
        // It runs after this method returns, and not at all if that scope is cancelled first.
        if (!isGoogleChannel2() || getGCloudDialogHelper().alreadyCheckToGuide()) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                interceptEvent(false)
            }
            return
        }
        // When the app is not yet available, showing waits for the manager's initialization. The
        // listener removes itself on its first callback, so it acts once. The activity is held
        // weakly, and if it is gone by then, nothing is shown and interceptEvent is never called.
        if (!ApiDmManager.getCloudSyncDM().isGooglePhotosAppAvailable()) {
            GLog.w(TAG, "tryToShowGoogleGuidePanelDialog.  AppState not available, ignore it.")
            val weakActivity = WeakReference(activity)
            ApiDmManager.getCloudSyncDM().registerInitializedListener(object : OnInitializedListener {
                override fun onInitialized() {
                    GLog.w(TAG, "tryToShowGoogleGuidePanelDialog.  onInitialized.")
                    ApiDmManager.getCloudSyncDM().unregisterInitializedListener(this)
                    weakActivity.get()?.let {
                        getGCloudDialogHelper().tryToShowGuidePanelDialog(it, interceptEvent)
                    }
                }
            })
        } else {
            GLog.d(TAG, "tryToShowGoogleGuidePanelDialog.  tryToShowGuidePanelDialog")
            getGCloudDialogHelper().tryToShowGuidePanelDialog(activity, interceptEvent)
        }
    }

    override fun turnOnCloudService(activity: Activity) {
        // Outside the Google channel the album sync switch is turned on with the EMPTY entrance,
        // and a "cloud_restore" click is tracked.
        if (isGoogleChannel2()) {
            getGCloudDialogHelper().launchBackupPage(activity)
        } else {
            ApiDmManager.getCloudSyncDM().setAlbumSyncSwitch(activity, true, CloudSyncOpenEntrance.EMPTY)
            TimelineTrackHelper.trackSendEmptyRestoreTypeClick("cloud_restore")
        }
    }

    private companion object {
        private const val TAG = "CloudSyncPageDM"

        /**
         * Must match the route string that CloudSyncRouterRegister.registerRouter registers.
         */
        private const val ROUTER_GOOGLE_SETTING = "router://setting/google_settings_activity"
    }
}
