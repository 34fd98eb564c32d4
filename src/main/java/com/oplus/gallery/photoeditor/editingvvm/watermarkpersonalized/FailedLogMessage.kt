package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

/**
 * Log message for a failed logo import.
 */
internal class FailedLogMessage(private val errorCode: Int) : () -> String {
    /**
     * Example: errorCode 5 gives "[onFailed] errorCode: 5".
     */
    override fun invoke(): String = "[onFailed] errorCode: $errorCode"
}
