/*
 * Declares shared-album entry points in which every member has a default, so an implementation may
 * override none of them: actions do nothing and each query returns false.
 */
package com.oplus.gallery.business_lib.api

import android.app.Activity
import android.content.DialogInterface
import java.lang.ref.WeakReference

interface ICloudSharedAlbum {
    fun addToShareAlbum(activityRef: WeakReference<out Activity>, localPath: String?, mediaIds: ArrayList<String>) { }

    fun checkAllowShowEntrance() { }

    fun isSharedAlbumEntranceShow(): Boolean {
        return false
    }

    fun isSharedAlbumOnline(): Boolean {
        return false
    }

    fun isSharedAlbumOfflineTipShow(activity: Activity): Boolean {
        return false
    }

    fun showTipSharedAlbumOffline(activity: Activity, onDismissListener: DialogInterface.OnDismissListener? = null) { }

    fun checkAndShowShareAlbumTip(tipStr: String, bySetting: Boolean) { }

    /**
     * The default body ignores both callbacks, so neither onEnable nor onDisable runs unless an
     * implementation invokes them.
     */
    fun verifySetShareAlbumEnable(activity: Activity, enable: Boolean, onEnable: () -> Boolean, onDisable: () -> Boolean) { }
}
