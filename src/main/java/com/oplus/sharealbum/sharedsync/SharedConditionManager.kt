/*
 * Decides whether shared album sync may run and returns a SyncResult with a separate code for the
 * first check that fails. The checks run in a fixed order: authorization and runtime permissions,
 * then whether shared albums are enabled, then whether the open network may be used. Only when all
 * of them pass does it return success with code 0.
 */
package com.oplus.sharealbum.sharedsync

import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.jvm.JvmStatic

object SharedConditionManager {

    private const val TAG = "SharedConditionManager"

    /**
     * 检测共享相册同步条件是否满足
     */
    @JvmStatic
    fun checkState(): SyncResult {
        // The when stops at the first matching branch, so only the earliest failing permission
        // condition is logged, and all three share code 102.
        val permissionCheck = when {
            !CloudSyncStatusManager.getInstance().isShareAlbumAuthorized() -> {
                GLog.d(TAG, "permissionCheck, shared sync not authorized, return false")
                false
            }
            !RuntimePermissionUtils.isNecessaryPermissionGranted(ContextGetter.context) -> {
                GLog.d(TAG, "permissionCheck, don't have storage permission, return false")
                false
            }
            RuntimePermissionUtils.isAndroidRAndNoManageExternalStorageCanNotUserGallery() -> {
                GLog.d(TAG, "permissionCheck, don't have hasManageExternalStorage, return false")
                false
            }
            else -> true
        }

        if (!permissionCheck) {
            GLog.w(TAG, "checkState, permissionCheck=false")
            return SyncResult(false, 102)
        }

        // Reached only after the permission checks pass, so a device lacking both permission and
        // the feature reports 102, not 108.
        if (!CloudSyncStatusManager.getInstance().isSharedAlbumEnable()) {
            GLog.w(TAG, "checkState, isSharedAlbumEnable=false")
            return SyncResult(false, 108)
        }

        if (!NetworkPermissionManager.isUseOpenNetwork) {
            GLog.w(TAG, "checkState, isUseOpenNetwork=false")
            return SyncResult(false, 103)
        }

        return SyncResult(true, 0)
    }
}
