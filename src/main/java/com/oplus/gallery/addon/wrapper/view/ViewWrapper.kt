/*
 * Reports whether a view is visible to the user. VersionHelper's check decides between the O-SDK
 * wrapper and the ViewNative compat call.
 */
package com.oplus.gallery.addon.wrapper.view

import android.view.View
import com.oplus.compat.view.ViewNative
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper

object ViewWrapper {

    @JvmStatic
    fun isVisibleToUser(view: View): Boolean {
        return try {
            (if (VersionHelper.isShouldUseOSDKApi(26, 1)) {
                com.oplus.wrapper.view.View(view).isVisibleToUser()
            } else {
                ViewNative.isVisibleToUser(view)
            })
        } catch (e: Throwable) {
            SLog.e(TAG, "isVisibleToUser, e:", e)
            false
        }
    }

    private const val TAG = "ViewWrapper"

}
