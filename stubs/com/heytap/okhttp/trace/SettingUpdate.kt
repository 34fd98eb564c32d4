// Stand-in for the network SDK's trace sampling config service, answered by
// CloudConfigCtrl.create(): rows of sample ratio, update period and upload address.
package com.heytap.okhttp.trace

import com.heytap.nearx.cloudconfig.observable.Observable

interface SettingUpdate {
    fun getSettings(): Observable<List<SampleRatioEntity>>
}
