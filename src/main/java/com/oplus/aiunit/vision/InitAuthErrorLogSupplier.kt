/*
 * Builds the auth initialization error log line lazily, appending the throwable to a fixed prefix.
 */
package com.oplus.aiunit.vision

class InitAuthErrorLogSupplier(
    val throwable: Throwable
): () -> String? {
    override fun invoke(): String {
        return LogMessageBuilder
            .newLogBuilder("[initAuth] error , message = ")
            .append(throwable).toString()
    }
}
