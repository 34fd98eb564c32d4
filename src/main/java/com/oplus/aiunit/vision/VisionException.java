/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.Nullable;

public final class VisionException extends RuntimeException {

    public VisionException(@Nullable String message) {
        super(message);
    }
}
