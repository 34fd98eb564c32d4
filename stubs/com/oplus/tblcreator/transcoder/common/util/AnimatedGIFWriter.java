// Stand-in for the media creator SDK's GIF writer: writes a real GIF89a animation. Each frame is
// mapped to a fixed 6x6x6 colour cube (216 colours, nearest level, no dithering) and LZW-coded.
package com.oplus.tblcreator.transcoder.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AnimatedGIFWriter {
    private static final int PALETTE_BITS = 8;
    private static final int PALETTE_SIZE = 1 << PALETTE_BITS;

    private final boolean repeat;
    private int width;
    private int height;
    private boolean headerWritten;

    public AnimatedGIFWriter(boolean repeat) {
        this.repeat = repeat;
    }

    /** Sets the canvas size; -1 takes it from the first frame. */
    public void prepareForWrite(OutputStream out, int width, int height) throws IOException {
        this.width = width;
        this.height = height;
        headerWritten = false;
    }

    public void writeFrame(OutputStream out, Bitmap bitmap, int delayMs) throws IOException {
        if (bitmap == null) {
            return;
        }
        if (!headerWritten) {
            if (width <= 0 || height <= 0) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            writeHeader(out);
            headerWritten = true;
        }
        Bitmap frame = bitmap;
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            frame = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] indexed = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (((c >> 16) & 0xff) * 5 + 127) / 255;
            int g = (((c >> 8) & 0xff) * 5 + 127) / 255;
            int b = ((c & 0xff) * 5 + 127) / 255;
            indexed[i] = (byte) (r * 36 + g * 6 + b);
        }
        int delay = Math.max(0, delayMs) / 10;
        // graphic control extension: no disposal, no transparency
        out.write(new byte[] {0x21, (byte) 0xF9, 4, 0, (byte) (delay & 0xff), (byte) ((delay >> 8) & 0xff), 0, 0});
        // image descriptor, no local colour table
        out.write(0x2C);
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, width);
        writeShort(out, height);
        out.write(0);
        writeLzw(out, indexed);
    }

    public void finishWrite(OutputStream out) throws IOException {
        out.write(0x3B);
        out.flush();
    }

    private void writeHeader(OutputStream out) throws IOException {
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(out, width);
        writeShort(out, height);
        out.write(0x80 | ((PALETTE_BITS - 1) << 4) | (PALETTE_BITS - 1));
        out.write(0);
        out.write(0);
        for (int i = 0; i < PALETTE_SIZE; i++) {
            if (i < 216) {
                out.write((i / 36) * 51);
                out.write(((i / 6) % 6) * 51);
                out.write((i % 6) * 51);
            } else {
                out.write(0);
                out.write(0);
                out.write(0);
            }
        }
        if (repeat) {
            out.write(new byte[] {0x21, (byte) 0xFF, 11});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[] {3, 1, 0, 0, 0});
        }
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    /** LZW-codes the indices (minimum code size 8) into GIF sub-blocks. */
    private static void writeLzw(OutputStream out, byte[] data) throws IOException {
        final int minCodeSize = PALETTE_BITS;
        final int clear = 1 << minCodeSize;
        final int end = clear + 1;
        out.write(minCodeSize);
        BitPacker packer = new BitPacker();
        java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
        int codeSize = minCodeSize + 1;
        int next = end + 1;
        packer.write(clear, codeSize);
        if (data.length == 0) {
            packer.write(end, codeSize);
            packer.flushTo(out);
            return;
        }
        int prefix = data[0] & 0xff;
        for (int i = 1; i < data.length; i++) {
            int k = data[i] & 0xff;
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            packer.write(prefix, codeSize);
            if (next < 4096) {
                table.put(key, next++);
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                packer.write(clear, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                next = end + 1;
            }
            prefix = k;
        }
        packer.write(prefix, codeSize);
        packer.write(end, codeSize);
        packer.flushTo(out);
    }

    private static final class BitPacker {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int buffer;
        private int bits;

        void write(int code, int size) {
            buffer |= code << bits;
            bits += size;
            while (bits >= 8) {
                bytes.write(buffer & 0xff);
                buffer >>>= 8;
                bits -= 8;
            }
        }

        void flushTo(OutputStream out) throws IOException {
            if (bits > 0) {
                bytes.write(buffer & 0xff);
                buffer = 0;
                bits = 0;
            }
            byte[] all = bytes.toByteArray();
            for (int off = 0; off < all.length; off += 255) {
                int n = Math.min(255, all.length - off);
                out.write(n);
                out.write(all, off, n);
            }
            out.write(0);
        }
    }
}
