package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref
import okhttp3.Response
import okhttp3.ResponseBody

class DecryptResponseErrorLog(
    val response: Response,
    // Read when the message is built, as the shared reference may still change.
    val responseBody: Ref.ObjectRef<ResponseBody?>,
) : () -> String? {
    /**
     * A null body is concatenated as the text null, so the message still builds.
     */
    override fun invoke(): String? =
        (
                "decryptResponse, "
                        + "response is not successful, "
                        + "response:" + response + ", " + "body:" + responseBody.element
                )
}
