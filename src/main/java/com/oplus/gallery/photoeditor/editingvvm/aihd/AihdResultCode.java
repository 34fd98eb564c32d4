/*
 * Holds the integer result codes of an AIHD request: no error, or a specific failure reason.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd;

import org.jetbrains.annotations.NotNull;

public final class AihdResultCode {
    /**
     * The numbering differs from AiGraffitiResultCode: network failure is 1 here and 2 there, so
     * codes from the two features cannot be swapped.
     */
    public static final int ERROR_CODE_NO_ERROR = 0;
    public static final int ERROR_CODE_NETWORK = 1;
    public static final int ERROR_CODE_SENSITIVE = 2;
    public static final int ERROR_CODE_SERVER = 3;
    public static final int ERROR_CODE_OTHER = 4;
    public static final int ERROR_CODE_NO_NETWORK = 5;
    public static final int ERROR_CODE_TIMEOUT = 6;
    public static final int ERROR_CODE_BUSY = 7;
    public static final int ERROR_NOT_FACE_INFO = 8;

    @NotNull
    public static final AihdResultCode INSTANCE = new AihdResultCode();
}
