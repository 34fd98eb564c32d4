package com.oplus.gallery.addon.media;

import android.graphics.Rect;

import java.io.FileDescriptor;
import java.io.InputStream;

import org.jetbrains.annotations.Nullable;

/**
 * createDecoder and destroyDecoder bracket the decoder's lifetime. Every decode method may return
 * null, so callers must check the result.
 */
public interface IHeifConverter {

    // Create HeifDecoder
    void createDecoder();

    // Destroy HeifDecoder
    void destroyDecoder();

    // Decode one sequence of heif
    @Nullable
    HeifDecodeFrameWrapper decode(@Nullable InputStream inputStream, int frameIndex, boolean isEnableHardware);

    // Decode one sequence of heif by fd
    @Nullable
    HeifDecodeFrameWrapper decode(@Nullable FileDescriptor fd, int frameIndex, boolean isEnableHardware);

    // Decode frame region by fd
    @Nullable
    HeifDecodeFrameWrapper decodeRegion(@Nullable FileDescriptor fd, @Nullable Rect rect,
                                        int sampleSize, boolean allocationAlpha);

    // Get the heif format from an input stream
    int getFormat(@Nullable InputStream inputStream);

    // Get the heif format from a file descriptor
    int getFormat(@Nullable FileDescriptor fd);
}
