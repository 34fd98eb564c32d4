/*
 * Turns each selected item into a shareable Uri after running the security-share service that
 * erases location or shot info and may convert the format. Each item gets a key built from the
 * options and the file's modified time, rotation and path. A hit in the shared companion map is
 * reused if its file still exists. Otherwise a factory-made service processes the file, and its
 * output path is cached. The Uri is granted to the target package when that package is on the
 * file-provider allowlist, and is made from an opened file otherwise. The erase listener gets
 * progress, failure or success, and cancel() stops the loop and the running service.
 */
package com.oplus.gallery.business_lib.securityshare.task

import android.net.Uri

import com.oplus.gallery.business_lib.model.config.allowlist.ShareSupportFileProviderUriAppConfig
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils
import com.oplus.gallery.business_lib.securityshare.cache.SecurityShareCacheFileUtils
import com.oplus.gallery.business_lib.securityshare.data.SecurityShareRequest
import com.oplus.gallery.business_lib.securityshare.data.SecurityShareTaskRequest
import com.oplus.gallery.business_lib.securityshare.data.SendOptionData
import com.oplus.gallery.business_lib.securityshare.listener.SecurityShareEraseListener
import com.oplus.gallery.business_lib.securityshare.service.SecurityShareServiceFactory
import com.oplus.gallery.business_lib.securityshare.service.base.ISecurityShareService
import com.oplus.gallery.business_lib.securityshare.track.ShareTrackHelper
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class SecurityShareExecuteTask(
    securityShareTaskRequest: SecurityShareTaskRequest,
    securityShareEraseListener: SecurityShareEraseListener
) : Job<Map<Path, Uri>> {
    companion object {
        private const val TAG = "SecurityShareExecuteTask"
        private const val MEDIA_TYPE_IMAGE = 1
        private const val MEDIA_TYPE_VIDEO = 3
        private const val RESPONSE_STATE_SUCCESS = 1
        private const val RESPONSE_STATE_ERROR = 2
        /**
         * Shared by all instances. It maps a cache key to the output path of an earlier successful
         * run. Entries are never removed here, so a hit is only used if its file still exists on
         * disk.
         */
        val cacheItemMap = HashMap<String, String>()
    }
    private var request: SecurityShareTaskRequest = securityShareTaskRequest
    private val eraseListener: SecurityShareEraseListener = securityShareEraseListener
    /**
     * Set by cancel(). It is checked before and after each item, and the job returns null once it
     * is seen.
     */
    var isInterrupted = false
    /**
     * Holds the service for the item being processed, so that cancel() can stop it mid-run.
     */
    private var currentService: ISecurityShareService? = null

    fun cancel() {
        GLog.d(TAG, 3, "cancel")
        isInterrupted = true
        // Cancels the in-flight service. The running call() then returns null at its next check of
        // isInterrupted.
        currentService?.cancelSecurityShare()
        currentService = null
    }

    override fun call(jc: JobContext): Map<Path, Uri>? {
        if (jc.isCancelled || isInterrupted) {
            return null
        }
        val packName = request.packName
        // Packages on this allowlist receive a FileProvider Uri granted to them. Others get a Uri
        // built from an opened file.
        val isUseFileProviderUri = ShareSupportFileProviderUriAppConfig
            .getFileProviderUriAppInfo().contains(packName)
        GLog.d(TAG, 3) {
            "isUseFileProviderUri = $isUseFileProviderUri, packName = $packName"
        }
        val map = HashMap<Path, Uri>()
        val time = System.currentTimeMillis()
        // Counts finished items for onErasing. Items with no output are still counted.
        var num = 0
        request.itemSelectMap.forEach { (key, value) ->
            if (isInterrupted) {
                GLog.d(TAG, 3, "call isInterrupted true")
                return null
            }
            val eraseLocation = request.isNeedEraseLocationInfo
            val eraseSel = request.isNeedEraseShotInfo
            // A conversion happens only for HEIF/HEIC images or HLG/Dolby videos, and only when
            // the request asks for it. For example, a HEIC photo with
            // isNeedConvertImageFormat=true gets true, while a JPEG gets false.
            var needConvert = false
            when (value.mediaType) {
                MEDIA_TYPE_IMAGE -> {
                    needConvert =
                        if (MimeTypeUtils.isHeifOrHeic(value.mimeType)) {
                            request.isNeedConvertImageFormat
                        } else {
                            false
                        }
                }

                MEDIA_TYPE_VIDEO -> {
                    needConvert =
                        if (VideoTypeUtils.isHlgVideo(value) || VideoTypeUtils.isDolbyVideo(value)) {
                            request.isNeedConvertVideoFormat
                        } else {
                            false
                        }
                }

                else -> {
                }
            }
            // For example, "true-false-false-123-90-/x/a.jpg". Changing any option, the modified
            // time or the rotation gives a new key, so an edited file is processed again.
            val cacheKey = "$eraseLocation-$eraseSel-$needConvert-${value.dateModifiedInSec}-${value.rotation}-${value.filePath}"
            val cachePath = cacheItemMap[cacheKey]
            if (cachePath != null && java.io.File(cachePath).exists()) {
                GLog.d(TAG, 3, "has cache")
                if (packName != null && isUseFileProviderUri) {
                    map[key] = GalleryFileProvider.getUriFromFile(
                        ContextGetter.getContext(),
                        File(cachePath),
                        *arrayOf(packName)
                    )
                } else {
                    map[key] = GalleryFileProvider.fromOpenFile(File(cachePath))
                    GLog.d(TAG, 3) { "[call] generate uri from open file, packName==null: ${packName == null}" }
                }
            } else {
                GLog.d(TAG, 3, "no has cache")
                var imageMimeType = DecodeUtils.decodeBounds(value.filePath, null).outMimeType
                // some raw files decode as JPEG, so treat them as DNG
                if (MimeTypeUtils.isJpeg(imageMimeType) && MimeTypeUtils.isRaw(value.mimeType)) {
                    imageMimeType = "image/x-adobe-dng"
                }
                // The factory picks a service from the media type and MIME type. It is stored in
                // currentService so that cancel() can reach it.
                currentService = SecurityShareServiceFactory.createSecurityShareService(
                    value.mediaType, imageMimeType ?: "*/*",
                    request.isNeedConvertImageFormat, request.isNeedConvertVideoFormat
                )
                // If the factory returns null, the item gets no Uri but is still counted as
                // progress.
                currentService?.let { service ->
                    val response = service.executeSecurityShare(
                        SecurityShareRequest(value, eraseLocation, eraseSel)
                    )
                    when (response.status) {
                        // One failure aborts the whole job. The listener and tracking are told,
                        // Uris made so far are dropped, and onEraseSuccess is never called.
                        RESPONSE_STATE_ERROR -> {
                            eraseListener.onEraseFailed(response.msg)
                            GLog.e(
                                TAG, "onExecute error =" + response.msg
                            )
                            ShareTrackHelper.trackSecurityResult(
                                false, false, response.msg,
                                SendOptionData(
                                    request.isNeedEraseLocationInfo, request.isNeedEraseShotInfo,
                                    request.isNeedConvertImageFormat, request.isNeedConvertVideoFormat
                                )
                            )
                            return null
                        }

                        // A success with a null filePath adds no entry and caches nothing. A
                        // status other than 1 or 2 is ignored the same way.
                        RESPONSE_STATE_SUCCESS -> {
                            //调用去除元数据接口成功
                            val mtpItemPath = response.filePath
                            if (mtpItemPath != null) {
                                if (packName != null && isUseFileProviderUri) {
                                    map[key] = GalleryFileProvider.getUriFromFile(
                                        ContextGetter.getContext(), File(mtpItemPath),
                                        *arrayOf(packName)
                                    )
                                } else {
                                    map[key] = GalleryFileProvider.fromOpenFile(File(mtpItemPath))
                                    GLog.d(TAG) { "[call] generate uri from open file, packName==null: ${packName == null}" }
                                }
                                // The cache entry is written only after a successful run, so a
                                // later call with the same key reuses this output.
                                cacheItemMap[cacheKey] = mtpItemPath
                            }
                        }
                    }
                }
            }
            // 通知监听器更新进度
            if (isInterrupted) {
                return null
            }
            // Progress is reported only after the interruption check passes, so a cancelled item
            // is never counted.
            num += 1
            eraseListener.onErasing(num)
        }
        // Puts a no-media marker in the cache directory once all items are done, if the directory
        // path resolves.
        SecurityShareCacheFileUtils.getSecurityCacheDir()?.let { path ->
            SecurityShareCacheFileUtils.createNoMediaFile(path)
        }
        GLog.d(TAG, 3) { "${map.values}" }
        // The map may hold fewer entries than were selected, since null outputs and null services
        // leave gaps.
        eraseListener.onEraseSuccess(map)
        ShareTrackHelper.trackSecurityResult(
            true, false, null,
            SendOptionData(
                request.isNeedEraseLocationInfo, request.isNeedEraseShotInfo,
                request.isNeedConvertImageFormat, request.isNeedConvertVideoFormat
            )
        )
        GLog.d(TAG, "SecurityShareCacheTask cost time = ${System.currentTimeMillis() - time}, end")
        return map
    }
}
