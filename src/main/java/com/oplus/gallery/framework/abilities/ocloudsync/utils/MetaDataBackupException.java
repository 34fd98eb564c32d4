/*
 * Unchecked exception whose only content is a message, which may be null.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.utils;

import org.jetbrains.annotations.Nullable;

public final class MetaDataBackupException extends RuntimeException {
    public MetaDataBackupException(@Nullable String message) {
        super(message);
    }
}
