/*
 * Declares the cloud-sync status surface: login and switch queries, listener registration, and
 * setters for sync options. Most members are abstract; only setIsLargeFileAllowSync,
 * isAlbumSyncDownloadEnable and isSlimmingEnable carry default bodies.
 */
package com.oplus.gallery.business_lib.api

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.oplus.gallery.business_lib.cloudsync.CloudSyncOpenEntrance
import com.oplus.gallery.business_lib.cloudsync.OnCloudSwitchListener

interface ICloudStatusSync {
    fun onCloudSyncDMPrepare()

    fun onCloudSyncDMRelease()

    fun isLogin(): Boolean

    fun isCloudSyncEnable(): Boolean

    fun isAlbumSyncEnable(): Boolean

    fun isAlbumSyncSwitchOpen(): Boolean

    fun isDeviceSupportCloudSync(): Boolean

    fun isSupportCloudSync(): Boolean

    fun isExecutingCloudSync(): Boolean

    fun registerSwitchListener(switchListener: OnCloudSwitchListener)

    /**
     * Takes a nullable listener while registerSwitchListener does not; what a null argument does
     * is up to the implementation.
     */
    fun unregisterSwitchListener(switchListener: OnCloudSwitchListener?)

    fun setAlbumSyncSwitch(
        activity: Activity,
        enable: Boolean,
        entrance: CloudSyncOpenEntrance,
        showToast: Boolean = true
    )

    fun setIsLargeFileAllowSync(activity: Activity, isAllowed: Boolean) { }

    fun isCloudServiceFunctionEnable(): Boolean

    fun setCloudServiceFunctionEnable(enable: Boolean)

    fun allowMobileDataSync(): Boolean

    fun setAllowMobileDataSync(enable: Boolean)

    fun setOptimizeSpace(enable: Boolean)

    /**
     * Defaults to the album sync switch state, so an implementation that overrides only
     * isAlbumSyncSwitchOpen changes this result too.
     */
    fun isAlbumSyncDownloadEnable(): Boolean = isAlbumSyncSwitchOpen()

    /**
     * Declared as Boolean?, but the default returns false rather than null.
     */
    fun isSlimmingEnable() : Boolean? = false

    fun gotoCloudSyncSettings(context: Context, bundle: Bundle? = null, needCheckLogin: Boolean = false)
}
