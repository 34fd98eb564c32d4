// Stand-in for the network SDK's call trace options (on/off and its cloud config code).
package com.heytap.trace

data class AppTraceConfig @JvmOverloads constructor(
    val enableTrace: Boolean = false,
    val traceConfigCode: String = ""
)
