// Stand-in for the tracking SDK's kinds: the data kind of an event (business or technical), its
// upload mode (timed batch, at once, or hashed sample) and the network an upload may use.
package com.oplus.nearx.track.internal.common

enum class DataType(private val type: Int) {
    BIZ(1),
    TECH(2);

    fun value(): Int = type
}

enum class UploadType(private val type: Int) {
    TIMING(0),
    REALTIME(1),
    HASH(2);

    fun value(): Int = type
}

enum class EventNetType(private val type: Int) {
    NET_TYPE_ALL_NET(0),
    NET_TYPE_WIFI(1);

    fun value(): Int = type
}
