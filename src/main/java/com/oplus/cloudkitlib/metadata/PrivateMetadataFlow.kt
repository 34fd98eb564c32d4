/*
 * Base metadata flow that registers three backup error handlers when it is constructed. A missing
 * record is passed to resetMetadata, and an existing unique id is passed to setOperationUpdate. A
 * NEED_FETCH error reports failure and asks for a retry. Subclasses supply these handlers and
 * hasDirtyData, and sync messages are forwarded to the injected SyncHandler.
 */
package com.oplus.cloudkitlib.metadata

import android.content.Context

abstract class PrivateMetadataFlow<T : AbsMetaData<*>>(
    context: Context,
    syncAllow: ISyncAllow,
    private val metadataSyncHandler: SyncHandler
) : AbsMetadataFlow<T>(context, syncAllow) {

    /**
     * The object expressions call the abstract methods only when an error is processed, not during
     * construction.
     */
    init {
        addBackupErrorProcessor(// CloudKit中无法找到记录，重置元数据
            BackupDataResult.BackupError.SYS_RECORD_ID_NOT_FOUND, object : IBackupErrorProcessor<T> {
                override fun processError(errorDataList: List<T>) = resetMetadata(errorDataList)
            })

        addBackupErrorProcessor(BackupDataResult.BackupError.UNIQUE_ID_EXIST, object : IBackupErrorProcessor<T> {
            override fun processError(errorDataList: List<T>) = setOperationUpdate(errorDataList)
        })
        // 返回失败，并请求重试
        addBackupErrorProcessor(BackupDataResult.BackupError.NEED_FETCH, object : IBackupErrorProcessor<T> {
            // Records are left unchanged; the result carries failReason 1.
            override fun processError(errorDataList: List<T>) = ProcessResult(false, 1)
            override fun shouldPostRetry() = true
        })
    }

    abstract fun hasDirtyData(): Boolean

    abstract fun resetMetadata(errorDataList: List<T>): ProcessResult

    abstract fun setOperationUpdate(errorDataList: List<T>): ProcessResult

    /**
     * Forwards the message type unchanged to the handler given at construction.
     */
    override fun postMetadataSync(messageType: Int) {
        metadataSyncHandler.sendSyncMessage(messageType)
    }
}
