/*
 * Builds a log message saying that oliveUiRep did nothing, tagged with the bean's id.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

class OliveUiRepNoopLog(private val arg: OliveUiBean) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[oliveUiRep] do nothing. id: ").append(arg.id).toString()
    }
}
