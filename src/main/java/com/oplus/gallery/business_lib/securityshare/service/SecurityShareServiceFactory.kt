/*
 * Picks a share service for one media item. An image (mediaType 1) is matched by MIME type: PNG or
 * JPEG first, then HEIF/HEIC, then RAW, and anything else gets the general fallback service. A
 * video (mediaType 3) gets the video service, and any other type gets null. The HEIF and HDR
 * switches default to the current settings, which are read on each call where the caller leaves
 * them out.
 */
package com.oplus.gallery.business_lib.securityshare.service

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.securityshare.service.base.ISecurityShareService
import com.oplus.gallery.business_lib.securityshare.service.image.SecurityShareHEIFService
import com.oplus.gallery.business_lib.securityshare.service.image.SecurityShareJpgPngService
import com.oplus.gallery.business_lib.securityshare.service.image.SecurityShareOtherService
import com.oplus.gallery.business_lib.securityshare.service.image.SecurityShareRawService
import com.oplus.gallery.business_lib.securityshare.service.video.SecurityShareVideoService
import com.oplus.gallery.foundation.util.media.MimeTypeUtils

object SecurityShareServiceFactory {
    /**
     * 根据图片类型或者视频类型 创建 ISecurityShareService
     */
    fun createSecurityShareService(
        mediaType: Int,
        mimeType: String,
        isHeifOn: Boolean = ApiDmManager.getSettingDM().heifStatus,
        isHdrOn: Boolean = ApiDmManager.getSettingDM().hdrStatus
    ): ISecurityShareService? {
        // Only 1 and 3 are accepted; mediaType 2, for example, returns null, so callers must
        // handle a null service.
        return when (mediaType) {
            // 图片
            1 ->
                when {
                    // The checks run in order and the first match wins; an image MIME type that
                    // fails all three checks falls to the fallback service.
                    MimeTypeUtils.isPng(mimeType)
                        || MimeTypeUtils.isJpeg(mimeType) -> SecurityShareJpgPngService()
                    // Only the HEIF service receives isHeifOn; isHdrOn goes unused for images.
                    MimeTypeUtils.isHeifOrHeic(mimeType) -> SecurityShareHEIFService(isHeifOn)
                    MimeTypeUtils.isRaw(mimeType) -> SecurityShareRawService()
                    else -> SecurityShareOtherService()
                }
            // 视频
            3 -> {
                // Only the video service receives isHdrOn; isHeifOn goes unused here.
                SecurityShareVideoService(isHdrOn)
            }
            else -> {
                null
            }
        }
    }
}
