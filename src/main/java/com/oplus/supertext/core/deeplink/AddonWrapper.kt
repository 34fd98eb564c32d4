/*
 * Wraps the platform zoom-window manager so deep-link actions can open an intent in a zoom window,
 * passing the current user id and this app's package name. Each call is guarded by runCatching.
 * The support check falls back to false, the user id falls back to -1, and a failed zoom launch
 * falls back to a plain startActivity.
 */
package com.oplus.supertext.core.deeplink

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.oplus.compat.os.UserHandleNative
import com.oplus.supertext.core.utils.LogUtils

internal class AddonWrapper {

    object OplusZoomWindowManager {

        fun isSupportZoomMode(context: Context, targetPackageName: String): Boolean {
            return runCatching {
                com.oplus.zoomwindow.OplusZoomWindowManager.getInstance()
                    .isSupportZoomMode(targetPackageName, getUserId(), context.packageName, null)
            }.onFailure {
                LogUtils.e("OplusZoomWindowManager", "isSupportZoomMode failed")
            }.getOrDefault(false)
        }

        fun getUserId(): Int {
            return runCatching {
                UserHandleNative.myUserId()
            }.onFailure {
                LogUtils.e("OplusZoomWindowManager", "UserHandleNative.myUserId ")
            }.getOrDefault(-1)
        }

        fun startZoomWindow(context: Context, intent: Intent) {
            runCatching {
                val bundle = Bundle()
                bundle.putInt("extra_window_mode", 100)
                // The flag is added to the caller's own intent, so it is still set when the
                // failure branch launches that same intent with startActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                com.oplus.zoomwindow.OplusZoomWindowManager.getInstance()
                    .startZoomWindow(intent, bundle, getUserId(), context.packageName)
            }.onFailure {
                LogUtils.d("OplusZoomWindowManager", "startZoomWindow failed")
                context.startActivity(intent)
            }
        }
    }
}
