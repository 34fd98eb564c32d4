/*
 * Runs the share flow that subclasses reuse. executeSecurityShare checks the item for privacy
 * info, writes a cache copy, erases the chosen info from that copy while keeping the listed tags,
 * and maps each outcome to a response through the create helpers. Subclasses supply
 * isHasPrivacyInfo and writeCacheFile. They may also override the erase step, the tag list, stop
 * and the cache path.
 */
package com.oplus.gallery.business_lib.securityshare.service.base

import com.oplus.gallery.business_lib.securityshare.cache.SecurityShareCacheFileUtils
import com.oplus.gallery.business_lib.securityshare.data.SecurityShareRequest
import com.oplus.gallery.business_lib.securityshare.data.SecurityShareResponse
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import java.io.File

abstract class SecurityShareBaseService : ISecurityShareService, ISecurityShareCacheService {
    /**
     * Code 2 carries the source path, because no cache file was produced.
     */
    fun createSecurityShareFailedResponseByCache(
        filePath: String
    ): SecurityShareResponse {
        return SecurityShareResponse(
            2,
            "security_share_other_error",
            filePath
        )
    }

    /**
     * Uses the same code 2 as the cache failure, so only the message tells the two apart; it
     * carries the cache path of the copy that was written.
     */
    fun createSecurityShareFailedResponseByExif(
        filePath: String
    ): SecurityShareResponse {
        return SecurityShareResponse(
            2,
            "security_share_exif_error",
            filePath
        )
    }

    /**
     * Code 4 with the source path, so the original file is shared unchanged.
     */
    fun createSecurityShareNoNeedExecuteResponse(
        filePath: String
    ): SecurityShareResponse {
        return SecurityShareResponse(
            4,
            "security_share_no_need_do",
            filePath
        )
    }

    /**
     * Code 1 with the cache path of the cleaned copy.
     */
    fun createSecurityShareSuccessResponse(
        filePath: String
    ): SecurityShareResponse {
        return SecurityShareResponse(
            1,
            "security_share_success",
            filePath
        )
    }

    open fun getCacheSaveFilePath(srcFilePath: String, isUseTimestampName: Boolean): String {
        val fileName = FilePathUtils.getDisplayName(srcFilePath)
        val cacheSaveFilePath = if (isUseTimestampName) {
            // The parts are joined by plain concatenation. With a timestamp of 12345, /a/IMG.jpg
            // becomes cacheDir + "12345.jpg", and a source with no extension ends in "12345.".
            SecurityShareCacheFileUtils.getSecurityCacheDir() + System.currentTimeMillis() +
                "." + File(srcFilePath).extension
        } else {
            SecurityShareCacheFileUtils.getSecurityCacheDir() + fileName
        }
        // A missing cache directory is only logged; the path is still returned, so the later write
        // has to cope.
        if (!SecurityShareCacheFileUtils.checkCacheExists()) {
            GLog.e("SecurityShareBaseService", "getCacheSaveFilePath !SecurityShareCacheFileUtils.checkCacheExists() ")
        }
        return cacheSaveFilePath
    }

    override fun executeSecurityShare(securityShareRequest: SecurityShareRequest): SecurityShareResponse {
        val privacyInfoData = isHasPrivacyInfo(securityShareRequest.mediaItem)
        // Returns early only when both location and shot info are absent; the request's erase
        // flags are not checked here.
        if (!privacyInfoData.isHasLocation && !privacyInfoData.isHasShotInfo) {
            GLog.d("SecurityShareBaseService", "executeSecurityShare no privateInfo")
            return createSecurityShareNoNeedExecuteResponse(securityShareRequest.mediaItem.filePath)
        }
        GLog.d("SecurityShareBaseService", "executeSecurityShare hasPrivateInfo = $privacyInfoData")
        // 1.先写入到缓存文件
        val cacheFilePath = writeCacheFile(securityShareRequest.mediaItem, securityShareRequest.isEraseShotInfo)
        return if (cacheFilePath != null) {
            // 2.再从缓存文件中清除隐私信息
            val result = eraseCacheFilePrivacyInfo(
                cacheFilePath,
                securityShareRequest.isEraseLocation,
                securityShareRequest.isEraseShotInfo,
                buildKeepOplusExifTagList(securityShareRequest.mediaItem)
            )
            // A false result still returns the cache path, and the written copy is not deleted
            // here.
            if (result) {
                createSecurityShareSuccessResponse(cacheFilePath)
            } else {
                // 清除隐私信息错误
                createSecurityShareFailedResponseByExif(cacheFilePath)
            }
        } else {
            // 进行分享缓存文件处理出错
            createSecurityShareFailedResponseByCache(securityShareRequest.mediaItem.filePath)
        }
    }

    /**
     * Forwards to the interface default, so unless a subclass overrides it, the erase step reports
     * success.
     */
    override fun eraseCacheFilePrivacyInfo(
        cacheFilePath: String,
        isEraseLocation: Boolean,
        isEraseShotInfo: Boolean,
        keepOplusExifTagList: List<Int>
    ) = super<ISecurityShareCacheService>
        .eraseCacheFilePrivacyInfo(
        cacheFilePath,
        isEraseLocation,
        isEraseShotInfo,
        keepOplusExifTagList
    )

    override fun stopWriteCacheFile() {
        super<ISecurityShareCacheService>.stopWriteCacheFile()
    }
}
