/*
 * Holds the shared constant -1 used as the invalid request code.
 */
package com.oplus.gallery.framework.editingability.util;

public final class ObservableRequestMutableListKt {
    public static final int INVALID_REQUEST_CODE = -1;
}
