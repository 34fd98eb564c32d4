// Stand-in for the tracking SDK's DNS: looks hosts up through the system resolver.
package com.oplus.nearx.track.internal.upload.net

import java.net.InetAddress
import okhttp3.Dns

class OkHttpDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)
}
