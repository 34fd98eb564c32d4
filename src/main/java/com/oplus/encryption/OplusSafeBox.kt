/*
 * Adapts the gallery's BaseSafeBox contract to the EncyptionInterface binder service, sending each
 * call to the safeBoxInterface that onServiceInterfaceInit produced from the bound binder. While
 * safeBoxInterface is null, each method does nothing or returns a fallback: 0 for Int results,
 * false for Boolean results and null otherwise. Both list-based moves clear the service stop flag
 * and then hand over the caller's listener wrapped in an IEncryptProgressListener stub.
 * cancelMoveToSafeBox sets that same flag, so a cancel made before a list-based move starts is
 * reset by that move.
 */
package com.oplus.encryption

import android.graphics.Bitmap
import android.os.IBinder
import com.oplus.gallery.business_lib.safebox.BaseSafeBox
import com.oplus.gallery.business_lib.safebox.DeSafeBoxTaskInfo
import com.oplus.gallery.business_lib.safebox.ISafeBoxImageInfo
import com.oplus.gallery.business_lib.safebox.ISafeBoxProgressListener

class OplusSafeBox : BaseSafeBox<EncyptionInterface>() {
    override fun cancelMoveToSafeBox() {
        safeBoxInterface?.setStopEncryption(true)
    }

    /**
     * Standard AIDL conversion of the bound binder into an EncyptionInterface proxy, or into the
     * local object when the service runs in the same process.
     */
    override fun onServiceInterfaceInit(binder: IBinder): EncyptionInterface? {
        return EncyptionInterface.Stub.asInterface(binder)
    }

    /**
     * Arguments are passed by position in the service method's declared order. Swapping two
     * same-typed String fields would still compile but send the wrong paths.
     */
    override fun deSafeBoxTask(taskInfo: DeSafeBoxTaskInfo): Int {
        return safeBoxInterface?.dencryptionTask(
            taskInfo.rootPath,
            taskInfo.targetRootPath,
            taskInfo.targetPath,
            taskInfo.encryptName,
            taskInfo.originalPath,
            taskInfo.originalType,
            taskInfo.password,
            taskInfo.replaced
        ) ?: 0
    }

    override fun deleteBackupRestoreData(): Boolean {
        return safeBoxInterface?.deleteBackupRestoreData() ?: false
    }

    override fun deleteTask(taskID: String?) {
        safeBoxInterface?.deleteTask(taskID)
    }

    override fun getBitmap(taskID: String?, path: String?): Bitmap? {
        return safeBoxInterface?.getBitmap(taskID, path)
    }

    override fun getBitmapForExternal(path: String?, width: Int, height: Int, isFile: Int): Bitmap? {
        return safeBoxInterface?.getBitmapForExternal(path, width, height, isFile)
    }

    override fun getSafeFileWithoutRetry(
        fileDescriptor: String?,
        timeMills: Long,
        fileSize: Long,
        type: String?,
        taskId: String?
    ): ISafeBoxImageInfo? {
        return safeBoxInterface?.getSafeFile(fileDescriptor, timeMills, fileSize, type, taskId)
    }

    override fun isConfigurationComplete(): Boolean {
        return safeBoxInterface?.isConfigurationComplete ?: false
    }

    override fun mergeBackupRestoreData(): Boolean {
        return safeBoxInterface?.mergeBackupRestoreData() ?: false
    }

    /**
     * Passes service callbacks on to the gallery-side listener. A null listener turns each
     * callback into a no-op rather than a failure inside the binder call.
     */
    private class IEncryptProgressListenerWrapperStub(listener: ISafeBoxProgressListener? = null) : IEncryptProgressListener.Stub() {

        private val mListener: ISafeBoxProgressListener? = listener

        override fun onProgress(progress: Int) {
            mListener?.onProgress(progress)
        }

        override fun onStarted() {
            mListener?.onStarted()
        }

        override fun onFinished(progress: Int, type: Int) {
            mListener?.onFinished(progress, type)
        }
    }

    override fun moveAlbumToSafeBox(
        albumInfoList: MutableList<EncryptionFolderInfo>,
        override: Boolean,
        listener: ISafeBoxProgressListener?
    ): Int {
        // The return inside let exits as soon as the service is bound, so the 0 below is reached
        // only when it is not.
        safeBoxInterface?.let { safeBoxInterface ->
            safeBoxInterface.setStopEncryption(false)
            return safeBoxInterface.encryptionFoldersTasks(
                albumInfoList,
                override,
                IEncryptProgressListenerWrapperStub(listener)
            )
        }
        return 0
    }

    override fun savePasswordAndMode(mode: Int, res: String?) {
        safeBoxInterface?.savePasswordAndMode(mode, res)
    }

    /**
     * Unlike the list variant, this call neither resets the stop flag nor reports progress.
     */
    override fun startMoveToSafeBox(source: String, type: Int, override: Boolean): Int {
        return safeBoxInterface?.encryptionTask(source, type, override) ?: 0
    }

    override fun startMoveToSafeBox(
        sources: List<String>,
        imageTypes: IntArray,
        override: Boolean,
        listener: ISafeBoxProgressListener?
    ): Int {
        safeBoxInterface?.let { safeBoxInterface ->
            safeBoxInterface.setStopEncryption(false)
            return safeBoxInterface.encryptionTasks(
                sources,
                imageTypes,
                override,
                IEncryptProgressListenerWrapperStub(listener)
            )
        }
        return 0
    }

    /**
     * Returns null both when the service is unbound and when the service itself returns null.
     */
    override fun viewTask(taskID: String?): String? {
        return safeBoxInterface?.viewTask(taskID)
    }
}
