// Stand-in for the network SDK's speed limit settings: the share of full speed (1.0 = no limit)
// and the fixed upper and lower bounds (bytes/s, 0 = none) for downloads and uploads. The forked
// OkHttp throttles by them; stock OkHttp doesn't, so they are only kept and reported.
package com.heytap.okhttp.extension.speed

class SpeedManager {
    @Volatile
    var downLimit: Double = 1.0

    @Volatile
    var downSpeed: Long = 0L

    @Volatile
    var minDownSpeed: Long = 0L

    @Volatile
    var upLimit: Double = 1.0

    @Volatile
    var upSpeed: Long = 0L

    @Volatile
    var minUpSpeed: Long = 0L
}
