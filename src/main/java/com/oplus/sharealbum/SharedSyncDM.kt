/*
 * Implements ISharedSyncDM by handing each call to the shared-album helpers, the sync status
 * manager, the file IO manager or the HTTP service, so callers behind the interface need none of
 * those types. Most methods are one-line pass-throughs. The two with logic are the download
 * adapter and the notification check. The adapter turns cloud transfer callbacks into the photo
 * page's simpler callback. The notification check waits for a request's response and reduces the
 * reply to a 0 or 1 flag.
 */
package com.oplus.sharealbum

import android.content.pm.ResolveInfo
import android.net.Uri
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.cloudkitlib.base.CloudIOErrorFile
import com.oplus.cloudkitlib.base.ITransferFilesCallBack
import com.oplus.gallery.business_lib.api.ISharedSyncDM
import com.oplus.gallery.business_lib.cloud.DownloadInfo
import com.oplus.gallery.business_lib.cloud.IPhotoPageTransferFilesCallBack
import com.oplus.gallery.business_lib.model.data.share.SharedAlbum
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumEntity
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.SyncAgentContants
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileUtil
import com.oplus.gallery.framework.abilities.ocloudsync.utils.ShareAlbumHelper
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.sharealbum.bean.SharedAlbumRequest
import com.oplus.sharealbum.helper.SharedSyncDMHelper
import com.oplus.sharealbum.net.SharedAlbumHttpManager
import com.oplus.sharealbum.service.ISharedAlbumService
import com.oplus.sharealbum.sharedsync.file.SharedFileIOManager
import com.oplus.sharealbum.track.SharedAlbumTrackHelper
import com.oplus.sharealbum.util.SharedFilePathUtil
import java.io.IOException

/**
 * The annotation carries the fully qualified name of ISharedSyncDM, the interface this class
 * implements.
 */
@Component(interfaceName = "com.oplus.gallery.business_lib.api.ISharedSyncDM")
class SharedSyncDM : ISharedSyncDM {
    companion object {
        private const val TAG: String = "SharedSyncDM"
    }

    override fun onInterceptShared(resolveInfo: ResolveInfo, filePaths: List<String>): Boolean {
        return ShareAlbumHelper.onInterceptShare(resolveInfo, filePaths)
    }

    override fun getSharedAlbums(offset: Int): List<SharedAlbum> {
        val vectors = SharedSyncDMHelper.getSharedAlbums(offset)
        // Only log text built from the result list is written; the helper's list is passed back to
        // the caller as it came.
        GLog.d(TAG, VisionLogHelper.appendLogString(vectors, LogTextBuilderUtils.newLogBuilder("getSharedAlbums count = ")))
        return vectors
    }

    override fun getSharedAlbumUri(): Uri {
        return SyncAgentContants.URI_SHARE_ATLAS
    }

    override fun downloadSharedOriginFiles(
        downloadInfo: DownloadInfo,
        ioFiles: List<SharedAlbumEntity>,
        iPhotoPageTransferFilesCallBack: IPhotoPageTransferFilesCallBack
    ) {
        // Wraps the caller's callback in an ITransferFilesCallBack adapter, so the photo page
        // never sees CloudIOFile, CloudDataType or CloudKitError.
        SharedFileIOManager.instance.downloadSharedOriginFiles(downloadInfo, ioFiles,
            object : ITransferFilesCallBack {
                override fun onProgress(file: CloudIOFile, cloudDataType: CloudDataType, progress: Double) {
                    // Only the progress value is forwarded; which file it belongs to is lost.
                    iPhotoPageTransferFilesCallBack.onProgress(progress)
                }

                override fun onIOResult(
                    file: CloudIOFile, cloudDataType: CloudDataType, cloudKitError: CloudKitError
                ) {
                    // The error is not passed on, so success and failure of a single file look the
                    // same to the photo page.
                    iPhotoPageTransferFilesCallBack.onIOResult()
                }

                override fun batchResult(
                    successList: List<CloudIOFile>,
                    failList: List<CloudIOErrorFile<CloudIOFile>>,
                    cloudDateType: CloudDataType
                ) {
                    // Both result lists are discarded; the caller only learns that the batch
                    // ended.
                    iPhotoPageTransferFilesCallBack.batchResult()
                }
            })
    }

    override fun stopDownloadSharedOriginFiles(ioFiles: List<SharedAlbumEntity>) {
        // Stops downloads through the same SharedFileIOManager instance that started them.
        SharedFileIOManager.instance.stopDownloadSharedOriginFiles(ioFiles)
    }

    override fun trackSelectModePage(
        albumId: String,
        operate: Int,
        button: String,
        countCopy: Int,
        counts: Int
    ) {
        return SharedAlbumTrackHelper.trackSelectModePage(albumId, operate, button, countCopy, counts)
    }

    override fun isSupportSharedAlbum(): Boolean {
        return CloudSyncStatusManager.getInstance().isSupportSharedAlbum
    }

    override fun hasEnoughStorageSpaceForDownload(downloadLength: Long): Boolean {
        return CloudFileUtil.hasEnoughStorageSpaceForDownload(downloadLength)
    }

    override fun isSharedAlbumSwitchOpen(): Boolean {
        return CloudSyncStatusManager.getInstance().isSharedAlbumSwitchOpen
    }

    /**
     * Writes the same CloudSyncStatusManager singleton that isSharedAlbumSwitchOpen reads, so the
     * new state is what that method reports next.
     */
    override fun setSharedAlbumSwitchDirectly(isOpen: Boolean) {
        CloudSyncStatusManager.getInstance().setSharedAlbumEnable(isOpen)
    }

    /**
     * Returns a flag, not a count: 1 when the server reports a new message or a positive invite
     * count, else 0. For example, hasNew false with inviteMsgCount 3 gives 1. An unsuccessful HTTP
     * status, a null body, a failed business result or null data each give 0.
     */
    override fun getNotificationCount(): Int {
        try {
            val execute = SharedAlbumHttpManager.instance.create(ISharedAlbumService::class.java)
                .hasNewMsg(SharedAlbumRequest())
                .execute()
            if (execute.isSuccessful) {
                val baseBean = execute.body()
                if (baseBean != null && baseBean.isSuccess) {
                    if (baseBean.data?.hasNew == true) {
                        //have msg
                        return 1
                    }
                    // The elvis operator binds tighter than the comparison, so a missing
                    // inviteMsgCount is read as 0 and does not raise the flag.
                    if (baseBean.data?.inviteMsgCount ?: 0 > 0) {
                        return 1
                    }
                }
            }
        } catch (e: IOException) {
            // Only IOException is logged and falls through to return 0; any other exception from
            // building or running the request reaches the caller.
            GLog.e(TAG, "execute, Exception:$e")
        }
        return 0
    }

    override fun findNewestOriginalSavePath(md5: String): String? {
        return SharedFilePathUtil.findNewestOriginalSavePath(md5)
    }
}
