// Stand-in for the network SDK's weak-network report config service (answered by
// CloudConfigCtrl.create()) and its config row; every value is kept as text, as its reader parses it.
package com.heytap.okhttp.extension.hubble.cloudconfig

import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.heytap.nearx.cloudconfig.observable.Observable

interface HubbleConfigService {
    fun getHubbleConfig(): Observable<HubbleConfigEntity>
}

data class HubbleConfigEntity(
    @FieldIndex(1) val isOpen: String = "",
    @FieldIndex(2) val bandWidth: String = "",
    @FieldIndex(3) val connectDelay: String = "",
    @FieldIndex(4) val dnsDelay: String = "",
    @FieldIndex(5) val headerDelay: String = "",
    @FieldIndex(6) val dbCacheMinSize: String = "",
    @FieldIndex(7) val reportInterval: String = "",
    @FieldIndex(8) val timeSlice: String = ""
)
