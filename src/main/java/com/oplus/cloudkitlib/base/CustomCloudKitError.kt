package com.oplus.cloudkitlib.base

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError

/**
 * 封装CloudKitError额外添加细粒度的错误码
 */
data class CustomCloudKitError(
    val cloudKitError: CloudKitError, val bizErrorCode: Int = 0
)
