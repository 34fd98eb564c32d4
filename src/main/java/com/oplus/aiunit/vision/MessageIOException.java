/*
 * IOException that carries only a message, which may be null.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class MessageIOException extends IOException {
    public MessageIOException(@Nullable String str) {
        super(str);
    }
}
