/*
 * Unchecked exception carrying a numeric error code alongside its message.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task

class SaveTaskException(
    val code: Int,
    message: String
) : RuntimeException(message)
