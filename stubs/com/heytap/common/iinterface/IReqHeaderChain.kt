// Stand-in for the network SDK's request-header hook: extra headers for a URL.
package com.heytap.common.iinterface

interface IReqHeaderChain {
    fun addRequestHeader(url: String): Map<String, String>
}
