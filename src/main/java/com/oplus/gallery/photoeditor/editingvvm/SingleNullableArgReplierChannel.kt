/*
 * Works like its parent, except that onSingleReply is still called, with null, when no arguments
 * arrive.
 */
package com.oplus.gallery.photoeditor.editingvvm

abstract class SingleNullableArgReplierChannel<T, R> : SingleArgReplierChannel<T, R>() {
    override fun onReply(vararg args: Any): R? {
        val item = args.firstOrNull()
        return onSingleReply(item as T)
    }
}
