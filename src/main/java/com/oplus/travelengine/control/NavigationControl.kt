package com.oplus.travelengine.control

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.oplus.aiunit.vision.TaskDispatchRunnable
import com.oplus.travelengine.common.entity.AddressInfo
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.listener.NavigationListener

/**
 * The control of navigation function.
 *
 */
object NavigationControl {
    const val OCAR_PACKAGE_NAME = "com.oplus.ocar"

    /**
     * Roams the navigation address on a new thread.
     *
     * @param context       the application context.
     * @param info          the destination address info.
     * @param statusListener the listener for navi status.
     */
    @JvmStatic
    fun roamNaviAddress(context: Context, info: AddressInfo?, statusListener: NavigationListener) {
        // Each call starts a new plain thread rather than using a pool. info may be null and is
        // passed on unchanged.
        val thread = Thread(
            TaskDispatchRunnable(
                context,
                statusListener,
                info,
                27
            )
        )
        thread.start()
    }

    /**
     * Launch address to car setting activity.
     *
     * @param context the application context.
     */
    @JvmStatic
    fun startAddressToCarSettingActivity(context: Context) {
        try {
            LogWrapper.d("NavigationControl", "startAddressToCarSettingActivity")
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse("navigation://oplus.com/addressToCar/settings")
            // The intent is resolved first, so a device without a handler only logs a warning
            // instead of reaching startActivity and failing there.
            val resolvedInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_ALL)
            if (resolvedInfo != null) {
                context.startActivity(intent)
            } else {
                LogWrapper.w("NavigationControl", "startAddressToCarSettingActivity. resolveActivity: null")
            }
        } catch (e: Throwable) {
            LogWrapper.eSdk("NavigationControl", "start AddressToCarSettingActivity failed: ${e.message}", e)
        }
    }
}
