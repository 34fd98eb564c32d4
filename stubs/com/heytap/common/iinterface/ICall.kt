// Stand-in for the network SDK's view of a call: reads the request's tags.
package com.heytap.common.iinterface

interface ICall {
    fun <T> tag(type: Class<out T>): T?
}
