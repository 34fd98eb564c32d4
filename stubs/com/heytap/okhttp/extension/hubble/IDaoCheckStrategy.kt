// Stand-in for the network SDK's report policy of the weak-network statistics store: checks after
// each stored row whether the rows are due for reporting, and reports them.
package com.heytap.okhttp.extension.hubble

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig

interface IDaoCheckStrategy {
    fun checkIfNeedPushData(context: Context?, heyCenter: HeyCenter?, statConfig: HttpStatConfig?, logger: Logger)

    fun pushData(context: Context?, statConfig: HttpStatConfig?, logger: Logger)
}
