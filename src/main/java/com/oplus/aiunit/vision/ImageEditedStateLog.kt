/*
 * Lazily formats the edited flag into a log line, such as "imageEdited = true".
 */
package com.oplus.aiunit.vision

class ImageEditedStateLog(
    private val imageEdited: Boolean
) : Function0<String?> {
    override fun invoke(): String? = "imageEdited = $imageEdited"
}
