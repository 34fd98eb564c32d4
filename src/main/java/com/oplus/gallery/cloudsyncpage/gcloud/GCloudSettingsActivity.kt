/*
 * Shows a settings page for Google cloud album sync, hosted by an activity that places the nested
 * fragment into a shared layout. The fragment reads sync, quota and permission state from the
 * cloud-sync DM and writes it into its preferences in refreshAllItems. That refresh runs on each
 * resume and whenever the current sync channel reports a backup-status or connect-status change.
 * Status listeners follow the active channel: a channel change re-registers them, and a stored
 * lambda detaches them from the channel they were attached to. Preference clicks open DM-provided
 * pages and record a tracking event.
 */
package com.oplus.gallery.cloudsyncpage.gcloud

import android.content.Context
import android.os.Bundle

import androidx.preference.Preference

import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.aiunit.vision.ClickInterceptListener
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.basebiz.uikit.activity.NaviPaddingActivitySystemBarStyle
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.api.CloudSyncChannelType
import com.oplus.gallery.business_lib.api.ICloudSyncProxyDM
import com.oplus.gallery.business_lib.cloudsync.OnBackupStatusListener
import com.oplus.gallery.business_lib.ui.fragment.BasePreferenceWithAppbarFragment
import com.oplus.gallery.cloudsyncpage.R
import com.oplus.gallery.foundation.ui.DiscolorCOUIJumpPreference
import com.oplus.gallery.foundation.ui.TopTipsPreference
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.statistics.GCloudSyncTrackHelper
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RouterNormal("router://setting/google_settings_activity")
class GCloudSettingsActivity : BasePermissionsActivity() {

    companion object {
        private const val TAG = "GCloudSettingsActivity"
    }

    /**
     * Preference fragment whose items mirror DM state; each preference field is null until
     * onCreatePreferences looks it up, and stays null if its key is absent from the XML, so
     * refreshAllItems then skips that item.
     */
    class GCloudSettingFragment : BasePreferenceWithAppbarFragment(){

        companion object {
            private const val DEFAULT_VALUE = 0
        }

        override fun getTitle(): String = getString(
            com.oplus.gallery.framework.datatmp.R.string.google_cloud_setting_title)

        /**
         * Lazy, so the activity is captured on first use; because onDestroy reads it, the helper
         * is created there if no click created it earlier.
         */
        private val dialogHelper by lazy {
            GCloudDialogHelper(WeakReference(activity), "setting_page")
        }

        private var topTipsPreference: TopTipsPreference? = null
        private var autoSyncPreference: COUISwitchPreference? = null
        private var albumCheckPreference: COUIJumpPreference? = null
        private var mobileDataUsagePreference: COUIJumpPreference? = null

        private var manageStoragePreference: DiscolorCOUIJumpPreference? = null
        /**
         * The callback moves to Dispatchers.UI before touching preferences; the launched block may
         * run after the fragment is removed, so isAdded stops the refresh in that case.
         */
        private val backupStatusListener = object : OnBackupStatusListener {
            override fun onBackupStatusChanged() {
                GLog.d(TAG, "onBackupStatusChanged")
                AppScope.launch(Dispatchers.UI) {
                    if (isAdded) refreshAllItems()
                }
            }
        }

        /**
         * Stored as one lambda instance so the same reference can later be passed to unregister.
         */
        private val connectStatusListener: () -> Unit = {
            GLog.d(TAG, "onConnectStatusChanged")
            AppScope.launch(Dispatchers.UI) {
                if (isAdded) refreshAllItems()
            }
        }

        /**
         * Reads everything fresh from the DM on each call, so it can be called repeatedly.
         */
        private fun refreshAllItems() {
            GLog.d(TAG, "refreshAllItems")
            // isGoogleChannel is compared with true because its result can be null; a null or
            // false result counts as sync off, which unchecks the switch and disables the three
            // jump items.
            val autoOpen = ApiDmManager.getCloudSyncDM().isGoogleChannel() == true &&
                    ApiDmManager.getCloudSyncDM().isAlbumSyncSwitchOpen()
            autoSyncPreference?.isChecked = autoOpen
            albumCheckPreference?.isEnabled = autoOpen
            manageStoragePreference?.isEnabled = autoOpen
            mobileDataUsagePreference?.isEnabled = autoOpen
            manageStoragePreference?.let {
                // Storage-full state turns the summary red and shows a plural message whose
                // quantity is the number of remaining uploads, e.g. 3 picks the plural form for 3.
                val summary = if (ApiDmManager.getCloudSyncDM().isStorageFull()) {
                    it.setSummaryErrorColor(true)
                    val uploadRemaining = ApiDmManager.getCloudSyncDM().getTotalUploadRemaining()
                    it.context?.resources?.getQuantityString(
                        com.oplus.gallery.framework.datatmp.R.plurals.google_cloud_storage_full,
                        uploadRemaining.toInt(),
                        uploadRemaining
                    )
                } else {
                    // Example: a total of 15 GB and 5 GB used gives 10 GB remaining, and both
                    // values are formatted by getUnitValue into the subtitle. If either value is
                    // null, the summary is cleared, and the error color keeps whatever state it
                    // had before.
                    val total = ApiDmManager.getCloudSyncDM().getStorageQuotaLimitInBytes()
                    val used = ApiDmManager.getCloudSyncDM().getStorageQuotaUsageInBytes()
                    if (total != null && used != null) {
                        val remaining = total - used
                        val remainingStr = FilePathUtils.getUnitValue(it.context, remaining)
                        val totalStr = FilePathUtils.getUnitValue(it.context, total)
                        it.setSummaryErrorColor(false)
                        getString(
                            R.string.google_cloud_setting_manage_storage_sub_title,
                            remainingStr,
                            totalStr
                        )
                    } else {
                        null
                    }
                }
                it.summary = summary
            }
            // The top tip shows only when permission is granted but the album sync switch is off.
            val visible =
                ApiDmManager.getCloudSyncDM().isPermissionGranted() && !ApiDmManager.getCloudSyncDM()
                    .isAlbumSyncSwitchOpen()

            topTipsPreference?.isVisible = visible
        }

        /**
         * On any channel switch, the listeners move to whatever channel the DM now returns.
         */
        private val channelChangeListener = object : ICloudSyncProxyDM.ChannelChangeListener {
            override fun onChannelChanged(
                oldType: CloudSyncChannelType?,
                newType: CloudSyncChannelType?
            ) {
                registerStatusListeners()
            }
        }

        /**
         * Detach action for the channel that currently holds the status listeners; null before the
         * first registration and after destroy.
         */
        private var unregisterStatusListeners: (() -> Unit)? = null

        /**
         * The previous detach runs first, so listeners are not left on the old channel. The
         * channel is captured in the lambda, so the later detach targets the channel it registered
         * on even if the DM has switched channels since.
         */
        private fun registerStatusListeners() {
            GLog.d(TAG, "registerStatusListeners")
            unregisterStatusListeners?.invoke()
            val iGCloudSyncTmp = ApiDmManager.getCloudSyncDM().getCloudSyncChannel()
            iGCloudSyncTmp.registerBackupStatusListener(backupStatusListener)
            iGCloudSyncTmp.registerConnectStatusListener(connectStatusListener)
            unregisterStatusListeners = {
                iGCloudSyncTmp.unregisterBackupStatusListener(backupStatusListener)
                iGCloudSyncTmp.unregisterConnectStatusListener(connectStatusListener)
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Status and channel listeners are registered once per fragment instance and released
            // in onDestroy.
            registerStatusListeners()
            ApiDmManager.getCloudSyncDM().registerChannelChangeListener(channelChangeListener)

        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            super.onCreatePreferences(savedInstanceState, rootKey)
            addPreferencesFromResource(R.xml.google_setting_album_cloud_settings)
            preferenceScreen?.let {
                topTipsPreference = it.findPreference<TopTipsPreference>("pref_top_tips")
                autoSyncPreference =
                    it.findPreference<COUISwitchPreference>("pref_key_cloud_setting_auto_sync")
                albumCheckPreference =
                    it.findPreference<COUIJumpPreference>("perf_key_cloud_setting_album_check")
                mobileDataUsagePreference =
                    it.findPreference<COUIJumpPreference>("perf_key_cloud_setting_mobile_data_usage")
                manageStoragePreference =
                    it.findPreference<DiscolorCOUIJumpPreference>("perf_key_cloud_setting_manage_storage_space")
                // The switch's change listener is replaced by a shared logging listener; turning
                // sync on is handled through the click branch below.
                autoSyncPreference?.onPreferenceChangeListener = LogTextBuilderUtils.logFormatListener
                topTipsPreference?.setPositiveAction(
                    com.oplus.gallery.framework.datatmp.R.string.google_cloud_go_to_set,
                    ClickInterceptListener.CLOUD_SETTINGS
                )
            }
        }

        /**
         * The status listeners are removed both directly from the DM and, through the stored
         * lambda, from the channel they were registered on; the lambda is then cleared, so a later
         * call finds nothing to run.
         */
        override fun onDestroy() {
            super.onDestroy()
            ApiDmManager.getCloudSyncDM().unregisterBackupStatusListener(backupStatusListener)
            ApiDmManager.getCloudSyncDM().unregisterConnectStatusListener(connectStatusListener)
            ApiDmManager.getCloudSyncDM().unregisterChannelChangeListener(channelChangeListener)
            unregisterStatusListeners?.invoke()
            unregisterStatusListeners = null
            dialogHelper.unregisterAppStateListener()
        }

        /**
         * Every branch opens a DM page or the backup page and tracks the click. Returning false
         * leaves the click unconsumed, so the base class still handles it.
         */
        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            when (preference.key) {
                "pref_key_cloud_setting_auto_sync" -> {
                    activity?.let {
                        dialogHelper.launchBackupPage(it)
                        GCloudSyncTrackHelper.trackItemClick("google_cloud_sync_setting")
                    }
                }

                "perf_key_cloud_setting_album_check" -> {
                    ApiDmManager.getCloudSyncDM().gotoBackupSettingsForDeviceFolders()
                    GCloudSyncTrackHelper.trackItemClick("google_sync_album_setting")
                }

                "perf_key_cloud_setting_mobile_data_usage" -> {
                    ApiDmManager.getCloudSyncDM().gotoMobileDataUsage()
                    GCloudSyncTrackHelper.trackItemClick("google_mobile_data_setting")
                }

                "perf_key_cloud_setting_manage_storage_space" -> {
                    ApiDmManager.getCloudSyncDM().gotoQuotaManagementTool()
                    GCloudSyncTrackHelper.trackItemClick("google_manag_storage_setting")
                }

                else -> {
                    GLog.d(
                        TAG,
                        "onPreferenceTreeClick other:${preference.key}"
                    )
                }
            }
            return false
        }

        /**
         * Refreshing here picks up changes made on the pages opened by the click handlers above.
         */
        override fun onResume() {
            super.onResume()
            refreshAllItems()
        }
    }

    /**
     * Each creation, including recreation, replaces whatever is in the container with a new
     * fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.oplus.gallery.basebiz.R.layout.base_activity_common_fragment_layout)
        supportFragmentManager.beginTransaction().apply {
            replace(
                com.oplus.gallery.basebiz.R.id.settingContent, GCloudSettingFragment().apply {
                    // The launching intent's extras, possibly null, become the fragment's
                    // arguments.
                    arguments = getIntent().getExtras()
                }
            )
            commit()
        }
    }

    /**
     * Uses system-bar styling that pads for the navigation bar.
     */
    override fun getSystemBarStyle(): ActivitySystemBarStyle {
        return NaviPaddingActivitySystemBarStyle(this)
    }


    /**
     * Allows this page to follow the text-size setting.
     */
    override fun isSupportTextSizeChange(context: Context): Boolean {
        return true
    }
}
