package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.net.Uri

/**
 * Log message for a successful logo import.
 */
internal class SuccessLogMessage(private val uri: Uri) : () -> String {
    /**
     * The uri appears in the message through its toString.
     */
    override fun invoke(): String = "[onSuccess] uri: $uri"
}
