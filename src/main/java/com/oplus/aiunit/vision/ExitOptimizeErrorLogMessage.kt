/*
 * Lazily formats the exit-optimize error log, printing "null" for a null code.
 */
package com.oplus.aiunit.vision

class ExitOptimizeErrorLogMessage(
    private val errorCode: Int?,
) : () -> String? {

    override fun invoke(): String? =
        "[exitOptimizeProcessingState] errorcode is $errorCode"

}
