/*
 * Recognises JPEG start markers and TIFF byte-order headers in byte arrays and streams, and finds
 * the TIFF header inside a JPEG so EXIF data can be parsed from it. The stream checks wrap their
 * reads in a StreamState, and findTiffHeader reports offsets relative to the position StreamState
 * saved. readPhotoMetadata chains these checks, then skips from the saved position to the header
 * and hands the stream to ExifMetadata. That skip assumes the earlier checks left the stream at
 * the saved position.
 */
package com.oplus.gallery.foundation.exif.raw;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.FileInputStream;
import java.io.InputStream;

public final class ImageInfoUtils {
    private static final String TAG = "ImageInfoUtils";

    /**
     * Bytes are signed in Java, so each one is masked with 0xFF before it is compared with the
     * 0xFF 0xD8 marker.
     */
    public static boolean isJfifHeader(final byte[] header) {
        return header != null && header.length >= 2
                && (header[0] & 0xFF) == 0xFF
                && (header[1] & 0xFF) == 0xD8;
    }

    public static boolean isJfifHeader(final InputStream stream) {
        try (final StreamState state = new StreamState(stream, 2)) {
            final byte[] header = new byte[2];
            // A short read returns false without comparing anything. Any exception is logged and
            // also gives false.
            if (stream.read(header) == header.length
                    && isJfifHeader(header)) {
                return true;
            }
        } catch (Throwable throwable) {
            GLog.e(TAG, "isJfifHeader() - Unknown error", throwable);
        }
        return false;
    }

    public static boolean isTiffHeader(final byte[] header, Ref<Boolean> bigEndianRef) {
        return isTiffHeader(header, 0, bigEndianRef);
    }

    public static boolean isTiffHeader(final byte[] header, final int start,
                                       Ref<Boolean> bigEndianRef) {
        if (header == null || header.length < 4) {
            return false;
        }

        // The start is clamped to the range 0 to length-4, so an out-of-range start checks the
        // nearest four bytes instead. For example, with length 10 and start 8 the check uses index
        // 6.
        int index = Math.max(0, start);
        index = Math.min(header.length - 4, index);

        // "MM" followed by 0x00 0x2A is big-endian, and "II" followed by 0x2A 0x00 is
        // little-endian. bigEndianRef is written only when one of these matches.
        if ((header[index] == 'M' || header[index] == 'I')
                && header[index + 1] == header[index]) {
            if (header[index] == 'M'
                    && header[index + 2] == 0 && header[index + 3] == 42) {
                if (bigEndianRef != null) {
                    bigEndianRef.set(true);
                }
                return true;
            } else if (header[index] == 'I'
                    && header[index + 2] == 42 && header[index + 3] == 0) {
                if (bigEndianRef != null) {
                    bigEndianRef.set(false);
                }
                return true;
            }
        }

        return false;
    }

    public static boolean isTiffHeader(final InputStream stream, Ref<Boolean> bigEndianRef) {
        try (final StreamState state = new StreamState(stream, 4)) {
            final byte[] header = new byte[4];
            if (stream.read(header) == header.length
                    && isTiffHeader(header, bigEndianRef)) {
                return true;
            }
        } catch (Throwable throwable) {
            GLog.e(TAG, "isTiffHeader() - Unknown error", throwable);
        }
        return false;
    }

    public static boolean findTiffHeader(final InputStream stream,
                                         Ref<Long> tiffHeaderOffsetRef, Ref<Boolean> bigEndianRef) {
        if (stream == null) {
            GLog.e(TAG, "findTiffHeader() - No stream");
            return false;
        }
        // At least one ref is required, because the result can only be reported through them.
        if (tiffHeaderOffsetRef == null && bigEndianRef == null) {
            GLog.w(TAG, "findTiffHeader() - No reference to receive result");
            return false;
        }

        try {
            final int blockSize = 4096;
            try (ExifBufferedInputStream bufferedInputStream = new ExifBufferedInputStream(stream, false)) {
                try(StreamState state = new StreamState(stream)) {
                    // The three spare slots hold the tail of the previous block in front of the
                    // next block, so a header split across two reads is still matched.
                    final byte[] buffer = new byte[blockSize+3];

                    long streamOffset = 0;
                    int start = 0;
                    while (true) {
                        final int bytesRead;
                        final int endPos;
                        // The first block is read at index 0. Later blocks are read at index 3,
                        // after the three carried bytes.
                        if (streamOffset == 0) {
                            start = 0;
                            bytesRead = bufferedInputStream.read(buffer, start, blockSize);
                            endPos = start + bytesRead;
                        } else {
                            start = 3;
                            bytesRead = bufferedInputStream.read(buffer, start, blockSize);
                            endPos = start + bytesRead;
                        }

                        // streamOffset counts every position tested, so it keeps matching the
                        // stream position of buffer[offset]. For example, a full first block tests
                        // offsets 0..4092, leaving streamOffset at 4093. The carried buffer[0] is
                        // stream byte 4093.
                        for (int offset = 0; offset <= endPos - 4; offset++) {
                            if (isTiffHeader(buffer, offset, bigEndianRef)) {
                                if (tiffHeaderOffsetRef != null) {
                                    // The stored offset is absolute: the saved stream position
                                    // plus the distance into the scanned data.
                                    tiffHeaderOffsetRef.set(state.getSavedStreamPosition() + streamOffset);
                                }
                                return true;
                            } else {
                                streamOffset++;
                            }
                        }

                        // A read shorter than a full block ends the search with no match. At end
                        // of stream read returns -1, the scan loop runs no iterations, and this
                        // branch returns false.
                        if (bytesRead < blockSize) {
                            return false;
                        } else {
                            // Keep the last 3 bytes so a header spanning two blocks is still found
                            for (int i = 0; i < 3; i++) {
                                buffer[i] = buffer[endPos - (3 - i)];
                            }
                        }
                    }
                }
            }

        } catch (Throwable throwable) {
            GLog.e(TAG, "findTiffHeader() - Unknown error", throwable);
        }

        return false;
    }

    public static PhotoMetadata readPhotoMetadata(final InputStream inputStream) {
        if (inputStream == null) {
            GLog.e(TAG, "readPhotoMetadata() - No stream to check");
            return null;
        }

        try (final StreamState state = new StreamState(inputStream)) {
            Ref<Long> tiffHeaderOffsetRef = new SimpleRef<>(0L);
            Ref<Boolean> bigEndianRef = new SimpleRef<>(false);
            // First the stream is tested for a TIFF header at the current position. If that fails,
            // it is tested for a JPEG marker and then scanned for an embedded TIFF header.
            boolean foundTiffHeader = isTiffHeader(inputStream, bigEndianRef);
            if (foundTiffHeader) {
                tiffHeaderOffsetRef.set(state.getSavedStreamPosition());
            } else if (isJfifHeader(inputStream) &&
                    findTiffHeader(inputStream, tiffHeaderOffsetRef, bigEndianRef)) {
                foundTiffHeader = true;
            }

            if (foundTiffHeader) {
                // headerOffset is the distance from the saved position. For a bare TIFF it is 0,
                // so nothing is skipped.
                long headerOffset = tiffHeaderOffsetRef.get() - state.getSavedStreamPosition();
                long skippedBytes = inputStream.skip(headerOffset);
                // A short skip is only logged; ExifMetadata is still built from wherever the
                // stream now is.
                if (skippedBytes != headerOffset) {
                    GLog.e(TAG, "readPhotoMetadata() -headerOffset = " + headerOffset
                            + ",actual skippedBytes = " + skippedBytes);
                }
                return new ExifMetadata(inputStream);
            }
        } catch (Throwable throwable) {
            GLog.e(TAG, "readPhotoMetadata() - Unknown error", throwable);
        }
        return null;
    }

    /**
     * The file stream is closed by try-with-resources. A missing or unreadable file is logged and
     * gives null.
     */
    public static PhotoMetadata readPhotoMetadata(final String path) {
        try (final FileInputStream inputStream = new FileInputStream(path)) {
            return readPhotoMetadata(inputStream);
        } catch (Throwable throwable) {
            GLog.e(TAG, "readPhotoMetadata() - Fail to read file");
        }
        return null;
    }
}
