// Stand-in for the speech framework SDK (outside code that no registry serves): only what the app calls.
package com.ai.slp.library.base.exception;

/** A kind of error: numeric code and name. */
public interface IErrorType {
    int getCode();

    String getName();
}
