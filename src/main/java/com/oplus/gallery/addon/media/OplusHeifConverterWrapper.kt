/*
 * Exposes OplusHeifConverter's stream HEIF-to-JPEG conversion as a Java static, forwarding the
 * quality and both streams unchanged and returning its Boolean result.
 */
package com.oplus.gallery.addon.media

import com.heytap.addon.media.OplusHeifConverter
import java.io.InputStream
import java.io.OutputStream

object OplusHeifConverterWrapper {

    @JvmStatic
    fun convertHeifToJpegFromStream(inputStream: InputStream, jpegQuality: Int, outputStream: OutputStream): Boolean {
        return OplusHeifConverter.convertHeifToJpegFromStream(inputStream, jpegQuality, outputStream)
    }
}
