package com.oplus.aiunit.vision

/**
 * select files is empty
 */
object CShotExportEmptyLog : Function0<String> {
    /**
     * Constant message, so one shared object serves every log call.
     */
    override fun invoke(): String {
        return "[exportCShotPic] selectFiles isEmpty"
    }
}
