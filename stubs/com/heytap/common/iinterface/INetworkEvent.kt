// Stand-in for the network SDK's call-event listener.
package com.heytap.common.iinterface

import com.heytap.common.Event

interface INetworkEvent {
    fun onEvent(event: Event, call: ICall, vararg obj: Any)
}
