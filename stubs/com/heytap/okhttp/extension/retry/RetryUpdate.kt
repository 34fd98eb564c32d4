// Stand-in for the network SDK's retry-URL config service, answered by CloudConfigCtrl.create().
package com.heytap.okhttp.extension.retry

import com.heytap.nearx.cloudconfig.observable.Observable

interface RetryUpdate {
    fun getUrlOb(): Observable<List<RetryEntity>>
}
