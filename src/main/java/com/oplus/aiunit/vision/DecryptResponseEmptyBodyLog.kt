/*
 * Builds a log line, only when invoked, that reports an empty response body. It appends the
 * response and the body reference's element as read at invoke time, so later changes to the
 * reference are reflected.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref
import okhttp3.Response
import okhttp3.ResponseBody

class DecryptResponseEmptyBodyLog(
    val response: Response,
    val responseBody: Ref.ObjectRef<ResponseBody>,
) : Function0<String?> {
    override fun invoke(): String? {
        return newLogBuilder("decryptResponse, responseBody is empty, response:")
            .append(response)
            .append(", body:")
            .append(responseBody.element)
            .toString()
    }
}
