/*
 * Groups runtime-permission, notification and privacy-consent checks used by the permission flow.
 * The required permission set is picked once by API level, and the mainland-region flag is read
 * once from config. Both are cached lazily for the life of the process. Most checks loop over
 * checkSelfPermission and stop at the first denial. Codes 1 to 3 identify permission requests, so
 * callers can match results to the request that raised them.
 */
package com.oplus.gallery.basebiz.permission.helper

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.foundation.util.ext.safeStartActivity
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object PermissionHelper {
    /**
     * Request codes let a results callback tell base permission requests from activities or
     * fragments apart from notification requests.
     */
    const val BASE_PERMISSION_ACTIVITY_CODE: Int = 1

    const val BASE_PERMISSION_FRAGMENT_CODE: Int = 2

    const val NOTIFICATION_PERMISSION_CODE: Int = 3

    const val TAG = "PermissionHelper"

    /**
     * T is tested first, so on Android 13, where both T and R checks pass, the T list is used.
     */
    private val necessaryPermissions = lazy {
        when {
            ApiLevelUtil.isAtLeastAndroidT() -> RuntimePermissionUtils.NECESSARY_PERMISSION_T
            ApiLevelUtil.isAtLeastAndroidR() -> RuntimePermissionUtils.NECESSARY_PERMISSION_R
            else -> RuntimePermissionUtils.NECESSARY_PERMISSION_Q
        }
    }

    /**
     * Read once, so later config changes are not seen until the process restarts.
     */
    private val regionCn: Lazy<Boolean> = lazy {
        ConfigAbilityWrapper.getBoolean("is_region_cn")
    }

    @JvmStatic
    fun getNecessaryPermissionsNotGranted(context: Context): Array<String> {
        val necessaryPermissionsNotGrantedList = ArrayList<String>()
        necessaryPermissions.value.forEach {
            if (context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                necessaryPermissionsNotGrantedList.add(it)
            }
        }
        return necessaryPermissionsNotGrantedList.toTypedArray()
    }

    /*
     * 检测用户是否还未同意隐私协议
     */
     @JvmStatic
     val isDisagreeUserPolicy: Boolean
        get() {
            // The region selects which first-enter key counts as consent still pending.
            val requestBasePermission = if (regionCn.value) {
                CTAHelper.isFirstEnter(
                    ContextGetter.context,
                    "privacy_policy_alert_should_show")
            } else {
                CTAHelper.isFirstEnter(
                    ContextGetter.context,
                    "export_privacy_policy_alert_should_show")
            }
            // The result is true only when the consent key is still in first-enter state and the
            // runtime permission alert check also passes.
            return requestBasePermission &&
                    RuntimePermissionUtils.isRuntimePermissionAlertFirstShow()
        }

    @JvmStatic
    val isManageExternalStorageGranted: Boolean
        get() {
            // Android versions before R have no all-files-access permission, so it is treated as
            // granted there.
            return if (ApiLevelUtil.isAtLeastAndroidR()) {
                RuntimePermissionUtils.hasManageExternalStorage()
            } else {
                true
            }
        }

    @JvmStatic
    fun isNecessaryPermissionsGranted(context: Context): Boolean {
        return isRequestPermissionsALLGranted(context, necessaryPermissions.value)
    }

    @JvmStatic
    fun isNotificationsEnabled(context: Context): Boolean {
        // A missing service, or one that is not a NotificationManager, yields false rather than
        // throwing.
        return context.getSystemService(Context.NOTIFICATION_SERVICE)
            .let { it as? NotificationManager }
            ?.areNotificationsEnabled()
            ?: false
    }

    @JvmStatic
    fun isPermissionUnavailable(): Boolean = BusinessLibHelper.isPermissionUnavailable()

    @JvmStatic
    fun isRequestPermissionsALLGranted(grantResults: IntArray): Boolean {
        // An empty results array returns true.
        grantResults.forEach {
            if (it != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    @JvmStatic
    fun isRequestPermissionsALLGranted(context: Context, permissions: Array<String>): Boolean {
        // An empty permissions array returns true; otherwise the first denied permission ends the
        // loop.
        permissions.forEach {
            if (context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun startNotificationSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        // The package extra makes the settings screen open on this app's own notification page.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        context.safeStartActivity(intent)
    }

    fun isAllowAccessMedia(): Boolean {
        // Short-circuits: outside the mainland region, access is allowed without reading config.
        // There, a true config value or a completed privacy consent is enough. For example, a
        // mainland device with the config false but consent given returns true.
        return !regionCn.value // 非中国大陆区域直接允许访问媒体文件
                || ConfigAbilityWrapper.getBoolean( // 配置中控是否允许访问媒体文件
            "authorize_access_media", false, true)
                // 已同意隐私协议
                || !CTAHelper.isFirstEnter(
            ContextGetter.context,
            "privacy_policy_alert_should_show")
    }

    fun requestNotificationPermission(activity: Activity) {
        // The result arrives in the activity's onRequestPermissionsResult with
        // NOTIFICATION_PERMISSION_CODE. The settings-screen path produces no such callback.
        if (!ApiLevelUtil.isAtLeastAndroidT()) {
            // Android 13 之前没有通知权限要动态申请，因此直接拉起应用的通知设置界面
            startNotificationSetting(activity)
        } else {
            // Android 13 之后申请通知权限需要动态申请
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                NOTIFICATION_PERMISSION_CODE
            )
        }
    }
}
