/*
 * Receives the events of a video edit session: prepared, progress (position and duration), info
 * codes, errors with an optional message, and completion, each tagged with an output mode.
 */
package com.oplus.gallery.framework.abilities.videoedit;

import org.jetbrains.annotations.Nullable;

public interface OnVideoEditStateListener {

    void onCompleted(int outputMode);

    void onError(int outputMode, int errorCode, @Nullable String message);

    void onInfo(int outputMode, int what);

    void onPrepared(int outputMode);

    void onProgress(int outputMode, long position, long duration);

}
