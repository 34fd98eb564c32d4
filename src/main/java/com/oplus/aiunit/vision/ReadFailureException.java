/*
 * Checked IOException subtype for read failures. Its message may be null.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class ReadFailureException extends IOException {
    public ReadFailureException(@Nullable String message) {
        super(message);
    }
}
