package com.oplus.gallery.framework.editingability.cache;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 图像内容相关接口
 */
public interface IContent extends Serializable, IContentLock {
    public abstract int getContentSize();

    /**
     * Both content forms are nullable, so callers must handle either one being absent.
     */
    @Nullable
    public abstract Bitmap getBitmap();

    @Nullable
    public abstract byte[] getByteArray();

    final class DefaultImpls {
        @Nullable
        public static ReentrantLock getContentLock(@NotNull IContent content) {
            // Forwards to the shared default, which is null.
            return IContentLock.DefaultImpls.getContentLock(content);
        }
    }
}
