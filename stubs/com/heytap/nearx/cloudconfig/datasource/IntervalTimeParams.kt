// Stand-in for the cloud config SDK's update-check timing parameters (switch, random interval,
// maximum interval and the two discrete delays, in ms).
package com.heytap.nearx.cloudconfig.datasource

data class IntervalTimeParams(
    var decentralizedSwitch: Long = 0,
    var intervalRandom: Long = 0,
    var maxInterval: Long = 0,
    var discreteTime1: Long = 0,
    var discreteTime2: Long = 0
)
