// Stand-in for the network SDK's HeyCenter setters kept as top-level functions.
@file:JvmName("HeyCenterExt")

package com.heytap.common.iinterface

import com.heytap.nearx.taphttp.core.HeyCenter

fun HeyCenter.setDefaultUserAgent(userAgent: String) {
    defaultUserAgent = userAgent
}

@JvmName("setDefaultUserAgentOf")
fun setDefaultUserAgent(center: HeyCenter, userAgent: String) {
    center.defaultUserAgent = userAgent
}

fun HeyCenter.setUnexpectedCallback(callback: IUnexpectedCallback) {
    unexpectedCallback = callback
}
