// Stand-in for the network SDK's statistics settings: on/off, the host's statistics hook and the
// sample ratio (in ten-thousandths of the calls).
package com.heytap.nearx.taphttp.statitics

data class HttpStatConfig(
    val enable: Boolean = false,
    val statisticCaller: StatisticCallback? = null,
    val sampleRatio: Int = 0
)
