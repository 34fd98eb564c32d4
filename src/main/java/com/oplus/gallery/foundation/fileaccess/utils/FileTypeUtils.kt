/*
 * Matches whole paths whose file name starts with IMG_ or VID_, eight digits, an underscore and
 * six digits, followed by more characters.
 */
package com.oplus.gallery.foundation.fileaccess.utils

import kotlin.text.Regex

object FileTypeUtils {

    private val opCameraDefaultPattern = Regex(".+/(IMG|VID)_\\d{8}_\\d{6}.+")

    @JvmStatic
    fun isOpCameraDefaultFile(filePath: String): Boolean {
        return opCameraDefaultPattern.matches(filePath)
    }
}
