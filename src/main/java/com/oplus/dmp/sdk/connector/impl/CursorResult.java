/*
 * Carries the outcome of a cursor provider query as a code, a message and an optional cursor. Its
 * wrapper reads the code and message from the cursor's extras, replaces those extras with the
 * nested data bundle, and closes any cursor it does not hand on.
 */
package com.oplus.dmp.sdk.connector.impl;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.dmp.sdk.connector.api.ConnectorResult;

/**
 * Cursor provider result
 */
public class CursorResult implements ConnectorResult<Cursor> {
    public final String message;
    public final int code;
    @Nullable
    public final Cursor data;

    public CursorResult(@NonNull Bundle wrapped, @Nullable Cursor cursor) {
        if (cursor == null) {
            this.data = null;
            // Both branches read code and message the same way, defaulting to 100 and "unknown"
            // when the extras lack them.
            this.code = wrapped.getInt("code", 100);
            this.message = wrapped.getString("message", "unknown");
        } else {
            this.code = wrapped.getInt("code", 100);
            this.message = wrapped.getString("message", "unknown");
            this.data = cursor;
            // The cursor's extras are overwritten here, so afterwards the cursor exposes only the
            // nested data bundle, or null when it is absent, and the code and message live only in
            // this result.
            this.data.setExtras(wrapped.getBundle("data"));
        }
    }

    public CursorResult(int code, String message) {
        this.message = message;
        this.code = code;
        this.data = null;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Cursor getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return new StringBuilder(getClass().getSimpleName())
            .append(":{")
            .append("code:").append(this.code)
            .append(", message:").append(this.message)
            .append(", data:").append(this.data == null ? "null" : this.data.toString())
            .append("}")
            .toString();
    }

    /**
     * cursor response wrapper
     */
    public static class CursorResponseWrapper implements ResponseWrapper2<Cursor> {
        @Override
        public CursorResult success(@NonNull Cursor result) {
            final Cursor cursor = result;
            // The extras carry the code and message, so a cursor without extras is closed and
            // reported as failure 100.
            if (cursor.getExtras() == null) {
                cursor.close();
                return fail(100);
            }
            if (cursor.getColumnCount() == 0) {
                // A cursor without columns is read only for its extras and then closed. The result's
                // data is null, so executeForResult returns null.
                final CursorResult extrasOnly = new CursorResult(cursor.getExtras(), null);
                cursor.close();
                return extrasOnly;
            }
            // Read order matters: the constructor takes code and message from these extras before
            // replacing them on the cursor.
            return new CursorResult(cursor.getExtras(), result);
        }

        @Override
        public CursorResult failWithException(int code, Exception e) {
            return new CursorResult(code, e.getMessage());
        }

        @Override
        public CursorResult fail(int code) {
            return new CursorResult(code, "unknown");
        }
    }
}
