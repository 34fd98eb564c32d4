// Stand-in for the network SDK's response-header hook: reads headers of a response by key.
package com.heytap.common.iinterface

interface IRspHeaderChain {
    fun handleRspHeader(url: String, headerGet: (key: String) -> String?)
}
