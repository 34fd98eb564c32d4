// Stand-in for the network SDK's HTTP DNS service (implemented by HttpDnsCore).
package com.heytap.common.iinterface

interface HttpDns {
    fun getDnUnitSet(host: String): String?
    fun getMaxRetryTime(host: String): Int
    fun inWhiteList(host: String): Boolean
    fun markResponseResult(host: String, port: Int?, connIp: String, isSuc: Boolean, errorMsg: String)
    fun refreshDnUnitSet(host: String, sync: Boolean): Boolean
    fun refreshWhiteList(force: Boolean, sync: Boolean): Boolean
    fun reportConnectResult(url: String, ip: String, dnsTypeRet: Int, tlsRet: Boolean, socketRet: Boolean, error: String)
    fun saveDnUnitSet(host: String, dnUnitSet: String, expiredTime: Long, type: String, sync: Boolean): Boolean
    fun saveWhiteList(host: String)
    fun updateDnsList(host: String, sync: Boolean): Boolean
}
