/*
 * Holds one cloud-config retry rule: a host to match and its retry count as text.
 */
package com.heytap.okhttp.extension.retry

import com.heytap.annotation.Keep
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

@Keep
data class RetryEntity(
    @FieldIndex(index = 1) val retryUrl: String = "",
    @FieldIndex(index = 2) val retryCount: String = ""
)
