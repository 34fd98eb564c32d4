/*
 * Reports the milliseconds since startTime, measured when invoked rather than when constructed.
 */
package com.oplus.gallery.phoneclonepage.br

class RestoreTimeMessage(private val startTime: Long) : () -> String {
    override fun invoke(): String =
        "[restoreStickerFile] restore files cost time = ${System.currentTimeMillis() - startTime}"
}
