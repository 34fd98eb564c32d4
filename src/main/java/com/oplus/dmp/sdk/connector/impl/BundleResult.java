/*
 * Carries the outcome of a bundle provider call as a code, a message and an optional nested
 * bundle, built either from the provider's reply or from a failure code. Its nested wrapper class
 * is what the connection executor uses to create these results.
 */
package com.oplus.dmp.sdk.connector.impl;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.dmp.sdk.connector.api.ConnectorResult;

/**
 * Bundle provider result
 */
public class BundleResult implements ConnectorResult<Bundle> {
    public final String message;
    public final int code;
    @Nullable
    public final Bundle data;

    public BundleResult(@NonNull Bundle wrapped) {
        // Missing entries fall back to code 0 and message "success", and data is the nested bundle
        // under data, which may be absent even for a returned reply.
        this.code = wrapped.getInt("code", 0);
        this.message = wrapped.getString("message", "success");
        this.data = wrapped.getBundle("data");
    }

    public BundleResult(int code, String message) {
        this.message = message;
        this.code = code;
        this.data = null;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Bundle getData() {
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
     * Bundle response wrapper.
     */
    public static class BundleResponseWrapper implements ResponseWrapper2<Bundle> {
        @Override
        public BundleResult success(Bundle result) {
            return new BundleResult(result);
        }

        @Override
        public BundleResult failWithException(int code, Exception e) {
            // The message is the exception's own text and may be null.
            return new BundleResult(code, e.getMessage());
        }

        @Override
        public BundleResult fail(int code) {
            // Used for a null reply, where no exception text exists.
            return new BundleResult(code, "unknown");
        }
    }
}
