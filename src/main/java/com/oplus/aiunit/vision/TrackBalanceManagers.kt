package com.oplus.aiunit.vision

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.balance.TrackBalanceManager
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDaoProviderImpl
import java.util.concurrent.ConcurrentHashMap

private val balanceManagers = ConcurrentHashMap<Long, TrackBalanceManager>()

/**
 * The tracker's balance keeper, one per app, over the balance provider of the tracking process
 * (created on first use).
 */
internal val TrackApi.trackBalanceManager: TrackBalanceManager
    get() = balanceManagers.getOrPut(appId) {
        TrackBalanceManager(appId, BalanceEventDaoProviderImpl(appId, GlobalConfigHelper.context))
    }
