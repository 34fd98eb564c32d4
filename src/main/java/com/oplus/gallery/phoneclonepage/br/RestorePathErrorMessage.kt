/*
 * Function object that returns a fixed log text for when the sticker directory cannot be created.
 */
package com.oplus.gallery.phoneclonepage.br

object RestorePathErrorMessage : () -> String {
    override fun invoke(): String = "[restoreStickerFile] restorePath not MakeDirectory"
}
