/*
 * Names an operation by numeric id and an optional invoker label, which defaults to empty.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

data class OperatingAction(val id: Int, val invoker: String = "") {
    override fun toString(): String {
        return "OperatingAction(id=$id, invoker=$invoker)"
    }
}
