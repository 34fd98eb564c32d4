package com.oplus.gallery.foundation.database.util;

import android.content.ContentValues;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An interface providing methods to convert sensitive fields.
 */
public interface SensitiveFieldsConverter {
    /**
     * Get sensitive fields name in the design database.
     * @return fields name in an array
     */
    @Nullable
    String[] getSensitiveFields();

    /**
     * Get sensitive string of given field.
     * @param value value to be processed
     * @param field  field to be processed
     * @return masked string
     */
    @Nullable
    String convertContentValueToLog(@NotNull ContentValues value, @NotNull String field);
}
