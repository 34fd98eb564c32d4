// Stand-in for the HTTP DNS address record of a host: its resolved ips (stored as IpInfo rows),
// the last ip that worked, and when it was updated.
package com.heytap.httpdns.dnsList

import okhttp3.httpdns.IpInfo
import java.util.concurrent.CopyOnWriteArrayList

data class AddressInfo @JvmOverloads constructor(
    var host: String = "",
    var dnsType: Int = 0,
    var carrier: String = "",
    var timestamp: Long = System.currentTimeMillis(),
) {
    @Transient
    var ipList: CopyOnWriteArrayList<IpInfo> = CopyOnWriteArrayList()

    @Transient
    var latelyIp: IpInfo? = null

    /** True when some ip is neither expired nor failed in the last 30 minutes. */
    fun isAddressAvailable(): Boolean = ipList.any { !it.isExpire && !it.isFailedRecently() }
}
