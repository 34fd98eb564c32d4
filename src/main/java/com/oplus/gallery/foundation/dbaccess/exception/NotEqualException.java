/*
 * Unchecked exception whose message names both numbers: (3, 5) gives "num1 : 3 is not equal num2 :
 * 5".
 */
package com.oplus.gallery.foundation.dbaccess.exception;

public class NotEqualException extends RuntimeException {

    public NotEqualException(int num1, int num2) {
        super("num1 : " + num1 + " is not equal num2 : " + num2);
    }

}
