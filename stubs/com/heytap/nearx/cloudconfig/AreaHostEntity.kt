// Stand-in for the cloud config SDK's area host row: a host address and the tag naming its use.
package com.heytap.nearx.cloudconfig

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

data class AreaHostEntity(
    @FieldIndex(1) var tag: String = "",
    @FieldIndex(2) var host: String = ""
)
