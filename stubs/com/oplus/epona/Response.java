// Stand-in for the system-service IPC library's response: success flag, message and result bundle.
package com.oplus.epona;

import android.os.Bundle;

public final class Response {
    private static final int CODE_SUCCESS = 1;
    private static final int CODE_ERROR = -1;

    private final int code;
    private final String message;
    private final Bundle bundle;

    private Response(int code, String message, Bundle bundle) {
        this.code = code;
        this.message = message;
        this.bundle = bundle;
    }

    public static Response successResponse(Bundle bundle) {
        return new Response(CODE_SUCCESS, "", bundle);
    }

    public static Response errorResponse(String message) {
        return new Response(CODE_ERROR, message, new Bundle());
    }

    public static Response defaultErrorResponse() {
        return errorResponse("somethings not yet considered happened");
    }

    public boolean isSuccessful() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** Rethrows an exception of the given type that the failed call left in the result bundle. */
    public <T extends Throwable> void checkThrowable(Class<T> type) throws T {
        if (isSuccessful() || bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (type.isInstance(value)) {
                throw type.cast(value);
            }
        }
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message='" + message + "', bundle=" + bundle + '}';
    }
}
