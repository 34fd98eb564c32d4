// Stand-in for the cloud config SDK's build description sent with update checks.
package com.heytap.nearx.cloudconfig.device

data class ApkBuildInfo(
    val channelId: String = "",
    val builderNum: String = "",
    val region: String = ""
)
