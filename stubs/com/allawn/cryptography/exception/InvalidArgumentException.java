// Stand-in for the crypto SDK's bad argument error.
package com.allawn.cryptography.exception;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
