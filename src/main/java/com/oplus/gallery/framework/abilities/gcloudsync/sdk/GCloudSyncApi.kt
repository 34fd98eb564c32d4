/*
 * Wraps a Google Photos backup client in one shared object that blocks on its futures from worker
 * threads and turns each outcome into a Result or ListResult carrying an ApiResultCode. A sync
 * token is loaded from GCloudStatusConfig at start-up and advanced by queryMetadata and
 * queryDeletedMetadata, so queryMetadata must run before queryDeletedMetadata can work. A set of
 * confirmed IDs links the two halves of deletion: showDeleteConfirmDialog adds IDs when the user
 * accepts, and deleteMetadata removes them before deleting. Most methods catch every Throwable,
 * log it and return a failed result instead of throwing. scheduleUpload and
 * showDeleteConfirmDialog do not block; their outcomes arrive in callbacks run on the IO executor.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.sdk

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.res.AssetFileDescriptor
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.SessionToken
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApi
import com.google.android.libraries.photos.sdk.backup.GooglePhotosBackupApiClient
import com.google.android.libraries.photos.sdk.backup.GooglePhotosDownloadFullFileCallback
import com.google.android.libraries.photos.sdk.backup.GooglePhotosLibraryResetException
import com.google.android.libraries.photos.sdk.backup.GooglePhotosMetadataInvalidatedException
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.ListJoiner
import com.oplus.gallery.business_lib.cloudsync.Result
import com.oplus.gallery.foundation.uikit.activityresult.IntentSenderNotifier
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.gcloudsync.ListResult
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData
import com.oplus.gallery.framework.abilities.gcloudsync.utils.GCloudStatusConfig
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import java.util.Arrays
import java.util.concurrent.Executor

object GCloudSyncApi {

    @Suppress("MemberVisibilityCanBePrivate")
    private const val TAG = "GCloudSyncApi"

    /**
     * Every result starts as failed with ERROR. Only queryMetadata sets SUCCESS, and only the two
     * query methods set NEED_FULL_SYNC.
     */
    enum class ApiResultCode {
        SUCCESS,
        ERROR,
        NEED_FULL_SYNC,
        CANCEL
    }

    /**
     * Holds the IDs the user has confirmed for permanent deletion. Every read and write locks on
     * this same set instance.
     */
    private val confirmedIdsLazy by lazy { mutableSetOf<String>() }
    /**
     * Returns the single lazy instance each time, so synchronized blocks on it always share one
     * lock.
     */
    private val confirmedIds: MutableSet<String>
        get() = confirmedIdsLazy

    /**
     * Copies the set while holding the lock, so callers can iterate or change the returned set
     * without affecting or racing the shared one.
     */
    @WorkerThread
    fun getConfirmedDeleteMetaDataIds(): MutableSet<String> {
        val ids = mutableSetOf<String>()
        synchronized(confirmedIds) {
            ids.addAll(confirmedIds)
        }
        return ids
    }

    /** syncToken: bytes from Google.*/
    var syncToken: ByteArray? = null
        /**
         * Persists a non-null token to GCloudStatusConfig or clears the stored one, then updates
         * the field. The setter is private, so only the query methods, clearSyncToken and init
         * change the token.
         */
        private set(value) {
            if (GProperty.DEBUG) {
                // ByteArray equality compares references, so contents are compared through their
                // string forms. Arrays.toString(null) gives "null", which lets a change from or to
                // null be detected and logged.
                val (oldToken, valueStr) = Arrays.toString(value).let {
                    Arrays.toString(field) to it
                }
                if (oldToken != valueStr) {
                    GLog.d(TAG) { "setSyncToken $valueStr" }
                }
            }
            if (value != null) {
                GCloudStatusConfig.setSyncToken(value)
            } else {
                GCloudStatusConfig.clearSyncToken()
            }
            field = value
        }

    /**
     * Created once, when the object is first initialized; the cast requires ContextGetter.context
     * to be an Application at that moment.
     */
    private val backupClient = GooglePhotosBackupApi.getClient(ContextGetter.context as Application)

    /**
     * Runs the Guava future callbacks below on Kotlin's IO dispatcher rather than on the calling
     * thread.
     */
    private val ioExecutor = Dispatchers.IO.asExecutor()

    /**
     * Runs after the property initializers above. Assigning through the setter writes the loaded
     * token back to the config, or clears it when none was stored.
     */
    init {
        syncToken = GCloudStatusConfig.syncToken
    }

    /**
     * Blocks until the cancel request finishes. Any failure, including an interrupt, is only
     * logged, and the caller gets no result.
     */
    fun cancelDownload(downloadId: Int) {
        try {
            backupClient.cancelDownload(downloadId).get()
            GLog.d(TAG, "[FileTransfer]cancelDownload success, downloadId = $downloadId")
        } catch (t: Throwable) {
            GLog.e(
                TAG,
                LogStringHelper.appendThrowableMessage(
                    t,
                    LogMessageBuilder.newLogBuilderWithInt(
                        "[FileTransfer]cancelDownload downloadId = ",
                        downloadId,
                        " : error = "
                    )
                )
            )
        }
    }

    /**
     * Goes through the setter, so the persisted token is also cleared. After this call,
     * queryMetadata queries with no token and queryDeletedMetadata returns early until a query
     * stores a new token.
     */
    fun clearSyncToken() {
        syncToken = null
    }

    /**
     * delete meta data
     * <br/> metaDataIds - The identifiers of the meta data to delete.
     * <br/>isTrashed - Whether the metaData is trashed
     *
     * @see GooglePhotosBackupApiClient#permanentDelete(List)
     * @see GooglePhotosBackupApiClient#permanentDeleteWithRetry(List)
     */
    @WorkerThread
    fun deleteMetadata(
        metaDataIds: List<String>,
        isTrashed: Boolean
    ): Result<Boolean, ApiResultCode> {
        // Starts as failed with ERROR. An empty ID list returns this value without calling the
        // client.
        val result = Result<Boolean, ApiResultCode>(false, ApiResultCode.ERROR)
        if (metaDataIds.isEmpty()) {
            return result
        }
        try {
            // The IDs leave the confirmed set before the request is sent and whatever its outcome,
            // so after a failed delete they must be confirmed again through the dialog.
            synchronized(confirmedIds) {
                confirmedIds.removeAll(metaDataIds)
            }
            // Trashed items go through the retrying variant of permanent delete; other items use
            // the plain call.
            val response = if (isTrashed) {
                backupClient.permanentDeleteWithRetry(metaDataIds).get()
            } else {
                backupClient.permanentDelete(metaDataIds).get()
            }
            if (response != null) {
                GLog.d(TAG) {
                    LogMessageBuilder.newLogBuilder("deleteMetadata, isTrashed:")
                        .append(isTrashed).append(" result:").append(response)
                        .append(", ids:").append(metaDataIds).toString()
                }
                // isSuccess means only that a response arrived; data holds the client's Boolean,
                // which may itself be false.
                result.data = response
                result.isSuccess = true
            } else {
                GLog.e(
                    TAG,
                    "deleteMetadata response is null, isTrashed:$isTrashed, ids:$metaDataIds"
                )
            }
        } catch (e: Throwable) {
            GLog.e(
                TAG,
                "deleteMetadata fail, isTrashed:$isTrashed, ids:$metaDataIds, error:",
                e
            )
        }
        return result
    }

    /**
     * favorite
     * <br/> metaDataIds - The identifiers of the meta data to favorite.
     *
     * @see GooglePhotosBackupApiClient#favorite(List)
     */
    @WorkerThread
    fun favorite(metaDataIds: List<String>): ListResult<GFileMetaData, ApiResultCode> {
        // Success here depends only on a non-null result from the client. data is never filled and
        // code keeps its initial value, so callers must read isSuccess.
        val result = ListResult<GFileMetaData, ApiResultCode>(false, ApiResultCode.ERROR)
        if (metaDataIds.isEmpty()) {
            return result
        }
        try {
            val response = backupClient.favorite(metaDataIds).get()
            // use works on a nullable Closeable, so the result is closed after the null check even
            // when the response has no result.
            response?.result().use {
                if (it != null) {
                    result.isSuccess = true
                } else {
                    GLog.e(TAG, "favorite response is null")
                }
            }
        } catch (t: Throwable) {
            GLog.e(TAG, "favorite fail, error:", t)
        }
        return result
    }

    @WorkerThread
    fun hasUserGrantedConnectionConsentInPhotos(): Result<Boolean, ApiResultCode> {
        // data stays false unless the client returns a non-null answer, and isSuccess is set only
        // in that case.
        val result = Result<Boolean, ApiResultCode>(false, false, ApiResultCode.ERROR)
        try {
            val response = backupClient.hasUserGrantedConnectionConsentInPhotos().get()
            if (response != null) {
                result.isSuccess = true
                result.data = response
            } else {
                GLog.e(TAG, "hasUserGrantedConnectionConsentInPhotos is null!")
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "hasUserGrantedConnectionConsentInPhotos fail, error:", e)
        }
        return result
    }


    /**
     * Blocks for a Bundle from the client and rebuilds a media3 SessionToken from it. It returns
     * null when the response is null or when any error is thrown.
     */
    @UnstableApi
    @WorkerThread
    fun loadSessionToken(cloudGlobalId: String): SessionToken? {
        GLog.d(TAG) {
            LogStringHelper.appendStringAndChar(
                LogMessageBuilder.newLogBuilder("[loadSessionToken] start mediaId="),
                cloudGlobalId,
                ' '
            )
        }
        return try {
            val response = backupClient.getVideoPlaybackSessionToken(cloudGlobalId).get()
            if (response != null) {
                SessionToken.fromBundle(response).also {
                    GLog.d(TAG) {
                        LogMessageBuilder.newLogBuilder("[loadSessionToken] end. ").append(it)
                            .toString()
                    }
                }
            } else {
                GLog.d(TAG) { "[loadSessionToken] end. failed" }
                null
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "[loadSessionToken] end error:", e)
            return null
        }
    }

    /**
     * query metadata which have deleted
     *
     * @see GooglePhotosBackupApiClient#queryPermanentDeletedMedia(byte[])
     */
    @WorkerThread
    fun queryDeletedMetadata(): ListResult<String, ApiResultCode> {
        val result = ListResult<String, ApiResultCode>(false, ApiResultCode.ERROR)
        // The stored token is required. For example, right after clearSyncToken this method logs
        // the error and returns failure with ERROR, without calling the client.
        val token = syncToken
        if (token == null) {
            GLog.e(TAG, "queryDeletedMetadata, must have invoke queryMetadata!")
            return result
        }
        try {
            val response = backupClient.queryPermanentDeletedMedia(token).get()
            if (response != null) {
                GLog.d(TAG, "queryDeletedMetadata success")
                val syncToken = response.syncToken()
                // An empty token is not stored, so the previous token stays and the next query
                // starts again from the same point.
                if (syncToken.isEmpty()) {
                    GLog.e(TAG, "queryDeletedMetadata token is empty!")
                } else {
                    this.syncToken = syncToken
                }
                // The client's result list is passed through unchanged as data; code stays ERROR
                // even on success.
                result.data = response.result()
                result.isSuccess = true
            } else {
                GLog.e(TAG, "queryDeletedMetadata response is null!")
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "queryDeletedMetadata fail, error:", e)
            // Future.get wraps failures in an ExecutionException, so the underlying reset or
            // invalidation exception is found in the cause. In that case NEED_FULL_SYNC tells the
            // caller to start again with a full query.
            if (e.cause is GooglePhotosLibraryResetException
                || e.cause is GooglePhotosMetadataInvalidatedException
            ) {
                result.code = ApiResultCode.NEED_FULL_SYNC
            }
        }
        return result
    }

    /**
     * query metadata which exist in google
     *
     * @see GooglePhotosBackupApiClient#queryMedia(byte[])
     */
    @WorkerThread
    fun queryMetadata(
        isQueryAll: Boolean = false
    ): ListResult<GFileMetaData, ApiResultCode> {
        val startTime = System.currentTimeMillis()
        val result = ListResult<GFileMetaData, ApiResultCode>(false, ApiResultCode.ERROR)
        try {
            // isQueryAll sends a null token, which asks for the whole library. The token that
            // comes back still replaces the stored one, so a full query resets the point that
            // incremental syncs start from.
            val token = if (isQueryAll) null else syncToken
            val response = backupClient.queryMedia(token).get()
            val costTime = System.currentTimeMillis() - startTime
            if (response != null) {
                GLog.d(
                    TAG,
                    "queryMetadata success, isQueryAll:$isQueryAll, syncToken:$syncToken, cost:$costTime"
                )
                val syncToken = response.syncToken()
                if (syncToken.isEmpty()) {
                    GLog.e(TAG, "queryMetadata token is empty!")
                } else {
                    this.syncToken = syncToken
                }
                // The cursor is turned into a metadata list, then closed before success is marked.
                val cursor = response.result()
                result.data = GFileMetaData.toListFromGoogle(cursor)
                cursor.close()
                result.isSuccess = true
                // The only method that sets SUCCESS on its result.
                result.code = ApiResultCode.SUCCESS
            } else {
                GLog.e(TAG, "queryMetadata response is null, isQueryAll:$isQueryAll, cost:$costTime")
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "queryMetadata fail, error:", e)
            if (e.cause is GooglePhotosLibraryResetException
                || e.cause is GooglePhotosMetadataInvalidatedException
            ) {
                result.code = ApiResultCode.NEED_FULL_SYNC
            }
        }
        return result
    }

    /**
     * recycle metadata
     * <br/> metaDataIds - The identifiers of the meta data to recycle.
     * Move media elements identified by `metaDataIds` to trash.
     *
     * @see GooglePhotosBackupApiClient#moveToTrash(List)
     */
    @WorkerThread
    fun recycleMetadata(metaDataIds: List<String>): ListResult<GFileMetaData, ApiResultCode> {
        // On success, data holds the trashed items' metadata read from the returned cursor; code
        // stays ERROR.
        val result = ListResult<GFileMetaData, ApiResultCode>(false, ApiResultCode.ERROR)
        if (metaDataIds.isEmpty()) {
            return result
        }
        try {
            val response = backupClient.moveToTrash(metaDataIds).get()
            if (response != null) {
                GLog.d(TAG) {
                    LogMessageBuilder.newLogBuilder("recycleMetadata success, metaDataIds:")
                        .append(metaDataIds).toString()
                }
                val cursor = response.result()
                result.data = GFileMetaData.toListFromGoogle(cursor)
                cursor.close()
                result.isSuccess = true
            } else {
                GLog.e(TAG, "recycleMetadata response is null! metaDataIds:$metaDataIds")
            }
        } catch (t: Throwable) {
            GLog.e(TAG, "recycleMetadata fail, metaDataIds:$metaDataIds, error:", t)
        }
        return result
    }

    /**
     * request origin
     * <br/> Downloads the original file of fileMetaData into the directory and file name of its cache path.
     *
     * @see GooglePhotosBackupApiClient#downloadFullFile
     */
    @WorkerThread
    fun requestOrigin(
        fileMetaData: GFileMetaData,
        executor: Executor,
        callback: GooglePhotosDownloadFullFileCallback
    ): Boolean {
        // The cache path is split into the directory and file name that the download writes to.
        val cachePath = fileMetaData.cachePath
        val file = File(cachePath)
        val fileDir = file.parent
        val fileName = file.name
        // Only a path with no parent directory is rejected; for example, a bare file name with no
        // directory returns false.
        if (TextUtils.isEmpty(fileDir)) {
            GLog.e(
                TAG,
                LogMessageBuilder.newLogBuilder("[FileTransfer] GApi requestOrigin error : ")
                    .append(fileMetaData.id).append(", fileDir Null").toString()
            )
            return false
        }
        // Starts the download without waiting. Progress and the final result reach callback on the
        // given executor, so returning true means the download was started, not that it finished.
        // Exceptions from this call are not caught here.
        backupClient.downloadFullFile(
            callback,
            executor,
            fileMetaData.id,
            fileDir,
            fileName
        )
        GLog.d(TAG) {
            LogMessageBuilder.newLogBuilder("[FileTransfer]GApi requestOrigin: ")
                .append(fileMetaData.id).append(", fileName = ")
                .append(PathMask.mask(fileName)).append(' ').toString()
        }
        return true
    }

    /**
     * request thumbnail future
     * <br/> metaDataId - The identifier of the meta data.
     * <br/> size - preview size
     *
     * @see GooglePhotosBackupApiClient#getMediaPreview
     */
    @WorkerThread
    fun requestThumbnailFuture(
        metaDataId: String,
        size: GPreviewSize
    ): ListenableFuture<AssetFileDescriptor> {

        // Returns the client's future as it is, without blocking; the caller chooses how to wait
        // for it and must close the returned descriptor.
        return backupClient.getMediaPreview(metaDataId, size.value)
    }

    /**
     * restore metadata
     * <br/> metaDataIds - The identifiers of the meta data to restore.
     * Restore media elements identified by `metaDataIds` from trash.
     *
     * @see GooglePhotosBackupApiClient#restoreFromTrash(List)
     */
    @WorkerThread
    fun restoreMetadata(metaDataIds: List<String>): ListResult<GFileMetaData, ApiResultCode> {
        // Mirrors recycleMetadata: on success, data holds the restored items' metadata read from
        // the cursor, and code stays ERROR.
        val result = ListResult<GFileMetaData, ApiResultCode>(false, ApiResultCode.ERROR)
        if (metaDataIds.isEmpty()) {
            return result
        }
        try {
            val response = backupClient.restoreFromTrash(metaDataIds).get()
            if (response != null) {
                GLog.d(TAG) {
                    LogMessageBuilder.newLogBuilder("restoreMetadata success, metaDataIds:")
                        .append(metaDataIds).toString()
                }
                val cursor = response.result()
                result.data = GFileMetaData.toListFromGoogle(cursor)
                cursor.close()
                result.isSuccess = true
            } else {
                GLog.e(TAG, "restoreMetadata response is null! metaDataIds:$metaDataIds")
            }
        } catch (t: Throwable) {
            GLog.e(TAG, "restoreMetadata fail, metaDataIds:$metaDataIds, error:", t)
        }
        return result
    }

    /**
     * Does not wait for the backup to be scheduled. The outcome is only logged, on the IO
     * executor, with failures logged at debug level, and the caller is never told.
     */
    fun scheduleUpload() {
        Futures.addCallback(
            backupClient.scheduleBackup(),
            object : FutureCallback<Void?> {
                override fun onFailure(t: Throwable) {
                    GLog.d(
                        TAG,
                        LogStringHelper.appendThrowableMessage(
                            t,
                            StringBuilder().append("[FileTransfer] request google photo upload failed: ")
                        )
                    )
                }

                override fun onSuccess(result: Void?) {
                    GLog.d(TAG, "[FileTransfer] request google photo upload success")
                }
            },
            ioExecutor
        )
    }

    /**
     * Registers a result listener, then asks the client for a confirmation PendingIntent, which
     * the notifier launches. The listener is registered before the request so a result cannot
     * arrive while nothing is listening. A zero string resource leaves the client's default text
     * in place.
     */
    fun showDeleteConfirmDialog(
        intentSenderNotifier: IntentSenderNotifier,
        metaDataIdList: List<String>,
        @StringRes titleRes: Int = 0,
        @StringRes messageRes: Int = 0,
        @StringRes actionButtonRes: Int = 0,
        @StringRes negativeButtonRes: Int = 0,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ) {
        if (metaDataIdList.isEmpty()) {
            GLog.w(TAG, "showDeleteConfirmDialog metaDataIdList isEmpty")
            return
        }

        GLog.d(TAG) {
            ListJoiner.sizeToString(
                metaDataIdList,
                LogMessageBuilder.newLogBuilder("showDeleteConfirmDialog metaDataIdList.size : ")
            )
        }

        val args = Bundle()
        // Zero is not a valid resource ID, so it means the key is left out of args.
        if (titleRes != 0) {
            args.putInt("permanent_delete_title_string_key", titleRes)
        }
        if (messageRes != 0) {
            args.putInt("permanent_delete_message_string_key", messageRes)
        }
        if (actionButtonRes != 0) {
            args.putInt("permanent_delete_action_button_string_key", actionButtonRes)
        }
        if (negativeButtonRes != 0) {
            args.putInt("permanent_delete_negative_button_string_key", negativeButtonRes)
        }
        val callback = object : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                GLog.d(TAG) {
                    LogMessageBuilder.newLogBuilder("showDeleteConfirmDialog resultCode:")
                        .append(result.resultCode).toString()
                }
                // Any result code other than RESULT_OK, such as RESULT_CANCELED, counts as a
                // cancel.
                val isSuccess = result.resultCode == Activity.RESULT_OK
                if (isSuccess) {
                    // The IDs are added before onConfirm runs, so the handler and later callers of
                    // getConfirmedDeleteMetaDataIds already see them.
                    synchronized(confirmedIds) {
                        confirmedIds.addAll(metaDataIdList)
                    }
                    onConfirm?.invoke()
                } else {
                    onCancel?.invoke()
                }
                // Each listener handles one result and then unregisters itself, so repeated
                // dialogs do not pile up listeners.
                intentSenderNotifier.unregisterListener(this)
            }
        }
        intentSenderNotifier.registerListener(callback)
        Futures.addCallback(
            backupClient.getPermanentDeleteConfirmationDialog(metaDataIdList, args),
            object : FutureCallback<PendingIntent> {
                override fun onSuccess(result: PendingIntent) {
                    intentSenderNotifier.observe(result)
                }

                override fun onFailure(t: Throwable) {
                    GLog.e(TAG, "showDeleteConfirmDialog getPermanentDeleteConfirmationDialog failure:", t)
                    // If the PendingIntent cannot be obtained, the listener is removed and neither
                    // onConfirm nor onCancel is called.
                    intentSenderNotifier.unregisterListener(callback)
                }
            },
            GCloudSyncApi.ioExecutor
        )
    }

    /**
     * unfavorite
     * <br/> metaDataIds - The identifiers of the meta data to unfavorite.
     *
     * @see GooglePhotosBackupApiClient#unfavorite(List)
     */
    @WorkerThread
    fun unfavorite(metaDataIds: List<String>): ListResult<GFileMetaData, ApiResultCode> {
        // Works like favorite: success means only a non-null result, data is never filled, and the
        // result is closed after the check.
        val result = ListResult<GFileMetaData, ApiResultCode>(false, ApiResultCode.ERROR)
        if (metaDataIds.isEmpty()) {
            return result
        }
        try {
            val response = backupClient.unfavorite(metaDataIds).get()
            response?.result().use {
                if (it != null) {
                    result.isSuccess = true
                } else {
                    GLog.e(TAG, "unfavorite response is null")
                }
            }
        } catch (t: Throwable) {
            GLog.e(TAG, "unfavorite fail, error:", t)
        }
        return result
    }
}
