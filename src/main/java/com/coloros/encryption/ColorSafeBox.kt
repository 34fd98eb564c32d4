/*
 * Adapts a binder-backed encryption service to the gallery's safe-box base class by forwarding
 * each call to the service interface. Every call goes through the nullable safeBoxInterface, so
 * with no interface calls do nothing, counts return 0, booleans false and lookups null. Batch
 * moves clear the service's stop flag before starting and wrap the caller's listener in a binder
 * stub. cancelMoveToSafeBox sets that same flag to stop a running batch.
 */
package com.coloros.encryption

import android.graphics.Bitmap
import android.os.IBinder
import com.oplus.encryption.EncryptionFolderInfo
import com.oplus.gallery.business_lib.safebox.BaseSafeBox
import com.oplus.gallery.business_lib.safebox.DeSafeBoxTaskInfo
import com.oplus.gallery.business_lib.safebox.ISafeBoxImageInfo
import com.oplus.gallery.business_lib.safebox.ISafeBoxProgressListener

class ColorSafeBox : BaseSafeBox<EncyptionInterface>() {
    /**
     * Wraps the raw binder as the encryption interface through the generated Stub's asInterface.
     */
    override fun onServiceInterfaceInit(binder: IBinder): EncyptionInterface? {
        return EncyptionInterface.Stub.asInterface(binder)
    }

    /**
     * Always reports configuration as incomplete, whatever the service state.
     */
    override fun isConfigurationComplete(): Boolean = false

    override fun getSafeFileWithoutRetry(path: String?, type: Long, sourceType: Long, info: String?, key: String?): ISafeBoxImageInfo? {
        return safeBoxInterface?.getSafeFile(path, type, sourceType, info, key)
    }

    override fun getBitmap(path: String?, info: String?): Bitmap? {
        return safeBoxInterface?.getBitmap(path, info)
    }

    override fun getBitmapForExternal(path: String?, type: Int, sourceType: Int, info: Int): Bitmap? {
        return safeBoxInterface?.getBitmapForExternal(path, type, sourceType, info)
    }

    override fun deleteTask(taskId: String?) {
        safeBoxInterface?.deleteTask(taskId)
    }

    override fun viewTask(taskId: String?): String? {
        return safeBoxInterface?.viewTask(taskId)
    }

    override fun startMoveToSafeBox(source: String, imageType: Int, replaced: Boolean): Int {
        // Yields 0 when no service interface is present.
        return safeBoxInterface?.encryptionTask(source, imageType, replaced) ?: 0
    }

    override fun startMoveToSafeBox(sources: List<String>, imageTypes: IntArray, replaced: Boolean, listener: ISafeBoxProgressListener?): Int {
        return safeBoxInterface?.run {
            // Clears the stop flag first so an earlier cancelMoveToSafeBox does not halt this new
            // batch.
            setStopEncryption(false)
            // The anonymous stub relays each service callback to the caller's listener; with a
            // null listener the callbacks are dropped.
            encryptionTasks(sources, imageTypes, replaced, object : IEncryptProgressListener.Stub() {
                override fun onFinished(successCount: Int, failCount: Int) {
                    listener?.onFinished(successCount, failCount)
                }

                override fun onProgress(progress: Int) {
                    listener?.onProgress(progress)
                }

                override fun onStarted() {
                    listener?.onStarted()
                }
            })
        } ?: 0
    }

    /**
     * Album moves are not forwarded: always returns 0 without calling the service.
     */
    override fun moveAlbumToSafeBox(albumInfoList: MutableList<EncryptionFolderInfo>, replaced: Boolean, listener: ISafeBoxProgressListener?): Int {
        return 0
    }

    override fun cancelMoveToSafeBox() {
        safeBoxInterface?.setStopEncryption(true)
    }

    override fun deSafeBoxTask(taskInfo: DeSafeBoxTaskInfo): Int {
        return safeBoxInterface?.run {
            // Unpacks the task info into the service's positional arguments in this fixed order;
            // yields 0 when no interface is present.
            dencryptionTask(taskInfo.rootPath, taskInfo.targetRootPath, taskInfo.targetPath, taskInfo.encryptName, taskInfo.originalPath, taskInfo.originalType,
                    taskInfo.password, taskInfo.replaced)
        } ?: 0
    }

    override fun savePasswordAndMode(mode: Int, password: String?) {
        safeBoxInterface?.savePasswordAndMode(mode, password)
    }

    override fun mergeBackupRestoreData(): Boolean {
        return safeBoxInterface?.mergeBackupRestoreData() ?: false
    }

    override fun deleteBackupRestoreData(): Boolean {
        return safeBoxInterface?.deleteBackupRestoreData() ?: false
    }
}
