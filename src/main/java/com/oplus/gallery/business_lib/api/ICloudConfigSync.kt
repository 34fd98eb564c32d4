/*
 * Declares cloud-service configuration queries and navigation; the first three members and
 * getServerMediaMetadataCount must be implemented, while the others default to doing nothing or,
 * for isSupportAlbumSyncSwitch, to reporting false.
 */
package com.oplus.gallery.business_lib.api

import android.app.Activity
import android.content.Context
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatActivity

interface ICloudConfigSync {
    fun getCloudServicePackageName(): String?

    fun getAccountUserId(): String?

    fun requestCloudSpaceInfo(context: Context)

    fun gotoCloudDataPage(activity: Activity) { }

    @WorkerThread
    fun gotoCloudSyncRemind(activity: AppCompatActivity) { }

    fun getServerMediaMetadataCount() : Long

    fun refreshLoginStatus() { }

    fun refreshCloudUrl(context: Context) { }

    fun isSupportAlbumSyncSwitch() : Boolean = false
}
