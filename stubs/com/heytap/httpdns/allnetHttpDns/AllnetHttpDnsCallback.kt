// Stand-in for the network SDK's hook that receives the connect result of an all-network DNS
// address.
package com.heytap.httpdns.allnetHttpDns

import android.content.Context

interface AllnetHttpDnsCallback {
    fun onAllnetHttpDnsStat(context: Context?, domain: String, ip: String, socketSucc: Boolean, tlsSucc: Boolean, msg: String)
}
