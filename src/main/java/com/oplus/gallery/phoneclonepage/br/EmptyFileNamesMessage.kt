/*
 * Function object that returns a fixed log text for when restore gets no file names.
 */
package com.oplus.gallery.phoneclonepage.br

object EmptyFileNamesMessage : () -> String {
    override fun invoke(): String = "[restoreStickerFile] restore file names is null"
}
