/*
 * Immutable code-and-name error type; child types extend a parent's code by appending digits.
 */
package com.ai.slp.library.base.exception;

public class ErrorType implements IErrorType {
    public final int code;
    public final String name;

    public ErrorType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    public ErrorType(IErrorType parent, String code, String name) {
        // Parent code 12 with "01" parses as 1201; a non-digit part or an over-long result makes
        // parseInt throw NumberFormatException.
        this.code = Integer.parseInt(parent.getCode() + code);
        this.name = name;
    }
}
