/*
 * Routes safe-box work through one shared object. Binding, file lookup, moving files or albums,
 * cancelling, timestamps and the configuration check go to one ISafeBox implementation, while
 * counts and deletions go to SafeBoxDBHelper. The implementation is built on first use and then
 * reused. Binding uses the ContextGetter context, while the database methods take the caller's
 * Context.
 */
package com.oplus.gallery.business_lib.safebox

import android.os.IInterface
import android.os.RemoteException
import com.coloros.encryption.ColorSafeBox
import com.oplus.encryption.EncryptionFolderInfo
import com.oplus.encryption.OplusSafeBox
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import android.content.Context

object SafeBoxWrapper {

    /**
     * Built once: OplusSafeBox only when both the Android S check and the debranding check pass,
     * else ColorSafeBox. Kotlin's default lazy is synchronized, so concurrent first calls share
     * one instance.
     */
    private val safeBoxLazy: Lazy<BaseSafeBox<out IInterface>> = lazy {
        if (ApiLevelUtil.isAtLeastAndroidS() && OSVersionUtils.isDeBrandingValbeRen()) {
            OplusSafeBox()
        } else {
            ColorSafeBox()
        }
    }

    private val safeBox: ISafeBox get() = safeBoxLazy.value as ISafeBox

    fun bindSafeBox(): Boolean {
        return safeBox.bindService(ContextGetter.context)
    }

    fun unbindSafeBox() {
        safeBox.unbindService(ContextGetter.context)
    }

    /**
     * Defaults are passed on unchanged, so omitted arguments reach the service as timeOut 0,
     * hashType "md5" and groupId "gid".
     */
    fun getSafeFile(
        filePath: String?, fileSize: Long, timeOut: Long = 0L, hashType: String? = "md5", groupId: String? = "gid"
    ): ISafeBoxImageInfo? {
        return safeBox.getSafeFile(
            filePath, fileSize, timeOut, hashType, groupId
        )
    }

    fun lastTimeForMoveToSafeBox(): Long {
        return safeBox.lastTimeForMoveToSafeBox()
    }

    @Throws(RemoteException::class)
    fun moveToSafeBox(
        sources: List<String>, imageTypes: IntArray, deleteSrc: Boolean, listener: ISafeBoxProgressListener?
    ): Int {
        return safeBox.moveToSafeBox(
            sources, imageTypes, deleteSrc, listener
        )
    }

    /**
     * Answered from the local database, not the bound service.
     */
    fun getImageAndVideoCount(): IntArray = SafeBoxDBHelper.queryImageAndVideoSize()

    @Throws(RemoteException::class)
    fun cancelMoveToSafeBox() {
        safeBox.cancelMoveToSafeBox()
    }

    fun clearAllDeleted(context: Context) {
        SafeBoxDBHelper.clearAllDelete(context)
    }

    fun delete(context: Context, info: ISafeBoxImageInfo): Int {
        return SafeBoxDBHelper.delete(context, info)
    }

    @Throws(RemoteException::class)
    fun moveAlbumToSafeBox(
        albumInfoList: List<EncryptionFolderInfo>, deleteSrc: Boolean, listener: ISafeBoxProgressListener?
    ): Int {
        return safeBox.moveAlbumToSafeBox(albumInfoList, deleteSrc, listener)
    }

    fun isConfigurationComplete(): Boolean {
        return safeBox.isConfigurationComplete()
    }

    const val MOVE_RESULT_SUCCESS = 0
    const val MOVE_RESULT_FAILED_PERMISSION_DENIED = 1
    const val MOVE_RESULT_FAILED_OTHER_REASON = 2
    const val MOVE_RESULT_FAILED_GUIDE = 3
}
