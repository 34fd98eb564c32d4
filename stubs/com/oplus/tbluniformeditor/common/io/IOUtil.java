// Stand-in for the uniform editor SDK's stream helpers.
package com.oplus.tbluniformeditor.common.io;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtil {
    private IOUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    public static void closeQuietly(ParcelFileDescriptor descriptor, Closeable stream) {
        closeQuietly(stream);
        closeQuietly(descriptor);
    }

    public static void closeSafely(Closeable closeable) { closeQuietly(closeable); }
}
