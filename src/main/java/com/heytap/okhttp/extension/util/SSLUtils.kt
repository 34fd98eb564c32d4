/*
 * Configures client TLS session reuse on SSL contexts by sizing the client session context to 800
 * sessions with a 604800-second (seven-day) timeout. The overloads taking a plain `SSLContext` use
 * their first argument only as an on/off switch. The Conscrypt overloads also attach a
 * directory-backed persistent session cache. `installSSLSessionCache2` additionally picks a
 * session strategy from `HeyConfig`.
 */
package com.heytap.okhttp.extension.util

import android.net.SSLSessionCache
import com.heytap.conscrypt.Strategy
import com.heytap.okhttp.extension.HeyConfig
import java.io.File
import java.io.IOException
import javax.net.ssl.SSLContext
import org.conscrypt.ClientSessionContext
import org.conscrypt.FileClientSessionCache
import org.conscrypt.OpenSSLContextImpl
import org.conscrypt.SSLClientSessionCache

object SSLUtils {
    /**
     * The cache argument only gates the sizing; it is never attached to the context.
     */
    fun installSSLSessionCache(cache: SSLSessionCache?, context: SSLContext) {
        if (cache != null) {
            context.clientSessionContext.sessionCacheSize = 800
            context.clientSessionContext.sessionTimeout = 604800
        }
    }

    /**
     * A null config leaves the context untouched.
     */
    fun installSSLSessionCache2(config: HeyConfig?, sslContext: OpenSSLContextImpl) {
        if(config != null) {
            var cache: SSLClientSessionCache? = null
            val strategy = config.sslStrategy
            val sslSessionCachePath = config.sslSessionCachePath
            // A null path or an `IOException` leaves cache null, so the context is still sized and
            // given a strategy but gets no persistent cache.
            try {
                cache = if (sslSessionCachePath == null) {
                    null
                } else {
                    FileClientSessionCache.usingDirectory(File(sslSessionCachePath))
                }
            } catch (ignored: IOException) {
            }

            val context = sslContext.engineGetClientSessionContext()
            // If the client session context is null, nothing is set.
            context?.run {
                sessionCacheSize = 800
                sessionTimeout = 604800
                // Strategy and persistent cache are set only on Conscrypt's
                // `ClientSessionContext`; other context types get size and timeout only.
                if (this is ClientSessionContext) {
                    try {
                        // `sslStrategy` 1 selects `OPEN`; any other value, e.g. 0, selects
                        // `GOOGLE_RECOMMEND`. Errors from `setStrategy` are swallowed so the
                        // persistent cache is still attached.
                        if (strategy == 1) {
                            this.setStrategy(Strategy.OPEN)
                        } else {
                            this.setStrategy(Strategy.GOOGLE_RECOMMEND)
                        }
                    } catch (ignored: Throwable) {
                    }

                    if (cache != null) {
                        this.setPersistentCache(cache)
                    }
                }
            }
        }

    }


    /**
     * As with the `SSLSessionCache` overload, the file only gates the sizing.
     */
    fun installSSLSessionCache(file: File?, context: SSLContext) {
        if (file != null) {
            context.clientSessionContext.sessionCacheSize = 800
            context.clientSessionContext.sessionTimeout = 604800
        }
    }

    /**
     * A null file returns before anything is set, so no sizing happens either.
     */
    fun installSSLSessionCache(file: File?, sslContext: OpenSSLContextImpl) {
        if (file == null) {
            return
        }
        var cache: SSLClientSessionCache? = null
        // On `IOException` the trace is printed and cache stays null; sizing below still runs.
        try {
            cache = FileClientSessionCache.usingDirectory(file)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val context = sslContext.engineGetClientSessionContext()
        if (context is ClientSessionContext) {
            if (cache != null) {
                context.setPersistentCache(cache)
            }
        }
        // Size and timeout are applied for every context type, after any persistent cache is
        // attached.
        sslContext.engineGetClientSessionContext().sessionCacheSize =
            800
        sslContext.engineGetClientSessionContext().sessionTimeout = 604800
    }
}
