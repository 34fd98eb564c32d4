package com.oplus.gallery.framework.editingability.cache;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// 支持缓存对象的数据进行存储和加锁操作
public interface ICacheable extends Serializable, IContentLock {

    @NotNull
    public abstract String getKey();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getSize();

    public abstract int getContentSize();

    /**
     * Save and load report success as a boolean, so callers must check the result rather than
     * expect an exception.
     */
    public abstract boolean saveContentToFile(@NotNull String p0);

    public abstract boolean loadContentFromFile(@NotNull String p0);

    public abstract void recycle();

    public abstract boolean isRecycle();

    public abstract int getSupportCache();

    public abstract boolean supportCache(int p0);

    final class DefaultImpls {
        @Nullable
        public static ReentrantLock getContentLock(@NotNull ICacheable cacheable) {
            // Keeps the null default, so callers must handle having no lock.
            return IContentLock.DefaultImpls.getContentLock(cacheable);
        }
    }
}
