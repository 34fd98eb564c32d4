// Stand-in for the session strategy of the network SDK's forked Conscrypt: stock Conscrypt keeps
// no strategy, so the sessions follow its defaults and the call changes nothing.
package com.heytap.okhttp.extension.util

import com.heytap.conscrypt.Strategy
import org.conscrypt.ClientSessionContext

@Suppress("UNUSED_PARAMETER")
fun ClientSessionContext.setStrategy(strategy: Strategy) {
}
