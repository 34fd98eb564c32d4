// Stand-in for the network SDK's connect result of a resolved address.
package com.heytap.httpdns

class ConnectResult {
    var socketSucc: Boolean = false
    var tlsSucc: Boolean = false
    var msg: String? = null
}
