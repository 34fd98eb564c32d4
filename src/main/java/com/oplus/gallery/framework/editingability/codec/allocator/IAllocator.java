package com.oplus.gallery.framework.editingability.codec.allocator;

import com.oplus.gallery.framework.editingability.codec.CodecInfo;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface IAllocator<T> {

    /**
     * May throw IOException, so a failed allocation leaves the caller nothing to release.
     */
    public abstract T allocate(@NotNull CodecInfo p0) throws IOException;

    public abstract void release(T p0);

    public abstract void reset(T p0);

    @NotNull
    public abstract AllocatingStrategy getAllocatingStrategy();
}
