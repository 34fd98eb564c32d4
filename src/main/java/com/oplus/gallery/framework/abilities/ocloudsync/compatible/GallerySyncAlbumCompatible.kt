/*
 * Provides a stream-sync agent service for the "album_dir" module that answers the cloud SDK's
 * callbacks without syncing anything. Most overrides return empty, null, false or their input
 * unchanged, and several only log. The Uri and Bundle process* variants hand control to the base
 * class. The one piece of state is a compatible anchor in CloudStatusPref: onMetaDataRecoveryEnd
 * stores the current time there, and isLocalDataClear answers by checking whether such an anchor
 * exists.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.compatible

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.gson.JsonArray
import com.heytap.cloud.sdk.account.Account
import com.heytap.cloud.sdk.order.Operation
import com.heytap.cloud.sdk.stream.BaseStreamAgentService
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref
import java.util.ArrayList

class GallerySyncAlbumCompatible : BaseStreamAgentService() {
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // START_NOT_STICKY tells the system not to recreate the service on its own after its
        // process is killed, which suits a service that starts no work here.
        return START_NOT_STICKY
    }

    override fun updateSyncState(isSyncing: Boolean, isSwitchOpen: Boolean, status: Int) {
        // 空实现，不执行同步
    }

    /**
     * 以下内容为Stream SDK接口，大部分接口提供空实现
     */
    override fun getUrlAndVersion(account: Account?, bundle: Bundle): Bundle {
        // Hands the caller's bundle back untouched, adding no URL or version entries.
        return bundle
    }

    override fun getMetaDataVersion(account: Account?): String? {
        return null
    }

    override fun getMetaDataCount(account: Account?): String? {
        return null
    }

    override fun getAllData(account: Account?): Bundle {
        GLog.d(TAG, "getAllData")
        // Returns an empty Bundle rather than null, so the full-data request gets a valid result
        // holding no records.
        return Bundle()
    }

    override fun getDirtyData(account: Account?): Bundle {
        GLog.d(TAG, "getDirtyData")
        return Bundle()
    }

    override fun getNotSyncMetaDataCount(account: Account?): Int {
        return 0
    }

    override fun hasDirtyData(account: Account?): Boolean {
        GLog.d(TAG, "hasDirtyData")
        // Together with the empty getDirtyData, this leaves nothing reported as pending.
        return false
    }

    override fun getSupportModule(): Bundle? {
        return null
    }

    override fun onMetaDataRecoveryEnd(bundle: Bundle, account: Account?): Boolean {
        GLog.d(TAG, "onMetaDataRecoveryEnd")
        // Records when recovery ended as the compatible anchor, which isLocalDataClear checks
        // later.
        CloudStatusPref.setSyncAlbumCompatibleAnchor(applicationContext, System.currentTimeMillis())
        return true
    }

    override fun getModuleName(): String {
        return "album_dir"
    }

    override fun onCreate() {
        super.onCreate()
        GLog.d(TAG, "onCreate")
    }

    override fun onBatchUploadResults(fileParams: ArrayList<StreamSyncFileParams>): Boolean {
        return false
    }

    override fun getBatchUploadFiles(startTime: Long, limitCount: Int): ArrayList<StreamSyncFileParams>? {
        return null
    }

    override fun getBatchDownloadFiles(startTime: Long, limitCount: Int): ArrayList<StreamSyncFileParams>? {
        return null
    }

    override fun onBatchDownloadResults(fileParams: ArrayList<StreamSyncFileParams>): Boolean {
        return false
    }

    override fun processRecoveryDataFromServer(opType: String, jsonArray: JsonArray, account: Account?): JsonArray {
        GLog.d(TAG, "processRecoveryDataFromServer")
        // Returns the server data unchanged, so no local transformation is applied during
        // recovery.
        return jsonArray
    }

    override fun processBackupResultFromServer(opType: String, jsonArray: JsonArray, account: Account?) {
        GLog.d(TAG) { "processBackupResultFromServer, json. jsonArray = $jsonArray" }
    }

    override fun processBackupResultFromServer(opType: String, backupResultUri: Uri, account: Account?) {
        GLog.d(TAG, "processBackupResultFromServer, Uri.")
        // Unlike the JsonArray overloads, the Uri and Bundle variants delegate to the base class
        // after logging.
        super.processBackupResultFromServer(opType, backupResultUri, account)
    }

    override fun processRecoveryDataFromServer(opType: String, dataUri: Uri, account: Account?): Uri? {
        GLog.d(TAG) { "processRecoveryDataFromServer, Uri. dataUri = $dataUri" }
        return super.processRecoveryDataFromServer(opType, dataUri, account)
    }

    override fun processBackupResultFromServer(bundle: Bundle, account: Account?) {
        GLog.d(TAG, "processBackupResultFromServer, bundle.")
        super.processBackupResultFromServer(bundle, account)
    }

    override fun processRecoveryDataFromServer(bundle: Bundle, account: Account?): Bundle? {
        GLog.d(TAG, "processRecoveryDataFromServer bundle.")
        return super.processRecoveryDataFromServer(bundle, account)
    }

    override fun onMetaDataBackupStart(bundle: Bundle, account: Account?) {
        GLog.d(TAG, "onMetaDataBackupStart")
    }

    override fun onMetaDataBackupEnd(bundle: Bundle, account: Account?) {
        GLog.d(TAG, "onMetaDataBackupEnd")
    }

    override fun onMetaDataRecoveryStart(bundle: Bundle, account: Account?) {
        GLog.d(TAG, "onMetaDataRecoveryStart")
    }

    /**
     * Every per-file result callback here returns false and the progress callbacks do nothing, so
     * no transfer outcome is handled locally.
     */
    override fun onForegroundDownloadResult(fileParams: StreamSyncFileParams): Boolean {
        return false
    }

    override fun onForegroundDownloadProgress(fileParams: StreamSyncFileParams, progress: Double) {
    }

    override fun onDownloadResult(fileParams: StreamSyncFileParams): Boolean {
        return false
    }

    override fun onUploadResult(fileParams: StreamSyncFileParams): Boolean {
        return false
    }

    override fun onDownloadProgress(fileParams: StreamSyncFileParams, progress: Double) {
    }

    override fun onUploadProgress(fileParams: StreamSyncFileParams, progress: Double) {
    }

    override fun getAppAuthorizationStatus(initComplete: Boolean): Boolean {
        GLog.d(TAG, "getAppAuthorizationStatus")
        // Reports the app as authorized whatever initComplete is.
        return true
    }

    /**
     * Switch changes, login, logout and cancel are all ignored, since the service keeps no sync or
     * account state to update.
     */
    override fun onSyncSwitchStatusChange(isSwitchOpen: Boolean) {
    }

    override fun onAccountLogin(account: Account?) {
    }

    override fun onAccountLogout(logoutByLimit: Boolean, account: Account?) {
    }

    override fun cancel(account: Account?) {
    }

    override fun getManifestConfig(key: String): Bundle? {
        return null
    }

    override fun onConfigInfo(account: Account?, configJson: String): Boolean {
        // Accepts any config JSON by returning true without reading it.
        GLog.d(TAG, "onConfigInfo")
        return true
    }

    override fun isCanCloseSyncSwitch(account: Account?): Int {
        return 1
    }

    /**
     * 是否允许设置-通用-云相册页面"清除云端数据"操作
     */
    override fun isLocalDataClear(): Boolean {
        // Negates the anchor check, so the answer is true only while hasSyncAlbumCompatibleAnchor
        // finds no anchor for this context.
        val isLocalDataClear = !CloudStatusPref.hasSyncAlbumCompatibleAnchor(applicationContext)
        GLog.d(TAG) { "isLocalDataClear $isLocalDataClear" }
        return isLocalDataClear
    }


    override fun getShareImages(pathList: ArrayList<String>): Bundle? {
        return null
    }

    override fun notifyShareFiles(fileParams: ArrayList<StreamSyncFileParams>): ArrayList<StreamSyncFileParams>? {
        return null
    }

    override fun onGetSqence(account: Account?, bucketId: String, updataSqenceType: Int): ArrayList<Operation>? {
        // No operations are supplied for any bucket or sequence type.
        return null
    }

    companion object {
        private const val TAG = "GallerySyncAlbumAgent"
    }
}
