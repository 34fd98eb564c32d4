/*
 * Lets an activity switch the ColorDirect service off and back on by writing or clearing the
 * system setting "close_direct_touch_class_name". Both methods first read a cached flag taken from
 * the meta-data of another package, and return false without touching settings when the flag is
 * false. Each settings write runs inside runCatching, so a thrown exception is logged and reported
 * as false instead of reaching the caller.
 */
package com.oplus.gallery.foundation.libcolordirect

import android.app.Activity
import android.provider.Settings
import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.ThrowableFormatter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils

object ColorDirectOperator {
    /**
     * 是否支持通过设置规则屏蔽 ColorDirect 服务，
     * 从 com.coloros.colordirectservice 的 meta-data isSupportSettingRulePrevent 读取，读取不到时为 false
     */
    val supportSettingRulePrevent: Lazy<Boolean> = lazy {
        // A missing meta-data value (null) falls back to false; the lazy block runs only on the
        // first read of value, so the lookup and its debug log happen once per process.
        val support: Boolean = PackageInfoUtils.getMetaData(
            "com.coloros.colordirectservice",
            "isSupportSettingRulePrevent"
        ) ?: false
        GLog.d(tag = "ColorDirectOperator") {
            LogStringHelper.newBuilder("<isSupportSettingRulePrevent> support=").append(support).toString()
        }
        support
    }

    @JvmStatic
    @WorkerThread
    fun disableColorDirectService(activity: Activity): Boolean {
        // This guard comes before any settings access; when it fails, the method logs a warning
        // and returns false.
        if (!supportSettingRulePrevent.value) {
            GLog.w(tag = "ColorDirectOperator") {
                "<disableColorDirectService> isSupportSettingRulePrevent is false, we cannot disable service."
            }
            return false
        }
        // The setting stores the activity's fully qualified component class name, and
        // enableColorDirectService later clears it to null.
        val className = activity.componentName.className
        // putString's own Boolean result is returned on success; any exception it throws is logged
        // through ThrowableFormatter and then turned into false by getOrDefault.
        return runCatching {
            Settings.System.putString(
                activity.contentResolver,
                "close_direct_touch_class_name",
                className
            )
        }.onFailure {
            GLog.e(tag = "ColorDirectOperator") {
                val builder = LogStringHelper.newBuilder("<disableColorDirectService> something got wrong: err=")
                ThrowableFormatter.appendAndBuild(it, builder)
            }
        }.getOrDefault(false)
    }

    @JvmStatic
    @WorkerThread
    fun enableColorDirectService(activity: Activity): Boolean {
        if (!supportSettingRulePrevent.value) {
            GLog.w(tag = "ColorDirectOperator") {
                "<enableColorDirectService> isSupportSettingRulePrevent is false, we cannot recover service."
            }
            return false
        }
        return runCatching {
            // Writing null removes the class name stored by disableColorDirectService; failures
            // are handled the same way as in that method.
            Settings.System.putString(activity.contentResolver, "close_direct_touch_class_name", null)
        }.onFailure {
            GLog.e(tag = "ColorDirectOperator") {
                val builder = LogStringHelper.newBuilder("<enableColorDirectService> something got wrong: err=")
                ThrowableFormatter.appendAndBuild(it, builder)
            }
        }.getOrDefault(false)
    }
}
