// Stand-in for the HTTP DNS server reply: body text, success flag, headers and a message.
package com.heytap.httpdns.serverHost

import com.heytap.common.Logger
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.nearx.net.IResponse

data class ServerHostResponse(
    val bodyText: String?,
    val success: Boolean,
    val header: Map<String, String>?,
    val msg: String?,
) {
    val body: String? get() = bodyText
    val message: String? get() = msg
    val isSuccess: Boolean get() = success

    companion object {
        /**
         * Success when the reply is 200 with a body. The vendor's response signature is not
         * checked ([checkSign] is only logged): the vendor's DNS servers are not rebuilt.
         */
        @JvmStatic
        fun checkResponseValid(
            tag: String,
            url: String,
            response: IResponse?,
            checkSign: Boolean,
            env: EnvironmentVariant,
            logger: Logger?,
        ): ServerHostResponse {
            if (response == null) return ServerHostResponse(null, false, null, "response is null")
            val body = response.bodyText()
            val ok = response.code == 200 && !body.isNullOrEmpty()
            logger?.d(tag, "response of $url code=${response.code} ok=$ok checkSign=$checkSign env=${env.apiEnv}")
            return ServerHostResponse(body, ok, response.header, if (ok) "" else "code ${response.code}, message ${response.message}")
        }
    }
}
