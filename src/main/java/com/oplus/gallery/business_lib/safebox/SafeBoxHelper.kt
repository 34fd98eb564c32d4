/*
 * Collects the gallery's safe-box entry logic in one singleton: feature flags read through
 * ConfigAbilityWrapper, two flags stored in shared preferences, and a list of listeners for the
 * entry's red dot. startSafeBox uses the entry point to choose between showing a tips dialog first
 * and launching the external safe-box activity directly. Confirming that dialog, or entering from
 * the safe-box album, marks the tips as shown and tells red-dot listeners to hide the dot.
 * initShowSafeBoxAlbumSetting gives the album-visibility setting its first value and migrates an
 * older preference when one is present.
 */
package com.oplus.gallery.business_lib.safebox

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object SafeBoxHelper {

    private const val TAG = "SafeBoxHelper"

    /**
     * Lazy, so the config is queried only on first access and the result is cached for the life of
     * the process; later config changes are not picked up.
     */
    private val supportSafeBoxAlbum = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_safe_box_album")
    }
    interface OnRedDotVisibilityChangeListener {
        fun onRedDotVisibilityChange(show: Boolean)
    }
    /**
     * Kept in insertion order; registering skips duplicates, so each listener is called once per
     * notification.
     */
    private val redDotVisibilityChangeListeners: ArrayList<OnRedDotVisibilityChangeListener> = ArrayList()

    /**
     * Called with false after the tips flag flips to true; listeners run synchronously on the
     * caller's thread.
     */
    fun notifyRedDotVisibilityChanged(isShow: Boolean) {
        redDotVisibilityChangeListeners.forEach {
            it.onRedDotVisibilityChange(isShow)
        }
    }

    fun registerRedDotVisibilityChangeListener(listener: OnRedDotVisibilityChangeListener) {
        if (redDotVisibilityChangeListeners.contains(listener)) {
            return
        }
        redDotVisibilityChangeListeners.add(listener)
    }

    fun unregisterRedDotVisibilityChangeListener(listener: OnRedDotVisibilityChangeListener) {
        redDotVisibilityChangeListeners.remove(listener)
    }

    fun isSupportSuperEncryption() = ConfigAbilityWrapper.getBoolean("feature_is_support_super_encryption")

    /**
     * Watches the same "show_safe_box_album" key that initShowSafeBoxAlbumSetting checks and
     * seeds.
     */
    fun registerSafeBoxSwitchChangeListener(safeBoxSwitchChangeListener: IConfigListener) {
        ConfigAbilityWrapper.registerListener("show_safe_box_album", safeBoxSwitchChangeListener)
    }

    fun unRegisterSafeBoxSwitchChangeListener(safeBoxSwitchChangeListener: IConfigListener) {
        ConfigAbilityWrapper.unregisterListener("show_safe_box_album", safeBoxSwitchChangeListener)
    }

    /**
     * Read from preferences once, when the object is first initialized, with a default of true;
     * the setter writes through to preferences and then updates the cached field, so the getter
     * never reads preferences again.
     */
    var isSafeBoxFirstUsed: Boolean =
        SPUtils.getBoolean(ContextGetter.context, null, "first_encrypt_alert_should_show", true)
        set(value) {
            SPUtils.setBoolean(ContextGetter.context, null, "first_encrypt_alert_should_show", value)
            field = value
        }

    /**
     * Defaults to false and is set to true by updateSafeBoxTips; initShowSafeBoxAlbumSetting tests
     * only whether this key has ever been stored, not its value.
     */
    var isSafeBoxMenuEntryTipsShowed: Boolean =
        SPUtils.getBoolean(ContextGetter.context, null, "sp_key_is_safe_box_menu_entry_tips_showed", false)
        set(value) {
            SPUtils.setBoolean(ContextGetter.context, null, "sp_key_is_safe_box_menu_entry_tips_showed", value)
            field = value
        }

    fun isSafeBoxNotRemindAgain(): Boolean = ConfigAbilityWrapper.getBoolean("safe_box_confirm_not_remind_again")

    /**
     * use closes the ability after the call; if the application is not a GalleryApplication, or no
     * ability is returned, nothing is saved.
     */
    fun setSafeBoxNotRemindAgain(notRemind: Boolean) {
        (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.setSafeBoxNotRemindAgain(notRemind)
        }
    }

    /**
     * Checks run in this order: a legacy preference is migrated; an existing setting is left
     * alone; outside the CN region the album is shown; while CTAHelper.isPrivacyPolicyAlert() is
     * true the album is shown. Otherwise the album is shown only if the tips key exists. Example:
     * a CN-region user who has passed the privacy alert and has no stored tips key gets the album
     * hidden, and the tips are then marked shown.
     */
    @WorkerThread
    fun initShowSafeBoxAlbumSetting() {
        val context = ContextGetter.context
        if (SPUtils.contains(context, "pref_component", "pref_safe_box_album_key")) {
            GLog.d(TAG, "initShowSafeBoxAlbumSetting:update by 13.0.x")
            (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                // The legacy value defaults to true when it cannot be read as set.
                it.setSafeBoxAlbumShowEnable(
                    SPUtils.getBoolean(context, "pref_component", "pref_safe_box_album_key", true)
                )
            }
            // Deleting the legacy key makes the migration run only once; the next call goes on to
            // the contains check.
            SPUtils.remove(context, "pref_component", "pref_safe_box_album_key")
            return
        }
        if (ConfigAbilityWrapper.contains("show_safe_box_album")) {
            GLog.d(TAG, "initShowSafeBoxAlbumSetting:exist SHOW_SAFE_BOX_ALBUM value")
            return
        }
        // May be null. The finally block closes it on every path, including the early returns.
        val ability = (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
        val isRegionCn = ConfigAbilityWrapper.getBoolean("is_region_cn")
        try {
            if (!isRegionCn) {
                GLog.d(TAG, "initShowSafeBoxAlbumSetting: export is first using")
                ability?.setSafeBoxAlbumShowEnable(true)
                return
            }
            if (CTAHelper.isPrivacyPolicyAlert()) {
                GLog.d(TAG, "initShowSafeBoxAlbumSetting: is first using")
                ability?.setSafeBoxAlbumShowEnable(true)
                return
            }
            GLog.d(
                TAG,
                "initShowSafeBoxAlbumSetting:" +
                    "set SHOW_SAFE_BOX_ALBUM value by SP_KEY_IS_SAFE_BOX_MENU_ENTRY_TIPS_SHOWED"
            )
            // Tests for presence only, so a stored false still counts as true here.
            ability?.setSafeBoxAlbumShowEnable(
                SPUtils.contains(ContextGetter.context, null, "sp_key_is_safe_box_menu_entry_tips_showed")
            )
            // This writes the tips key, so the tips dialog will not appear afterward.
            updateSafeBoxTips()
        } finally {
            IOUtils.closeQuietly(ability)
        }
    }

    /**
     * The intent is addressed to the safe-box package and carries the caller's package name; if no
     * activity handles it, the error is only logged.
     */
    fun launchSafeBox(activity: Activity) {
        try {
            val intent =
                Intent(AppBrandConstants.Action.ACTION_FILE_ENCRYPT)
            intent.setPackage(AppBrandConstants.Package.PACKAGE_NAME_SAFE_BOX)
            intent.putExtra("package_name_key", activity.packageName)
            intent.putExtra("from_external_app", true)
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            GLog.e(TAG, "startSafeBox ActivityNotFoundException : ${e.message}")
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press the button, which marks the tips as
     * shown and then launches the safe box.
     */
    fun showTabSafeBoxEntryTips(activity: Activity) {
        val builder = ConfirmDialog.Builder(activity)
        // Theme overlays are applied to the builder's context before the dialog is built.
        COUIThemeOverlay.getInstance().applyThemeOverlays(builder.context)
        builder.setTitle(R.string.base_safe_box_menu_entry_tips_dialog_tab_title)
        builder.setCancelable(false)
        builder.setNegativeButton(R.string.common_ok) { _, _ ->
            updateSafeBoxTips()
            launchSafeBox(activity)
        }
        builder.build().show()
    }

    fun updateSafeBoxTips() {
        if (!isSafeBoxMenuEntryTipsShowed) {
            isSafeBoxMenuEntryTipsShowed = true
            notifyRedDotVisibilityChanged(false)
        }
    }

    /**
     * Tracking is sent before branching, even for a trackFrom that matches no branch and so
     * launches nothing.
     */
    fun startSafeBox(activity: Activity?, trackFrom: String) {
        if (activity == null) {
            return
        }
        AlbumsActionTrackHelper.trackAndSendEnterSafeBox(trackFrom)
        if (trackFrom == "bottom_tab") {
            // Shows the dialog only while the tips are unshown and the album feature is supported;
            // otherwise the safe box opens directly.
            if (isSafeBoxMenuEntryTipsNotShow()) {
                showTabSafeBoxEntryTips(activity)
            } else {
                launchSafeBox(activity)
            }
        } else if (trackFrom == "safe_box_album") {
            // Marks the tips as shown and notifies red-dot listeners.
            if (!isSafeBoxMenuEntryTipsShowed) {
                isSafeBoxMenuEntryTipsShowed = true
                notifyRedDotVisibilityChanged(false)
            }
            launchSafeBox(activity)
        } else if (TextUtils.isEmpty(trackFrom)) {
            launchSafeBox(activity)
        }
    }

    /**
     * The first call reads the feature flag through the lazy value; the result is true only if the
     * tips were never shown and the feature is on.
     */
    @WorkerThread
    fun isSafeBoxMenuEntryTipsNotShow(): Boolean {
        GLog.d(TAG, "isSafeBoxMenuEntryTipsNotShow isSupportSafeBoxAlbum = ${supportSafeBoxAlbum.value}")
        return !isSafeBoxMenuEntryTipsShowed && supportSafeBoxAlbum.value
    }
}
