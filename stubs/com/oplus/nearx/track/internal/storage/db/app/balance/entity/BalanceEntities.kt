// Stand-in for the tracking SDK's balance records: per upload mode (timing, hash, real time) and
// event time, how many events were created and how many were uploaded, so the two can be checked
// against each other.
package com.oplus.nearx.track.internal.storage.db.app.balance.entity

interface IBalanceCompleteness {
    var _id: Long
    var eventTime: Long
    var createNum: Long
    var uploadNum: Long
}

data class BalanceCompleteness(
    override var _id: Long = 0L,
    override var eventTime: Long = 0L,
    override var createNum: Long = 0L,
    override var uploadNum: Long = 0L
) : IBalanceCompleteness

data class BalanceHashCompleteness(
    override var _id: Long = 0L,
    override var eventTime: Long = 0L,
    override var createNum: Long = 0L,
    override var uploadNum: Long = 0L
) : IBalanceCompleteness

data class BalanceRealtimeCompleteness(
    override var _id: Long = 0L,
    override var eventTime: Long = 0L,
    override var createNum: Long = 0L,
    override var uploadNum: Long = 0L
) : IBalanceCompleteness
