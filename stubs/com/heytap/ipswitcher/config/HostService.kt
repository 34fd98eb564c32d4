// Stand-in for the network SDK's per-host IP strategy config service (answered by
// CloudConfigCtrl.create()) and its config row.
package com.heytap.ipswitcher.config

import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.heytap.nearx.cloudconfig.observable.Observable

interface HostService {
    fun getAllHostStrategyConfig(): Observable<List<HostEntity>>
}

data class HostEntity(
    @FieldIndex(1) val host: String = "",
    @FieldIndex(2) val strategy: String = ""
)
