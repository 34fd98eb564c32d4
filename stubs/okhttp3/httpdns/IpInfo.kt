// Stand-in for the network SDK's resolved-address record (okhttp3.httpdns.IpInfo): one ip for a
// host, with its lifetime (expire is an absolute time in ms) and failure state.
package okhttp3.httpdns

import com.heytap.baselib.database.annotation.DbFiled
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

data class IpInfo @JvmOverloads constructor(
    var host: String = "",
    var dnsType: Int = 0,
    var ttl: Long = 0L,
    var carrier: String = "",
    var ip: String = "",
    var port: Int = 0,
    var weight: Int = 0,
    @field:DbFiled("dn_unit_set") var dnUnitSet: String? = "",
    var failCount: Int = 0,
    var failTime: Long = 0L,
    var failMsg: String? = null,
    var expire: Long = System.currentTimeMillis() + ttl * 1000L,
    @Transient var inetAddress: InetAddress? = null,
    @Transient var inetAddressList: CopyOnWriteArrayList<InetAddress>? = null,
) {
    @Transient
    var localDnsIp: String? = null

    @get:JvmName("getIsExpire")
    val isExpire: Boolean
        get() = expire < System.currentTimeMillis()

    fun isExpire(): Boolean = isExpire

    /** True when the last failure happened within [window] ms. */
    @JvmOverloads
    fun isFailedRecently(window: Long = DEFAULT_FAIL_WINDOW): Boolean =
        failCount > 0 && System.currentTimeMillis() - failTime < window

    /** Clears the failure state; true when there was one to clear. */
    fun markSuccess(): Boolean {
        val changed = failCount != 0 || failTime != 0L || failMsg != null
        failCount = 0
        failTime = 0L
        failMsg = null
        return changed
    }

    /** Records a failure: adds [count] failures at [time] with [msg]. */
    fun markFailed(count: Int, time: Long, msg: String?) {
        failCount += count
        failTime = time
        failMsg = msg
    }

    companion object {
        const val DEFAULT_FAIL_WINDOW = 30 * 60 * 1000L
    }
}
