/*
 * Declares an encoder that takes CodecInfo and start, stop, reset and release calls, with encode
 * turning one T into one R.
 */
package com.oplus.gallery.framework.editingability.codec.inter;

import com.oplus.gallery.framework.editingability.codec.CodecInfo;
import com.oplus.gallery.framework.editingability.codec.CodecType;

import org.jetbrains.annotations.NotNull;

/**
 * 根据输入结果 [T] 输出回调结果 [R]
 */
public interface IEncoder<T, R> {
    public abstract void configure(@NotNull CodecInfo p0);

    public abstract void start();

    public abstract R encode(T p0);

    public abstract void reset();

    public abstract void release();

    /**
     * Unlike IDecoder.stop, this stop declares no checked exception.
     */
    public abstract void stop();

    @NotNull
    public abstract CodecType getCodecType();
}
