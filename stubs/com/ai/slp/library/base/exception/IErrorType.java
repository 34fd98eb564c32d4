package com.ai.slp.library.base.exception;

/** A kind of error: numeric code and name. */
public interface IErrorType {
    int getCode();

    String getName();
}
