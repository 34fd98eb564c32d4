package com.oplus.cloudkitlib.base

import com.heytap.cloudkit.libsync.service.CloudIOFile

/**
 * 通知上层是业务错误还是sdk错误
 * @param cloudIOFile 业务错误缓存，方便调用者处理。
 * @param customCloudKitError 重新封装error。
 **/
data class CloudIOErrorFile<T : CloudIOFile>(
    val cloudIOFile: T, val customCloudKitError: CustomCloudKitError
)
