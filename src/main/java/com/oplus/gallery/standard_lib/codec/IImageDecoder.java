package com.oplus.gallery.standard_lib.codec;

import android.graphics.BitmapFactory;

import java.io.FileDescriptor;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IImageDecoder.
 * MEMBER
 */
public interface IImageDecoder {

    /**
     * create decoder.
     * PUBLIC METHOD
     */
    void createDecoder();

    /**
     * Decode image with FileDescriptor.
     * PUBLIC METHOD
     *
     * @param fd The file descriptor for the file to decode.
     * @return ImageData
     */
    @Nullable
    ImageData decode(@NotNull FileDescriptor fd);

    /**
     * Decode image with FileDescriptor.
     * PUBLIC METHOD
     *
     * @param fd      The file descriptor for the file to decode.
     * @param options The options to use when decoding the bitmap.
     * @return ImageData
     */
    @Nullable
    ImageData decode(@NotNull FileDescriptor fd, @Nullable BitmapFactory.Options options);

    /**
     * Decode image with InputStream.
     * PUBLIC METHOD
     *
     * @param in The input stream for the file to decode.
     * @return ImageData
     */
    @Nullable
    ImageData decode(@NotNull InputStream in);

    /**
     * Decode image with InputStream.
     * PUBLIC METHOD
     *
     * @param in      The input stream for the file to decode.
     * @param options The options to use when decoding the bitmap.
     * @return ImageData
     */
    @Nullable
    ImageData decode(@NotNull InputStream in, @Nullable BitmapFactory.Options options);

    /**
     * Decode image with filePath.
     * PUBLIC METHOD
     *
     * @param filePath file to decode.
     * @return ImageData
     */
    @Nullable
    ImageData decode(@NotNull String filePath);

    /**
     * Decode image with filePath.
     * PUBLIC METHOD
     *
     * @param filePath file to decode.
     * @param options The options to use when decoding the bitmap.
     * @return ImageData
     */
    @Nullable
    ImageData decode(@NotNull String filePath, @Nullable BitmapFactory.Options options);

    /**
     * get decoder name.
     * PUBLIC METHOD
     *
     * @return decoder name
     */
    @NotNull
    String getDecoderName();

    /**
     * Check if it is a YUV image.
     * PUBLIC METHOD
     *
     * @param imageFormat image format.
     * @return true if the image format is YUV
     */
    boolean isYuvImage(int imageFormat);

    /**
     * destroy decoder.
     * PUBLIC METHOD
     */
    void destroyDecoder();
}
