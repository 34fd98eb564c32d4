// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base.exception;

/** Base error kinds of the framework; SDK error kinds extend these codes. */
public interface BASE_ERRORS {
    IErrorType ERROR = new ErrorType(1, "ERROR");
    IErrorType ERROR_CANCEL = new ErrorType(ERROR, "01", "ERROR_CANCEL");
    IErrorType ERROR_NETWORK = new ErrorType(ERROR, "02", "ERROR_NETWORK");
    IErrorType ERROR_AUTH = new ErrorType(ERROR, "03", "ERROR_AUTH");
    IErrorType ERROR_PARAMS = new ErrorType(ERROR, "04", "ERROR_PARAMS");
    IErrorType ERROR_STATE = new ErrorType(ERROR, "05", "ERROR_STATE");
}
