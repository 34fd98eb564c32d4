// Stand-in for the HTTP DNS environment: server environment plus the upper-case region code.
package com.heytap.httpdns.env

data class EnvironmentVariant @JvmOverloads constructor(
    val apiEnv: ApiEnv = ApiEnv.RELEASE,
    val region: String = "CN",
) {
    fun isReleaseEnv(): Boolean = apiEnv == ApiEnv.RELEASE

    fun isRegionCN(): Boolean = region.equals("CN", ignoreCase = true)
}
