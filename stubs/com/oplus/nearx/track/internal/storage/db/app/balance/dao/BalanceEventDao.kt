// Stand-in for the tracking SDK's balance store interface (the first commit's provider client
// implements it).
package com.oplus.nearx.track.internal.storage.db.app.balance.dao

import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.IBalanceCompleteness

interface BalanceEventDao {
    fun cleanOverdueBalance()
    fun insertBalanceCreateCount(eventTime: Long, createNum: Long, uploadType: Int)
    fun insertBalanceUploadCount(eventTime: Long, uploadNum: Long, uploadType: Int)
    fun queryBalanceCompleteness(): List<BalanceCompleteness>?
    fun queryBalanceHashCompleteness(): List<BalanceHashCompleteness>?
    fun queryBalanceRealtimeCompleteness(): List<BalanceRealtimeCompleteness>?
    fun removeBalance(balanceList: List<IBalanceCompleteness>?)
}
