/*
 * Reports whether an authorization succeeded or failed with an error code. The status values -1, 0
 * and 1 are declared on the interface and again on its Companion singleton, with equal values.
 */
package com.oplus.aiunit.toolkits.callback;

import org.jetbrains.annotations.NotNull;

public interface AuthorizeCallback {
    int STATUS_DEFAULT = -1;
    int STATUS_FAIL = 0;
    int STATUS_SUCCESS = 1;
    @NotNull
    Companion COMPANION = Companion.INSTANCE;
    void onFail(int errorCode);
    void onSuccess();

    public static final class Companion {
        public static final int STATUS_DEFAULT = -1;
        public static final int STATUS_FAIL = 0;
        public static final int STATUS_SUCCESS = 1;
        public static final Companion INSTANCE = new Companion();
        private Companion() {
        }
    }
}
