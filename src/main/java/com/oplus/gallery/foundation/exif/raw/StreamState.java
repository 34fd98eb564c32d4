/*
 * Records an input stream's read position when constructed and restores it in close, so a
 * try-with-resources block can read ahead and rewind. File streams save their channel position.
 * Other streams rely on mark and reset.
 */
package com.oplus.gallery.foundation.exif.raw;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamState implements AutoCloseable {

    public final InputStream stream;
    public boolean isFileStream;
    public long savedPosition;

    public StreamState(InputStream stream) throws IOException {
        // A readlimit of Integer.MAX_VALUE keeps the mark valid however far the caller reads.
        this(stream, Integer.MAX_VALUE);
    }

    public StreamState(InputStream stream, int readlimit) throws IOException {
        this.stream = stream;
        this.isFileStream = stream instanceof FileInputStream;
        if (isFileStream) {
            this.savedPosition = ((FileInputStream) stream).getChannel().position();
        } else if (stream.markSupported()) {
            stream.mark(readlimit);
        }
    }

    @Override
    public void close() throws Exception {
        if (isFileStream) {
            ((FileInputStream) stream).getChannel().position(this.savedPosition);
        } else {
            // Returns to the mark set in the constructor; reading past readlimit bytes can make
            // this throw.
            stream.reset();
        }
    }

    public long getSavedStreamPosition() {
        return this.savedPosition;
    }
}
