/*
 * Defines the main contract of a share service: check an item for privacy info, turn a request
 * into a response, cancel, and list the oplus-tags to keep. Implementers must supply the check and
 * the execute step, while by default no tags are kept and cancel does nothing.
 */
package com.oplus.gallery.business_lib.securityshare.service.base

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.securityshare.data.PrivacyInfoData
import com.oplus.gallery.business_lib.securityshare.data.SecurityShareRequest
import com.oplus.gallery.business_lib.securityshare.data.SecurityShareResponse

interface ISecurityShareService {
    /**
     * 构建需要保留的oplus-tag
     */
    fun buildKeepOplusExifTagList(mediaItem: MediaItem): List<Int> = emptyList()

    /**
     *取消安全分享
     */
    fun cancelSecurityShare() {}

    /**
     * 执行安全分享
     */
    fun executeSecurityShare(securityShareRequest: SecurityShareRequest): SecurityShareResponse

    /**
     * 判断文件是否存在隐私信息
     */
    fun isHasPrivacyInfo(mediaItem: MediaItem): PrivacyInfoData
}
