package com.oplus.gallery.framework.abilities.cast;

import org.jetbrains.annotations.NotNull;

/**
 * {@link ICastStateListener} defines listener to receieve on cast state changed event.
 */
public interface ICastStateListener {

    /**
     * States and error codes reuse the same numbers, so 0 is both STATE_CONNECTING and
     * ERROR_CODE_NONE. Read each argument only against its own set.
     */
    int STATE_CONNECTING = 0;

    int STATE_DISCONNECTING = 1;

    int STATE_CAST_START = 2;

    int STATE_CAST_END = 3;

    int STATE_ERROR = 4;
    int ERROR_CODE_NONE = 0;

    int ERROR_CODE_NO_SERVER = 1;

    int ERROR_CODE_RESOURCE_ERROR = 2;

    int ERROR_CODE_CHANNEL_CONNECT_FAIL = 3;

    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Callback when the casting state is changed.
     *
     * @param state     the new casting state.
     * @param errorCode the error code for the casting state.
     */
    void onCastStateChanged(int state, int errorCode);

    /**
     * Duplicates the constants above for access through COMPANION. Both sets must change together.
     */
    final class Companion {
        public static final int STATE_CONNECTING = 0;

        public static final int STATE_DISCONNECTING = 1;

        public static final int STATE_CAST_START = 2;

        public static final int STATE_CAST_END = 3;

        public static final int STATE_ERROR = 4;

        public static final int ERROR_CODE_NONE = 0;

        public static final int ERROR_CODE_NO_SERVER = 1;

        public static final int ERROR_CODE_RESOURCE_ERROR = 2;

        public static final int ERROR_CODE_CHANNEL_CONNECT_FAIL = 3;

        @NotNull
        public static final Companion INSTANCE = new Companion();
    }
}
