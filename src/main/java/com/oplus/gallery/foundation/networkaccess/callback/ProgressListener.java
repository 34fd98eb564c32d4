/*
 * Receives transfer progress: bytes so far, the total, and whether the transfer finished.
 */
package com.oplus.gallery.foundation.networkaccess.callback;

public interface ProgressListener {
    void progress(long progress, long max, boolean done);
}
