/*
 * Declares a decoder that is configured with CodecInfo, given a DecoderSource, started, moved with
 * seekTo and read through decode, which yields R.
 */
package com.oplus.gallery.framework.editingability.codec.inter;

import com.oplus.gallery.framework.editingability.codec.CodecInfo;
import com.oplus.gallery.framework.editingability.codec.CodecType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface IDecoder<T, R> {
    public abstract void configure(@NotNull CodecInfo p0);

    public abstract void setDataSource(@NotNull DecoderSource p0);

    public abstract void start();

    /**
     * Only stop declares the checked IOException, so callers must catch or rethrow it.
     */
    public abstract void stop() throws IOException;

    public abstract void seekTo(long p0);

    public abstract R decode();

    public abstract void release();

    public abstract void reset();

    @NotNull
    public abstract CodecType getCodecType();
}
