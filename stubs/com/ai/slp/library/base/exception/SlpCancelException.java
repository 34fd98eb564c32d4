// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base.exception;

/** Thrown into a running engine to cancel it. */
public class SlpCancelException extends SlpRuntimeException {
    public SlpCancelException() {
        super(BASE_ERRORS.ERROR_CANCEL, "cancelled");
    }

    public SlpCancelException(String message) {
        super(BASE_ERRORS.ERROR_CANCEL, message);
    }
}
