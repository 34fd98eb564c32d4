/*
 * Pairs a required retry count with a retry flag defaulting to false.
 */
package com.heytap.common.bean

class HTTP_COMMON_RETRY(
    var retryTime: Int,
    var isRetryStatus: Boolean = false
)
