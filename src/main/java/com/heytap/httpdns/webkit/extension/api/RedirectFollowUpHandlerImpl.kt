/*
 * Chooses how to follow up a response carrying the custom codes 389 or 399. A non-empty host must
 * parse from the url, and the HttpDns component is optional; any other code returns null, meaning
 * no follow-up.
 */
package com.heytap.httpdns.webkit.extension.api

import android.net.Uri
import com.heytap.common.Logger
import com.heytap.common.iinterface.HttpDns
import com.heytap.common.util.MathUtils
import com.heytap.common.util.default
import com.heytap.common.util.isValidIP
import com.heytap.nearx.taphttp.core.HeyCenter

class RedirectFollowUpHandlerImpl(val heyCenter: HeyCenter) : RedirectFollowUpHandler {
    private val logger: Logger by lazy {
        heyCenter.logger
    }

    companion object {
        private const val TAG = "RedirectFollowUpHandlerNearX"
    }

    override fun redirect(
        url: String,
        rspCode: Int,
        rspHeader: Map<String, String>
    ): RedirectRequest? {
        val httpdns = heyCenter.getComponent(HttpDns::class.java)
        val uri = Uri.parse(url)
        val host = uri.host.takeUnless {
            it.isNullOrEmpty()
        }

        if (host == null) {
            logger.e(TAG, "Parsed host is null")
            return null
        }

        // 389: add the host to the white list; 399: retry with one of the IPs sent by the server
        return when (rspCode) {
            389 -> {
                // If no HttpDns component is registered, this step is skipped; the retry still
                // targets the same url with no headers and an empty third argument.
                httpdns?.saveWhiteList(host)
                RedirectRequest(url, emptyMap(), "")
            }

            399 -> {
                // The header holds comma-separated candidates, and blank or invalid entries are
                // dropped; an absent or empty header leaves origin null.
                val origin = rspHeader["TAP-RETRY-IP"]?.takeIf {
                    it.isNotEmpty()
                }?.split(",")?.filter {
                    it.isValidIP() && it.trim().isNotEmpty()
                }?.toList()

                val header = mutableMapOf<String, String>()
                var currentIp: String? = null
                if (!origin.isNullOrEmpty()) {
                    // One candidate is picked using MathUtils.random with the list size as
                    // argument.
                    currentIp =
                        origin[MathUtils.random(origin.size)]
                }
                if (!currentIp.isNullOrEmpty()) {
                    header["TAP-RETRY-IP"] = currentIp
                }
                // MAX-RETRY is sent even when no candidate survives, and in that case no
                // TAP-RETRY-IP is added.
                header["MAX-RETRY"] = "TRUE"

                RedirectRequest(url, header, currentIp.default())
            }

            else -> null
        }
    }

}
