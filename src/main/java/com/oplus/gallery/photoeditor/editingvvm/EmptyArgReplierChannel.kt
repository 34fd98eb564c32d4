/*
 * Adapts ReplierChannel for replies that need no input: any arguments are ignored and onEmptyReply
 * answers.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.foundation.archv2.bus.ReplierChannel

abstract class EmptyArgReplierChannel<R> : ReplierChannel<R> {
    override fun onReply(vararg args: Any): R? = onEmptyReply()

    abstract fun onEmptyReply(): R
}
