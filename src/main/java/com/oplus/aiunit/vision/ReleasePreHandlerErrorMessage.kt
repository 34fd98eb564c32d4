package com.oplus.aiunit.vision

/**Log message for a failure while releasing the pre-handler.*/
class ReleasePreHandlerErrorMessage(
    private val error: Throwable
) : () -> String?{
    /**
     * The throwable is appended through its toString, so only its class and message are logged,
     * not the stack trace.
     */
    override operator fun invoke() = "[releasePreHandlerAndPreHandleResult] error occurred when release preHandler. reason=" + error
}
