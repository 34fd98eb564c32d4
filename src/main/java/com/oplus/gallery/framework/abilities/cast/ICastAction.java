package com.oplus.gallery.framework.abilities.cast;

import org.jetbrains.annotations.NotNull;

/**
 * {@link ICastAction} defines public method to provide actions for cast service.
 */
public interface ICastAction {
    /**
     * Zero means success and each non-zero code names what was invalid. The same values are
     * repeated in Companion, so change both sets together.
     */
    int STATE_CODE_SUCCESS = 0;

    int STATE_CODE_FAIL_INVALID_ACTION = 1;

    int STATE_CODE_FAIL_INVALID_PARAMS = 2;

    int STATE_CODE_FAIL_INVALID_SOURCE = 3;

    int STATE_CODE_FAIL_INVALID_DEVICE = 4;

    int STATE_CODE_FAIL_INVALID_SERVER = 5;

    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Get the request id bound for this action.
     *
     * @return the unique request id.
     */
    long getRequestId();

    /**
     * Mirror of the interface constants, reached through COMPANION. It must hold the same values.
     */
    final class Companion {
        public static final int STATE_CODE_SUCCESS = 0;

        public static final int STATE_CODE_FAIL_INVALID_ACTION = 1;

        public static final int STATE_CODE_FAIL_INVALID_PARAMS = 2;

        public static final int STATE_CODE_FAIL_INVALID_SOURCE = 3;

        public static final int STATE_CODE_FAIL_INVALID_DEVICE = 4;

        public static final int STATE_CODE_FAIL_INVALID_SERVER = 5;

        @NotNull
        public static final Companion INSTANCE = new Companion();
    }
}
