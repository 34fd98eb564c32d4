/*
 * Lazily builds the decryptResponse log line with the okhttp Response's HTTP status code and its
 * isSuccessful flag.
 */
package com.oplus.aiunit.vision

import okhttp3.Response

class ResponseStatusLog(
    val response: Response,
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("decryptResponse, Response Code:")
            .append(response.code).append(", isSuccessful:").append(response.isSuccessful)
            .toString()
    }
}
