package com.oplus.gallery.foundation.exif.raw;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream over an EXIF source. When closeSource is false, closing it leaves the source open (the
 * caller restores and keeps using the source afterwards).
 */
public class ExifBufferedInputStream extends BufferedInputStream {
    private final boolean closeSource;

    public ExifBufferedInputStream(InputStream source, boolean closeSource) {
        super(source);
        this.closeSource = closeSource;
    }

    @Override
    public void close() throws IOException {
        if (closeSource) {
            super.close();
        }
    }
}
