/*
 * Decides whether the phone manager's photo-clean feature can be offered, and opens it from the
 * gallery. isOpBrand selects which of two package names and meta-data keys every check uses.
 * startPhotoClean and the confirm dialog's positive button both clear the local red-dot setting
 * first. Both then check that the package is enabled and that ACTION_PHONE_CLEAN resolves to an
 * activity before starting it. When the package is disabled, startPhotoClean shows the confirm
 * dialog. The dialog button instead opens the system app details page.
 */
package com.oplus.gallery.business_lib.photoclean

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication

object PhotoCleanHelper {

    private const val TAG_CLASS = "PhotoCleanHelper"

    /**
     * Evaluated once under a lock. True only when the region-CN config is false and the OP brand
     * property is set.
     */
    private val opBrandLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        !ConfigAbilityWrapper.getBoolean("is_region_cn", false, true) && AppBrandConstants.Property.PROPERTY_IS_OP_BRAND
    }

    internal val isOpBrand: Boolean
        get() = opBrandLazy.value

    /**
     * 检查config中是否显示图标上的红点
     */
    fun isPhotoCleanMenuEntryTipsRedDotShowing(): Boolean {
        // True is passed as the fallback value. Both launch paths below set the local red-dot
        // setting to false through ISettingsAbility.
        val isShowRedDot: Boolean = ConfigAbilityWrapper.getBoolean("photo_clean_is_support_show_red_dot_local", true)
        GLog.d(TAG_CLASS, "isSafeBoxMenuEntryTipsRedDotShowing isShowRedDot:$isShowRedDot")
        return isShowRedDot
    }

    fun isSupportPhotoClean(context: Context): Boolean {
        // 不低于安卓11
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            GLog.d(TAG_CLASS, "isSupportPhotoClean, sdk version is less than 30")
            return false
        }
        // 不低于colorOs11.3
        if (!OSVersionUtils.isAtLeast(22)) {
            GLog.d(TAG_CLASS, "isSupportPhotoClean, colorOs version is less than 11.3")
            return false
        }
        // 不是cn
        if (ConfigAbilityWrapper.getBoolean("is_region_cn")) {
            GLog.d(TAG_CLASS, "isSupportPhotoClean, is region CN")
            return false
        }
        val packageName = if (isOpBrand) {
            AppBrandConstants.Package.PACKAGE_NAME_PHONE_MANAGER_ONEPLUS
        } else {
            AppBrandConstants.Package.PACKAGE_NAME_PHONE_MANAGER
        }
        // 是否存在包名
        if (!PackageInfoUtils.isPackageExist(context, packageName)) {
            GLog.d(TAG_CLASS, "isSupportPhotoClean, package name is not exist")
            return false
        }
        // 是否存在meta-data
        val metaDataKey = if (isOpBrand) {
            "com.oplus.phonemanager.gallery_clear"
        } else {
            "com.coloros.phonemanager.gallery_clear"
        }
        // Only an exact value of "phonemanager_gallery_clear" counts. Null meta-data or an
        // exception both give false.
        val isMetaDataExist = runCatching {
            PackageInfoUtils.getMetaData(packageName)
                ?.getString(metaDataKey) == "phonemanager_gallery_clear"
        }.onFailure {
            GLog.w(TAG_CLASS, "package name not exist")
        }.getOrDefault(false)
        if (!isMetaDataExist) {
            GLog.d(TAG_CLASS, "isSupportPhotoClean, meta-data is not exist")
            return false
        }
        return true
    }

    fun showDialog(activity: Activity) {
        // Avoids showing a window on an activity that is going away.
        if (activity.isFinishing || activity.isDestroyed) {
            GLog.d(TAG_CLASS, "activity has finished")
            return
        }
        val dialog = ConfirmDialog.Builder(activity)
            .setMessage(R.string.main_enable_photo_clean_message)
            .setNegativeButton(R.string.base_cancel, null)
            .setPositiveButton(R.string.main_enable, MenuDialogClickListener(activity))
            .setTitle(R.string.main_enable_photo_clean_title)
            .setCancelable(false)
            .build()
        dialog.show()
    }

    private class MenuDialogClickListener(private val activity: Activity) : android.content.DialogInterface.OnClickListener {
        override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
            val galleryApplication = activity.applicationContext as? GalleryApplication
            // The red dot is cleared as soon as the user confirms, even if the launch below does
            // not happen.
            galleryApplication?.getAppAbility(ISettingsAbility::class.java)?.use { ability ->
                        ability.setPhotoCleanIsSupportShowRedDotLocal(false)
                    }
            // The package is re-checked here because its state may have changed since the dialog
            // was shown. If it is disabled, the system details page for that package opens instead
            // of the action.
            if (!isPhotoCleanEnabled(activity)) {
                val packageName = if (isOpBrand) {
                    AppBrandConstants.Package.PACKAGE_NAME_PHONE_MANAGER_ONEPLUS
                } else {
                    AppBrandConstants.Package.PACKAGE_NAME_PHONE_MANAGER
                }
                // The gallery may not enable another app itself; the details page lets the user do it.
                GLog.w(TAG_CLASS, "dialog click ok, but photo clean is disabled")
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", packageName, null)))
                return
            }
            if (!isExistPhotoCleanAction(activity)) {
                GLog.w(TAG_CLASS, "dialog click ok, but photo clean action is not exist")
                return
            }
            val intent = Intent()
            intent.action = AppBrandConstants.Action.ACTION_PHONE_CLEAN
            // NEW_TASK with CLEAR_TOP starts the phone manager in its own task and reuses an
            // existing instance of the target activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }
    }

    /**
     * Main menu entry point. An enabled package with a resolvable action is tracked and launched.
     * A disabled package leads to the confirm dialog. An unresolvable action only logs.
     */
    fun startPhotoClean(activity: Activity) {
        val galleryApplication = activity.applicationContext as? GalleryApplication
        galleryApplication?.getAppAbility(ISettingsAbility::class.java)?.use { ability ->
                    ability.setPhotoCleanIsSupportShowRedDotLocal(false)
                }
        if (isPhotoCleanEnabled(activity)) {
            if (isExistPhotoCleanAction(activity)) {
                // The click is tracked only on the path that actually starts the activity.
                AlbumsActionTrackHelper.trackAndSendAlbumsClick(
                    "main_album_set_page",
                    "",
                    "photo_clean",
                    "photo_clean")
                val intent = Intent()
                intent.action = AppBrandConstants.Action.ACTION_PHONE_CLEAN
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(intent)
            } else {
                GLog.w(TAG_CLASS, "photoClean action is null")
            }
        } else {
            showDialog(activity)
        }
    }

    /**
     * Counts the default and explicitly enabled states as enabled; every other state is false. An
     * unknown package makes getApplicationEnabledSetting throw, which also yields false.
     */
    private fun isPhotoCleanEnabled(activity: Activity): Boolean {
        val packageName = if (isOpBrand) {
            AppBrandConstants.Package.PACKAGE_NAME_PHONE_MANAGER_ONEPLUS
        } else {
            AppBrandConstants.Package.PACKAGE_NAME_PHONE_MANAGER
        }
        return runCatching {
            activity.packageManager.run {
                // The enabled setting is read twice, once for each allowed state.
                getApplicationEnabledSetting(packageName) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || getApplicationEnabledSetting(packageName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            }
        }.onFailure {
            GLog.w(TAG_CLASS, "isPhotoCleanEnabled, the named package does not exist")
        }.getOrDefault(false)
    }

    private fun isExistPhotoCleanAction(activity: Activity): Boolean {
        val intent = Intent(AppBrandConstants.Action.ACTION_PHONE_CLEAN)
        var isExistPhotoCleanAction = false
        // MATCH_DEFAULT_ONLY limits matches to activities with CATEGORY_DEFAULT, which is what an
        // implicit startActivity with this intent can reach.
        val resolveInfos: List<ResolveInfo>? = activity.packageManager.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY)
        // A null or empty result means no activity can handle the action, so callers skip
        // startActivity.
        if (resolveInfos != null && resolveInfos.size > 0) {
            isExistPhotoCleanAction = true
        } else {
            GLog.d(TAG_CLASS, "isExistPhotoCleanAction, the action does not exist")
        }
        return isExistPhotoCleanAction
    }
}
