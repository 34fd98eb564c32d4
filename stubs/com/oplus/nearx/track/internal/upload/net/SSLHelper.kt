// Stand-in for the tracking SDK's TLS helper: the platform's default trust manager and a socket
// factory of a TLS context that trusts it (the session cache is the platform's, when given).
package com.oplus.nearx.track.internal.upload.net

import android.net.SSLSessionCache
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SSLHelper {
    fun systemDefaultTrustManager(): X509TrustManager? = runCatching {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
    }.getOrNull()

    fun createSslSocketFactory(trustManager: X509TrustManager, cache: SSLSessionCache?): SSLSocketFactory? =
        runCatching {
            val context = SSLContext.getInstance("TLS")
            context.init(null, arrayOf(trustManager), null)
            context.socketFactory
        }.getOrNull()
}
