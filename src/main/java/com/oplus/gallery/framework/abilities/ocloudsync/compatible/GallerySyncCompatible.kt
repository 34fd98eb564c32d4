/*
 * Service that answers the cloud stream sync SDK's callbacks, mostly with fixed results: null
 * bundles and lists, zero counts, true acknowledgements, and inputs handed back unchanged. Only
 * two pieces of real state are involved. A timestamp anchor in CloudStatusPref is written when
 * metadata recovery ends and read by isLocalDataClear. Closing the sync switch depends on whether
 * LocalSyncDataVisitor still holds compressed data. Of the three processBackupResultFromServer
 * overloads, the Bundle and Uri ones log and then delegate to the base class, while the JsonArray
 * one only logs.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.compatible

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.gson.JsonArray
import com.heytap.cloud.sdk.account.Account
import com.heytap.cloud.sdk.order.Operation
import com.heytap.cloud.sdk.stream.BaseStreamAgentService
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.db.BaseSyncProviderUtils
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref
import java.io.FileDescriptor
import java.io.PrintWriter
import java.util.ArrayList

/**
 * 云同步sdk的兼容处理
 */
class GallerySyncCompatible : BaseStreamAgentService() {
    override fun getShareImages(idList: ArrayList<String>): Bundle? {
        return null
    }

    override fun getSupportModule(): Bundle? {
        return null
    }

    /**
     * Fixed module name reported to the SDK; every call returns the same "album" string.
     */
    override fun getModuleName(): String {
        return "album"
    }

    override fun getAppAuthorizationStatus(flag: Boolean): Boolean {
        return false
    }

    override fun onForegroundDownloadResult(streamSyncFileParams: StreamSyncFileParams): Boolean {
        return true
    }

    override fun updateSyncState(flag: Boolean, otherFlag: Boolean, state: Int) {
    }

    override fun onDownloadProgress(params: StreamSyncFileParams, progress: Double) {
    }

    override fun onForegroundDownloadProgress(
        streamSyncFileParams: StreamSyncFileParams,
        progress: Double
    ) {
    }

    override fun onUploadProgress(params: StreamSyncFileParams, progress: Double) {
    }

    override fun onGetSqence(account: Account?, s: String, currentCount: Int): ArrayList<Operation>? {
        return null
    }

    override fun getDirtyData(account: Account?): Bundle? {
        return null
    }

    /**
     * Returns -1 while any compressed data remains in the local sync store, otherwise 1; for
     * example, one compressed item left gives -1 and the switch should stay open.
     */
    override fun isCanCloseSyncSwitch(account: Account?): Int {
        // 仍有压缩数据时不允许关闭同步开关
        if (BaseSyncProviderUtils.hasCompressedData(LocalSyncDataVisitor)) {
            GLog.i(TAG, "isCanCloseSyncSwitch CloseFailed_DownloadOriginalFile")
            return -1
        }
        GLog.i(TAG, "isCanCloseSyncSwitch CloseOk")
        return 1
    }

    override fun onSyncSwitchStatusChange(isOpen: Boolean) {
        GLog.i(TAG, "onSyncSwitchStatusChange, switch open=$isOpen")
    }

    override fun getUrlAndVersion(account: Account?, bundle: Bundle): Bundle {
        return bundle
    }

    override fun getManifestConfig(s: String): Bundle? {
        return null
    }

    override fun cancel(account: Account?) {
    }

    override fun hasDirtyData(account: Account?): Boolean {
        return false
    }

    override fun getMetaDataVersion(account: Account?): String? {
        return null
    }

    /**
     * Reports clear only while no compatibility anchor is stored, so it returns true until
     * onMetaDataRecoveryEnd has run at least once.
     */
    override fun isLocalDataClear(): Boolean {
        val isClear = !CloudStatusPref.hasSyncCompatibleAnchor(applicationContext)
        GLog.i(TAG, "isLocalDataClear $isClear")
        return isClear
    }

    override fun dump(fd: FileDescriptor, writer: PrintWriter, args: Array<String>) {
        GLog.dump(writer, args)
    }

    override fun getMetaDataCount(account: Account?): String? {
        return null
    }

    override fun getNotSyncMetaDataCount(account: Account?): Int {
        return 0
    }

    /**
     * Hands back the very list it was given, so the caller's list and the result are the same
     * object.
     */
    override fun notifyShareFiles(arrayList: ArrayList<StreamSyncFileParams>): ArrayList<StreamSyncFileParams> {
        return arrayList
    }

    override fun onConfigInfo(account: Account?, s: String): Boolean {
        return false
    }

    override fun onAccountLogin(account: Account?) {
        GLog.d(TAG, "onLogin")
    }

    override fun onMetaDataBackupStart(bundle: Bundle, account: Account?) {
    }

    override fun onMetaDataBackupEnd(bundle: Bundle, account: Account?) {
        GLog.i(TAG, "onMetaDataBackupEnd")
    }

    override fun onMetaDataRecoveryStart(bundle: Bundle, account: Account?) {
        GLog.i(TAG, "onMetaDataRecoveryStart")
    }

    /**
     * Always reports success; the anchor write below is the only lasting effect of a finished
     * recovery.
     */
    override fun onMetaDataRecoveryEnd(bundle: Bundle, account: Account?): Boolean {
        GLog.d(TAG, "onMetaDataRecoveryEnd, mIsDirty")
        // Storing the current time as the anchor is what makes isLocalDataClear return false from
        // then on.
        CloudStatusPref.setSyncCompatibleAnchor(applicationContext, System.currentTimeMillis())
        return true
    }

    override fun onAccountLogout(flag: Boolean, account: Account?) {
        GLog.d(TAG, "onLogout")
    }

    override fun onUploadResult(streamSyncFileParams: StreamSyncFileParams): Boolean {
        return true
    }

    override fun onDownloadResult(streamSyncFileParams: StreamSyncFileParams): Boolean {
        GLog.d(TAG, "onDownloadResult, anchor is null.")
        return true
    }

    /**
     * Delegates to getDirtyData, which returns null, so the full-data query also yields null.
     */
    override fun getAllData(account: Account?): Bundle? {
        return getDirtyData(account)
    }

    /**
     * Bundle overload logs and then keeps the base class handling by calling super.
     */
    override fun processBackupResultFromServer(bundle: Bundle, account: Account?) {
        GLog.i(TAG, "processBackupResultFromServer, bundle.")
        super.processBackupResultFromServer(bundle, account)

    }

    override fun getBatchDownloadFiles(anchor: Long, count: Int): ArrayList<StreamSyncFileParams>? {
        GLog.d(TAG, "getBatchDownloadFiles, anchor is null.")
        return null
    }

    override fun getBatchUploadFiles(anchor: Long, count: Int): ArrayList<StreamSyncFileParams>? {
        return null
    }

    /**
     * Skips super.onStartCommand; START_NOT_STICKY means the system does not recreate the service
     * with a null intent after killing it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return Service.START_NOT_STICKY
    }

    override fun onBatchDownloadResults(arrayList: ArrayList<StreamSyncFileParams>): Boolean {
        GLog.d(TAG) { "onBatchDownloadResults, end. count=${arrayList.size}" }
        return true
    }

    override fun onBatchUploadResults(arrayList: ArrayList<StreamSyncFileParams>): Boolean {
        GLog.i(TAG, "onBatchUploadResults, end. count=${arrayList.size}")
        return true
    }

    /**
     * Recovery data passes through unmodified; the same JsonArray instance is returned.
     */
    override fun processRecoveryDataFromServer(opType: String, jsonArray: JsonArray, account: Account): JsonArray {
        return jsonArray
    }

    /**
     * Uri overload logs and delegates to the base class, the same pattern as the Bundle overload.
     */
    override fun processBackupResultFromServer(opType: String, backupResultUri: Uri, account: Account?) {
        GLog.i(TAG, "processBackupResultFromServer, Uri.")
        super.processBackupResultFromServer(opType, backupResultUri, account)

    }

    /**
     * Unlike the other two overloads, this one does not call super, so JSON backup results go no
     * further than the log line.
     */
    override fun processBackupResultFromServer(opType: String, jsonArray: JsonArray, account: Account?) {
        GLog.i(TAG, "processBackupResultFromServer, json. Empty data, opType = $opType")
    }

    /**
     * super.onCreate runs first so the base agent is set up before onCreateAgent is called.
     */
    override fun onCreate() {
        super.onCreate()
        GLog.d(TAG) { "onCreate, this=$this" }

        onCreateAgent()
    }

    // AgentService 创建
    fun onCreateAgent() {
    }

    companion object {
        /**
         * Single log tag shared by every GLog call in this service.
         */
        private const val TAG = "GallerySyncAgent"
    }
}
