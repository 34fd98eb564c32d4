package com.oplus.gallery.framework.editingability.cache

import java.util.concurrent.locks.ReentrantLock

interface IContentLock {
    /**
     * A null lock means the content is unguarded, so callers must check for null before locking.
     * No lock by default.
     */
    val contentLock: ReentrantLock?
        get() = null
}
