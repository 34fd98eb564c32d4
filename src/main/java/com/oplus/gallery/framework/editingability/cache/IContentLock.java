package com.oplus.gallery.framework.editingability.cache;

import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IContentLock {
    /**
     * A null lock means the content is unguarded, so callers must check for null before locking.
     */
    @Nullable
    public abstract ReentrantLock getContentLock();

    final class DefaultImpls {
        // No lock by default
        @Nullable
        public static ReentrantLock getContentLock(@NotNull IContentLock lock) {
            return null;
        }
    }
}
