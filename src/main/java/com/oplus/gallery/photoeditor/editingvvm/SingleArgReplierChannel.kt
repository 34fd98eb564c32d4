/*
 * Lets a reply channel handle only its first argument, cast to T.
 */
package com.oplus.gallery.photoeditor.editingvvm

import com.oplus.gallery.foundation.archv2.bus.ReplierChannel

/**
 * [T] -> [R] 的指令
 *
 */
abstract class SingleArgReplierChannel<T, R> : ReplierChannel<R> {
    /**
     * No arguments give null without calling onSingleReply, and the cast to T is unchecked.
     */
    override fun onReply(vararg args: Any): R? {
        return args.firstOrNull()?.let { onSingleReply(it as T) }
    }
    abstract fun onSingleReply(arg: T): R
}
