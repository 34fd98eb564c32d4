/*
 * Opens an image through FileAccessManager and records, once, whether its JPEG frame header is a
 * progressive SOF. Marker segments are walked from the start of the file until a frame header,
 * scan start, end marker or malformed byte settles the answer. Truncated input raises EOFException
 * out of the constructor. A separate static helper converts EXIF GPS rational text to signed
 * decimal degrees.
 */
package com.oplus.gallery.foundation.exif.oplus;

import android.content.Context;

import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells whether a JPEG is progressive (its frame is a progressive SOF), read from the marker
 * segments before the image data; and converts EXIF GPS rationals.
 */
public class ProgressiveModeExifInterface {
    private static final int MARKER_PREFIX = 0xFF;
    private static final int MARKER_SOI = 0xD8;
    private static final int MARKER_EOI = 0xD9;
    private static final int MARKER_SOS = 0xDA;
    private static final int MARKER_TEM = 0x01;
    private static final int MARKER_RST0 = 0xD0;
    private static final int MARKER_RST7 = 0xD7;
    private static final int MARKER_SOF0 = 0xC0;
    private static final int MARKER_SOF15 = 0xCF;
    private static final int MARKER_DHT = 0xC4;
    private static final int MARKER_JPG = 0xC8;
    private static final int MARKER_DAC = 0xCC;
    /** SOF2, SOF6, SOF10, SOF14: progressive DCT frames (huffman or arithmetic, plain or differential). */
    private static final int[] PROGRESSIVE_SOF = {0xC2, 0xC6, 0xCA, 0xCE};
    /**
     * The length field of a segment counts its own two bytes, so the bytes left to skip are length
     * minus two.
     */
    private static final int LENGTH_BYTES = 2;
    private static final double MINUTES_PER_DEGREE = 60.0;
    private static final double SECONDS_PER_DEGREE = 3600.0;

    /**
     * The flag is computed in the constructor and never changes afterwards.
     */
    private final boolean progressiveMode;

    public ProgressiveModeExifInterface(Context context, String path, String mediaId) throws IOException {
        OpenFileRequest request = new OpenFileRequest.Builder()
                .setFile(path)
                .setMediaId(mediaId)
                .setImage(true)
                .builder();
        InputStream inputStream = FileAccessManager.getInstance().getInputStream(context, request);
        // A stream that cannot be opened fails the constructor instead of giving a false flag.
        if (inputStream == null) {
            throw new IOException("cannot open " + path);
        }
        try {
            // The original stream is closed in the finally block even when parsing throws.
            progressiveMode = readProgressiveMode(new BufferedInputStream(inputStream));
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    public boolean isProgressiveMode() {
        return progressiveMode;
    }

    private static boolean readProgressiveMode(InputStream in) throws IOException {
        // Anything that does not begin with FF D8 is reported as not progressive.
        if ((readByte(in) != MARKER_PREFIX) || (readByte(in) != MARKER_SOI)) {
            return false;
        }
        while (true) {
            int marker = readByte(in);
            // Any byte other than FF where a marker should start ends the scan with false.
            if (marker != MARKER_PREFIX) {
                return false;
            }
            // Runs of FF fill bytes are skipped, so FF FF C2 reads as marker C2.
            while (marker == MARKER_PREFIX) {
                marker = readByte(in);
            }
            // These markers carry no length field, so the loop moves straight to the next marker.
            if ((marker == MARKER_SOI) || (marker == MARKER_TEM)
                    || ((marker >= MARKER_RST0) && (marker <= MARKER_RST7))) {
                continue;
            }
            // Reaching scan data or the end of the image before any frame header means no
            // progressive SOF was found.
            if ((marker == MARKER_SOS) || (marker == MARKER_EOI)) {
                return false;
            }
            // C4, C8 and CC lie inside the SOF range but are not frame headers, so they fall
            // through to the length skip.
            if ((marker >= MARKER_SOF0) && (marker <= MARKER_SOF15)
                    && (marker != MARKER_DHT) && (marker != MARKER_JPG) && (marker != MARKER_DAC)) {
                // A frame header settles the answer: C2 gives true, while a baseline C0 gives
                // false.
                for (int sof : PROGRESSIVE_SOF) {
                    if (marker == sof) {
                        return true;
                    }
                }
                return false;
            }
            // The length is big-endian, so bytes 00 10 give 16 and 14 bytes are skipped.
            int length = (readByte(in) << 8) | readByte(in);
            skipFully(in, length - LENGTH_BYTES);
        }
    }

    private static int readByte(InputStream in) throws IOException {
        int value = in.read();
        if (value < 0) {
            // An end of stream anywhere in the scan surfaces as EOFException from the constructor.
            throw new EOFException();
        }
        return value;
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        long left = count;
        while (left > 0) {
            long skipped = in.skip(left);
            // skip may return 0 before the end of the stream, so one byte is read to make progress
            // or hit EOF.
            if (skipped <= 0) {
                readByte(in);
                skipped = 1;
            }
            left -= skipped;
        }
    }

    /**
     * Converts an EXIF GPS coordinate ("degrees/den,minutes/den,seconds/den") with its reference
     * ("N", "S", "E", "W") to signed decimal degrees (south and west negative).
     *
     * @throws IllegalArgumentException when the text is not three rationals
     */
    public static double convertRationalLatLonToDouble(String rationalString, String ref) {
        if (rationalString == null) {
            throw new IllegalArgumentException("no coordinate");
        }
        // Example: "40/1,26/1,46/1" with ref "N" gives 40 + 26/60 + 46/3600 = 40.446111; with "S"
        // or "W" it is negated, and any other ref, null included, stays positive.
        String[] parts = rationalString.split(",");
        if (parts.length != 3) {
            throw new IllegalArgumentException("not three rationals: " + rationalString);
        }
        double result = parseRational(parts[0])
                + parseRational(parts[1]) / MINUTES_PER_DEGREE
                + parseRational(parts[2]) / SECONDS_PER_DEGREE;
        if ("S".equals(ref) || "W".equals(ref)) {
            return -result;
        }
        return result;
    }

    private static double parseRational(String text) {
        // "2550/100" gives 25.5; a part that is not a number throws NumberFormatException, which
        // is an IllegalArgumentException.
        String[] pair = text.trim().split("/");
        if (pair.length != 2) {
            throw new IllegalArgumentException("not a rational: " + text);
        }
        double denominator = Double.parseDouble(pair[1].trim());
        // A zero denominator is rejected instead of yielding an infinite or NaN coordinate.
        if (denominator == 0) {
            throw new IllegalArgumentException("zero denominator: " + text);
        }
        return Double.parseDouble(pair[0].trim()) / denominator;
    }
}
