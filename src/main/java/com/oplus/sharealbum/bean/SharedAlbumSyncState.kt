/*
 * Mutable holder that pairs an in-progress upload flag with the last upload result, which starts
 * as SUCCESS before any upload.
 */
package com.oplus.sharealbum.bean

import com.oplus.sharealbum.state.CloudKitSharedState

/**
 * 共享相册数据同步状态
 */
data class SharedAlbumSyncState(
    var isUploading: Boolean = false,                  //是否正在上传
    var uploadState: CloudKitSharedState = CloudKitSharedState.SUCCESS  //上传结果状态
) {
    override fun toString(): String {
        return "SharedAlbumSyncState(isUploading=$isUploading, uploadState=$uploadState)"
    }
}
