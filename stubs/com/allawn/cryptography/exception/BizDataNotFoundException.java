// Stand-in for the crypto SDK's error for a business name with no registered data.
package com.allawn.cryptography.exception;

public class BizDataNotFoundException extends Exception {
    public BizDataNotFoundException(String message) {
        super(message);
    }
}
