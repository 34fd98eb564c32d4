// Stand-in for the crypto SDK's failure to encrypt or decrypt.
package com.allawn.cryptography;

public class EncryptException extends Exception {
    public EncryptException(String message) {
        super(message);
    }

    public EncryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
