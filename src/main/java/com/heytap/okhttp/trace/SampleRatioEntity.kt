/*
 * Cloud-config record holding a sampling ratio, update period and upload URL, each tagged with its
 * FieldIndex position.
 */
package com.heytap.okhttp.trace

import com.heytap.annotation.Keep
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

@Keep
data class SampleRatioEntity(
    @FieldIndex(1)
    val sampleRatio: Int = 0,
    @FieldIndex(2)
    val updatePeriod: Int = 0,
    @FieldIndex(3)
    val uploadUrl: String = ""
)
